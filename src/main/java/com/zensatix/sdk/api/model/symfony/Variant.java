/*
 * Gson builds a Variant through its no-argument constructor, then sets id, code, onHand and
 * options from the matching keys. A missing numeric key leaves 0, and a missing "options" key
 * keeps the empty list set up by the field initializer.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One variant of a legacy product, with the option values that tell it apart.
 */
public class Variant implements Serializable {

    private static final long serialVersionUID = -7166383301428950117L;

    @SerializedName("id")
    protected long id;

    @SerializedName("code")
    protected String code;

    @SerializedName("on_hand")
    protected int onHand;

    /**
     * Starts out empty so that getOptions() has a list even when the key is absent. The getter
     * hands out this same list, so changes made through it change the variant.
     */
    @SerializedName("options")
    protected ArrayList<VarientContent> options = new ArrayList<VarientContent>();

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getOnHand() {
        return onHand;
    }

    public ArrayList<VarientContent> getOptions() {
        return options;
    }

    /**
     * Readies a variant read by Gson for use: an explicit JSON null for options becomes an empty
     * list. Returns this so it can be chained.
     */
    public Variant init() {
        if (options == null) options = new ArrayList<VarientContent>();
        return this;
    }
}
