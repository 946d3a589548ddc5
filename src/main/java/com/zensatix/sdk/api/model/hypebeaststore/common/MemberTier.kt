/*
 * Gson model for one membership tier, adding level, name, price thresholds and linked tier data to
 * the fields it inherits from MemberCardInfo.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MemberTier: MemberCardInfo(), Serializable {
    @SerializedName("level")
    var level: Int? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("qualifiedThreshold")
    var qualifiedThreshold: Price? = null
    @SerializedName("renewalThreshold")
    var renewalThreshold: Price? = null
    /**
     * Holds another MemberTier, so tiers can form a chain that ends where next is null.
     */
    @SerializedName("next")
    var next: MemberTier? = null
    @SerializedName("personalised")
    var personalised: MemberCardInfo? = null
}
