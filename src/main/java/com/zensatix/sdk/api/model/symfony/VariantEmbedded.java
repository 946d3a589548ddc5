/*
 * Unlike Variant, the options field has no initializer, so callers must handle null from
 * getOptions(). The getter returns the stored list itself, and setOptions() stores the given list
 * without copying it.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of a variant's "_embedded" object: the option values, such as size or colour, that
 * make up the variant. The list is null when the key is absent.
 */
public class VariantEmbedded implements Serializable {

    private static final long serialVersionUID = -4119352786203164018L;

    @SerializedName("options")
    protected ArrayList<VarientContent> options;

    public ArrayList<VarientContent> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<VarientContent> options) {
        this.options = options;
    }
}
