/*
 * Describes a call-to-action, made up of a type, a name, a link set and a code, read from JSON.
 */
package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * code is private, yet it still counts in the generated equals, hashCode and toString.
 */
data class Cta(@SerializedName("type") val type: String? = null,
               @SerializedName("_links") val links: ProductLinkSet? = null,
               @SerializedName("name") val name: String? = null,
               @SerializedName("code") private val code: String? = null) : Serializable
