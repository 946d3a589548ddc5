/*
 * Wraps the single LinkSet that Gson reads from the links key, with a getter and setter that
 * neither check nor copy it.
 */
package com.zensatix.sdk.api.model.wprest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metadata implements Serializable {

    private static final long serialVersionUID = -5584123535073590875L;

    @SerializedName("links")
    protected LinkSet linkSet;


    public LinkSet getLinkSet() {
        return linkSet;
    }


    public void setLinkSet(LinkSet linkSet) {
        this.linkSet = linkSet;
    }
}
