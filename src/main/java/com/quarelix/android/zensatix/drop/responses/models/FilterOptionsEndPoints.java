/*
 * Gson model holding one string read from the JSON key "filter_options"; Gson sets it by
 * reflection even though it is private.
 */
package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FilterOptionsEndPoints implements Serializable {
    private static final long serialVersionUID = 2570830154410312658L;

    @SerializedName("filter_options")
    private String filterOptionsLink;
}
