/*
 * Gson-mapped variant option: an enum kind, size or colour, read from "name", plus its
 * presentation text.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VariantItem implements Serializable {
    private static final long serialVersionUID = -6032303057286931841L;

    @SerializedName("name")
    protected VType name;

    /**
     * Gson matches the JSON string to a constant by its exact name ("Size" or "Color"), and leaves
     * the field null for any other value.
     */
    public enum VType {
        Size,
        Color
    }

    @SerializedName("presentation")
    protected String presentation;

    public VType getName() {
        return name;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setName(VType name) {
        this.name = name;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }
}
