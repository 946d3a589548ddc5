/*
 * Wraps the web checkout start URL from the start_checkout key, which defaults to empty. Instances
 * are compared, hashed and printed by that URL alone.
 */
package com.quarelix.android.hbx.config

import com.google.gson.annotations.SerializedName

class WebCheckoutConfig(
    @SerializedName("start_checkout")
    private var checkoutUrl: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebCheckoutConfig) return false

        if (checkoutUrl != other.checkoutUrl) return false

        return true
    }

    override fun hashCode(): Int {
        return checkoutUrl.hashCode()
    }

    override fun toString(): String {
        return "WebCheckoutConfig(checkoutUrl=$checkoutUrl)"
    }
}
