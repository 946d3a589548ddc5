package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Top-level wrapper; getDropsObject returns null if "drops" is absent.
 */
public class DropsResponse implements Serializable{
    private static final long serialVersionUID = -4427092294917009833L;
    /**"drops" is the node which contains the drops products data;
     * {@link #dropsObject} holds the paging info, links and embedded items*/

    @SerializedName("drops")
    protected DropsObject dropsObject;

    public DropsObject getDropsObject() {
        return dropsObject;
    }

}
