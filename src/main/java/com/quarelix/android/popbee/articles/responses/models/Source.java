/*
 * Gson model for an article source, holding display text and a link, each read from the JSON key
 * of the same name.
 */
package com.quarelix.android.popbee.articles.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Source implements Serializable
{
    private static final long serialVersionUID = 4325577760000964389L;

    @SerializedName("display")
    protected String display;

    @SerializedName("href")
    protected String href;

}
