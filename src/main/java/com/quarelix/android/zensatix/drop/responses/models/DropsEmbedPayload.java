/*
 * Wraps the "items" array. Because the element type is Object, Gson yields generic values such as
 * LinkedTreeMap for JSON objects, not typed models.
 */
package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DropsEmbedPayload implements Serializable {

    private static final long serialVersionUID = -7938665268970085402L;

    @SerializedName("items")
    protected ArrayList<Object> items;

    public ArrayList<Object> getItems() {
        return items;
    }

}
