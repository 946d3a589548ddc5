/*
 * Serializable checkout settings with an optional public key, null by default.
 */
package com.quarelix.android.hbx.revamp.config

import java.io.Serializable

data class CheckoutConfig(
    val publicKey: String? = null,
) : Serializable
