/*
 * Each instance is one element of ConfigResponse's "data" array. It carries a store's name, code,
 * logo, promo bar, categories, navigation entries and endpoints, all nullable.
 */
package com.quarelix.android.hbx.revamp.config

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.config.EndpointList
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.symfony.CategoryItem
import java.io.Serializable

/**
 *
 * Per-store config entity, e.g. navigation, promoBar, endpoints etc.
 *
 *
 */
class DataModel : Serializable {

    @SerializedName("name")
    var name: String? = null

    /**
     * The JSON key "code" lands in the property store, so search for "code" when renaming.
     */
    @SerializedName("code")
    var store: String? = null

    /**
     * Maps the key "storeLogo"; the field stays private with no accessor shown.
     */
    @SerializedName("storeLogo")
    private var storeLogoUrl: String? = null

    @SerializedName("promoBar")
    var promoBar: PromoBar? = null

    @SerializedName("categories")
    private var categories: List<CategoryItem>? = null

    @SerializedName("navigation")
    var navigation: List<Navigation>? = null

    @SerializedName("endpoints")
    var endpointList: EndpointList? = null
}
