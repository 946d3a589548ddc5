/*
 * Gson model for the metadata block of a response: display text, an icon, banners, links, calls to
 * action and an access requirement.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.quarelix.android.hbx.meta.MetaLinks
import com.quarelix.android.hbx.revamp.config.BlocksItem
import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.quarelix.android.hbx.revamp.products.CatalogAccessRequirementMeta
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can use it, which keeps banners and ctas as empty lists when their keys are absent.
 */
data class ResponseMetadata (
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("icon")
    var icon: DefaultLink? = null,
    @SerializedName("type")
    var responseDataType: String? = null,
    @SerializedName("banners")
    var banners: ArrayList<BlocksItem> = ArrayList(),
    @SerializedName("_links")
    var link: MetaLinks? = null,
    @SerializedName("disclaimer")
    var disclaimer: String? = null,
    @SerializedName("ctas")
    var ctas: ArrayList<BasicLink> = ArrayList(),
    @SerializedName("gender")
    var gender: String? = null,
    @SerializedName("accessRequirement")
    var accessRequirement: CatalogAccessRequirementMeta? = null
): Serializable
