/*
 * Carries a member card's image string and theme colours, both nullable.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Open, so subclasses can add fields; both properties start null until set.
 */
open class MemberCardInfo : Serializable {
    @SerializedName("cardImage")
    var cardImage: String? = null

    @SerializedName("themeColors")
    var themeColors: MemberCardInfoColor? = null
}
