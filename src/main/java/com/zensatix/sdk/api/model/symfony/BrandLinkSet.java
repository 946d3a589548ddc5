/*
 * Gson model of a link set that holds only its self link, read from the JSON key self as a
 * LinkContainer.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandLinkSet implements Serializable {

    private static final long serialVersionUID = 7211674850457609885L;

    @SerializedName("self")
    protected LinkContainer self;


    public LinkContainer getSelf() {
        return self;
    }

    public void setSelf(LinkContainer self) {
        this.self = self;
    }
}
