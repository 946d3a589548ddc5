/*
 * Gson model pairing a currency string with an integer price; an absent "price" key leaves the int
 * at 0.
 */
package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DropProductPrice implements Serializable {
    private static final long serialVersionUID = 2412593952098106814L;

    @SerializedName("currency")
    protected String productCurrency;

    @SerializedName("price")
    protected int productPrice;
}
