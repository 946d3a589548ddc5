package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink
import java.io.Serializable

/**
 * Links of a saved address: itself and, for a pick-up point, its service address info; either is
 * null when the server sends none.
 */
data class ShippingAddressLink(
        @SerializedName("self")
        var self: BaseLink? = null,
        @SerializedName("serviceAddressInfo")
        var serviceAddressInfo: BaseLink? = null) : Serializable
