package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.address.AddressModel
import java.io.Serializable

/**
 * Gson model of the customer record behind a user. Every field but id may be absent.
 */
data class Customer(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("email")
        var email: String? = null,
        @SerializedName("firstName")
        var firstName: String? = null,
        @SerializedName("lastName")
        var lastName: String? = null,
        @SerializedName("phoneNumber")
        var phoneNumber: String? = null,
        @SerializedName("defaultAddress")
        var defaultAddress: AddressModel? = null,
        @SerializedName("loyaltyPointsAccount")
        var loyaltyPointsAccount: LoyaltyPointsAccount? = null) : Serializable
