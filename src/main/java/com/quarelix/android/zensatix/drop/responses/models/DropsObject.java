/*
 * Gson model of a paged result: page counts and limit, "_links" navigation as LinkPages, and the
 * "_embedded" item payload, which is the only field with a getter.
 */
package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hbeditorial.LinkPages;

import java.io.Serializable;

public class DropsObject implements Serializable {
    private static final long serialVersionUID = 7771355511419527695L;

    /**
     * Absent count keys leave these ints at 0.
     */
    @SerializedName("pages")
    protected int pages;

    @SerializedName("page")
    protected int page;

    @SerializedName("limit")
    protected int limit;

    @SerializedName("total")
    protected int total;

    @SerializedName("_links")
    protected LinkPages linkPages;

    @SerializedName("_embedded")
    protected DropsEmbedPayload dropsEmbedPayload;


    public DropsEmbedPayload getDropsEmbedPayload() {
        return dropsEmbedPayload;
    }

}
