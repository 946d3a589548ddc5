/*
 * Nested object shared by a post's title, content, excerpt and guid. It holds the rendered text
 * and a content_url.
 */
package com.quarelix.android.popbee.articles.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WpPostEmbed implements Serializable {
    private static final long serialVersionUID = -7961880646800907286L;

    @SerializedName("rendered")
    protected String rendered;

    @SerializedName("content_url")
    public String contentUrl;
}
