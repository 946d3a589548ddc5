/*
 * Gson fills name and value from the JSON keys of the same names, and a missing key leaves null.
 * There are no setters, so an instance stays as parsed.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One named attribute of a legacy product, such as its material.
 */
public class Attributes implements Serializable {

    private static final long serialVersionUID = 1630385514913287465L;

    @SerializedName("name")
    protected String name;

    @SerializedName("value")
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
