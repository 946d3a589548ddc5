package com.quarelix.android.hbx.revamp.brand;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class SearchResearchBase implements Serializable {

    /**
     * Number of total hits
     */
    @SerializedName("count")
    private int count;

    /**
     * true if an exact match is found for the keyword provided
     */
    @SerializedName("exactMatch")
    private boolean exactMatch;

    /**
     * Gson leaves this at 0 when the JSON has no "count" key.
     */
    public final int getCount() {
        return count;
    }
}
