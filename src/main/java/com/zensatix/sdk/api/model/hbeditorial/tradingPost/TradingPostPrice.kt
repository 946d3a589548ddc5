/*
 * Gson reads the price into a BigInteger, so a fractional JSON value fails to parse.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import java.math.BigInteger

data class TradingPostPrice(
        @SerializedName("price")
        var price: BigInteger,
        @SerializedName("currency")
        var currency: String

)
