/*
 * Models the root JSON object of the config response, which Gson fills field by field through the
 * SerializedName keys. Nested objects are read into the types of this package, such as the
 * per-store DataModel list and OverrideConfigurations. The class extends Alternative and is
 * Serializable, so any non-null nested value must itself be Serializable for Java serialization to
 * succeed.
 */
package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.common.login.UserAuthentication
import com.quarelix.android.hbx.config.CheckoutConfig
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.config.SearchConfig
import com.quarelix.android.hbx.config.Sitemap
import com.quarelix.android.hbx.config.extraFields.CountriesExtraFieldSet
import com.quarelix.android.hbx.revamp.address.AddressMobileConfig
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.Alternative
import com.zensatix.sdk.api.model.common.ReferralApp
import com.zensatix.sdk.api.model.hbeditorial.PrivacyAlert
import com.zensatix.sdk.api.model.hypebeaststore.common.LoyaltyProgramConfig
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberTier
import java.io.Serializable
import java.util.ArrayList

/**
 *
 * Newly revamped API engine's json root entity.
 *
 *
 */

class ConfigResponse : Alternative(), Serializable {

    /**
     * Kept private with no accessor here; Gson still writes it through reflection by its mapped
     * key.
     */
    @SerializedName("host")
    private var host: String? = null

    /**
     * The only nested config that starts non-null: when "siteMap" is absent, the empty Sitemap
     * built here stays in place.
     */
    @SerializedName("siteMap")
    var sitemap: Sitemap = Sitemap()

    @SerializedName("address")
    var address: AddressMobileConfig? = null

    @SerializedName("userAuthentication")
    var userAuthentication: UserAuthentication? = null

    @SerializedName("checkout")
    var checkoutConfig: CheckoutConfig? = null

    /**
     * Read from the JSON key "data"; each element is one DataModel entry, and the list is null
     * when the key is missing.
     */
    @SerializedName("data")
    var dataSubsets: ArrayList<DataModel>? = null

    @SerializedName("searchConfig")
    var searchConfig: SearchConfig? = null

    @SerializedName("extraFields")
    var extraFields: CountriesExtraFieldSet? = null

    @SerializedName("descriptionHtmlTemplate")
    var descriptionHtmlTemplate: String? = null

    /**
     * Like host, privacyAlert and loyaltyProgramConfig, this field is private and is filled only
     * by Gson reflection.
     */
    @SerializedName("endpoints")
    private var endpoints: ArrayList<LocalizedLink>? = null

    @SerializedName("privacyAlert")
    private var privacyAlert: PrivacyAlert? = null

    @SerializedName("tierConfig")
    var tierConfig: ArrayList<MemberTier>? = null

    @SerializedName("loyaltyProgramConfig")
    private var loyaltyProgramConfig: ArrayList<LoyaltyProgramConfig>? = null

    @SerializedName("otherApps")
    var relatedApps: ArrayList<ReferralApp>? = null

    @SerializedName("moreHbx")
    var moreHbx: ArrayList<LocalizedLink>? = null

    /**
     * Holds the API version overrides together with the Android version codes each one targets.
     */
    @SerializedName("overrideConfigurations")
    var overrideConfigurations: OverrideConfigurations? = null

    // Captured from host at construction time, before Gson fills in the fields
    private val domain: String? = host

}
