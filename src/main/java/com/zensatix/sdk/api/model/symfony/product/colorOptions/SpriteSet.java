/*
 * Gson maps the JSON keys "small" and "large" onto fields with other names, so renaming a key
 * means changing its @SerializedName, not the field. The setters let a set be built in code, and
 * the strings are stored as given, without checks.
 */
package com.zensatix.sdk.api.model.symfony.product.colorOptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Image URLs of one colour option, in a small and a large size; either is null when absent.
 */
public class SpriteSet implements Serializable {

    private static final long serialVersionUID = 7301527160442378219L;

    @SerializedName("small")
    protected String smallImageUrl;

    @SerializedName("large")
    protected String largeImageUrl;

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }
}
