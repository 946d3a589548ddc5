/*
 * Gson model pairing a date, kept as an unparsed string, with a country string, from the keys
 * "date" and "country".
 */
package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DropProductReleaseDate implements Serializable {
    private static final long serialVersionUID = 8607716827742182484L;

    @SerializedName("date")
    protected String date;

    @SerializedName("country")
    protected String country;
}
