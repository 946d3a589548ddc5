/*
 * Holds integer counts for products, highlights and drops, read from same-named JSON keys;
 * GenericTradingPostResponse reads it from "totals".
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class Totals(@SerializedName("products")
                  var products: Int,
                  @SerializedName("highlights")
                  var highlights: Int,
                  @SerializedName("drops")
                  var drops: Int)
