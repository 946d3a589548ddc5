/*
 * Pairs a variant option (its kind and presentation) with the concrete value chosen for it, as
 * parsed by Gson from "option" and "value".
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VarientContent implements Serializable {
    private static final long serialVersionUID = -2732351954644822331L;

    @SerializedName("option")
    protected VariantItem option;

    @SerializedName("value")
    protected String value;

    public VariantItem getOption() {
        return option;
    }

    public String getValue() {
        return value;
    }

    public void setOption(VariantItem option) {
        this.option = option;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
