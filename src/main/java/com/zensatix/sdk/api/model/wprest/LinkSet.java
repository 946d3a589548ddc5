/*
 * Public fields hold three link strings that Gson fills from the collection, self and archives
 * keys, with no accessors.
 */
package com.zensatix.sdk.api.model.wprest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinkSet implements Serializable {

    @SerializedName("collection")
    public String mcollection;

    @SerializedName("self")
    public String self;

    @SerializedName("archives")
    public String marchives;
}
