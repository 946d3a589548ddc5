/*
 * Gson model holding two links, read from the JSON keys "self" and "shareable", each as a
 * BaseLink.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink

data class ShareableLink(
    @SerializedName("self")
    var self: BaseLink,
    @SerializedName("shareable")
    var shareable: BaseLink)
