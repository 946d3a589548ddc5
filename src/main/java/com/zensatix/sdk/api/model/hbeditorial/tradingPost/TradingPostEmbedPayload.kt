/*
 * Holds an embedded trading post block that Gson reads from the JSON keys items, attachments,
 * media, thumbnail and backgroundImage.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.Medium
import java.util.ArrayList

/**
 * Every field is nullable, so callers must handle absent lists and images.
 */
data class TradingPostEmbedPayload(
    @SerializedName("items")
    var items: ArrayList<TradingPostData>?,
    @SerializedName("attachments")
    var attachments: ArrayList<Medium>?,
    @SerializedName("media")
    var media: ArrayList<Medium>?,
    @SerializedName("thumbnail")
    var thumbnail: Medium?,
    @SerializedName("backgroundImage")
    var backgroundImage: Medium?
)
