package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.hbx.revamp.product.ProductLinkSet
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Like BlocksData, this class is Serializable, so a Blocks list can go through Java
 * serialization as the wrapper declares it.
 */
data class Blocks(
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("code")
    val code: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("cta")
    val cta: String? = null,

    @SerializedName("items")
    var items: List<BlocksItem>? = null,

    @SerializedName("wrap")
    val wrap: Boolean? = null,

    @SerializedName("isFullWidth")
    val isFullWidth: Boolean? = null,

    @SerializedName("_links")
    val links: ProductLinkSet? = null,

    @SerializedName("headingColor")
    val headingColor: String? = null,

    @SerializedName("description")
    val description: String? = null
) : Serializable
