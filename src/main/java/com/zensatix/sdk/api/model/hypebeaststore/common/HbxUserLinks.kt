/*
 * Groups the link objects found under the "_links" key of a user or loyalty account.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink
import java.io.Serializable

/**
 * Only self is non-null, so the other three links must be null-checked before use.
 */
class HbxUserLinks(
        @SerializedName("self")
        var self: BaseLink,
        @SerializedName("sizeMeasurement")
        var sizeMeasurement: BaseLink?,
        @SerializedName("defaultWishlist")
        var defaultWishlist: BaseLink?,
        @SerializedName("latestCart")
        var latestCart: BaseLink?) : Serializable
