/*
 * Gson model for an article author: a display name plus avatar and archive URLs, each read from
 * its own JSON key.
 */
package com.quarelix.android.popbee.articles.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PopbeeAuthor implements Serializable {
    private static final long serialVersionUID = 3287430237308517429L;

    @SerializedName("name")
    protected String name;

    @SerializedName("avatar")
    protected String avatarUrl;

    @SerializedName("archives")
    protected String archivesUrl;
}
