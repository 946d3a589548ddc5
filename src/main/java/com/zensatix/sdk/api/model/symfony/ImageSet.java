/*
 * Gson model of an image's links, with one LinkContainer per size key: small, medium, large,
 * xlarge, full and self. None of these fields has an initializer, so any key absent from the JSON
 * leaves its field null. Callers should check the size they pick before reading it.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageSet implements Serializable {


    private static final long serialVersionUID = -4568134852765927118L;

    @SerializedName("medium")
    protected LinkContainer medium;

    @SerializedName("small")
    protected LinkContainer small;

    @SerializedName("large")
    protected LinkContainer large;

    @SerializedName("self")
    protected LinkContainer self;

    @SerializedName("xlarge")
    protected LinkContainer xlarge;

    /**
     * The full link comes only from the key full. This class codes no ordering or fallback between
     * sizes, so if the chosen link is null, the caller must choose another size.
     */
    @SerializedName("full")
    protected LinkContainer full;


    public LinkContainer getFull() {
        return full;
    }

    public LinkContainer getLarge() {
        return large;
    }

    public LinkContainer getMedium() {
        return medium;
    }

    public LinkContainer getSelf() {
        return self;
    }

    public LinkContainer getSmall() {
        return small;
    }

    public LinkContainer getXlarge() {
        return xlarge;
    }

    public void setFull(LinkContainer full) {
        this.full = full;
    }

    public void setLarge(LinkContainer large) {
        this.large = large;
    }

    public void setMedium(LinkContainer medium) {
        this.medium = medium;
    }

    public void setSelf(LinkContainer self) {
        this.self = self;
    }

    public void setSmall(LinkContainer small) {
        this.small = small;
    }

    public void setXlarge(LinkContainer xlarge) {
        this.xlarge = xlarge;
    }

}
