/*
 * Holds one payment method's settings from JSON: an access token, an enabled flag read from the
 * enable key, and a pay URL.
 */
package com.quarelix.android.hbx.config

import com.google.gson.annotations.SerializedName

class PaymentMethodConfig(
    @SerializedName("access_token")
    private var accessToken: String = "",
    @SerializedName("enable")
    private var enabled: Boolean = false,
    @SerializedName("pay")
    private var url: String = ""
) {

    /**
     * Two configs are equal only when the token, the flag and the URL all match, and these are the
     * same three values that hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentMethodConfig) return false

        if (accessToken != other.accessToken) return false
        if (enabled != other.enabled) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accessToken.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "PaymentMethodConfig(accessToken=$accessToken, enabled=$enabled, url=$url)"
    }
}
