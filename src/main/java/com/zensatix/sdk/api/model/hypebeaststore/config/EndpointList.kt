/*
 * Gson model listing the endpoint strings for search, autocomplete, brands, new arrivals, keyword
 * search and weekly brand recommendations; each field stays null when its key is missing.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EndpointList: Serializable {
    @SerializedName("search")
    var searchEndpoint : String? = null
    @SerializedName("autocomplete")
    var autocompleteEndpoint : String? =null
    @SerializedName("brands")
    var brandsEndpoint : String? = null
    @SerializedName("newArrivals")
    var newArrivalsEndpoint : String? =null
    @SerializedName("keywordSearch")
    var keywordSearchEndpoint: String? = null
    @SerializedName("keywordAutocomplete")
    var keywordAutocompleteEndpoint: String? = null
    @SerializedName("weeklyBrandsRecommendation")
    var weeklyBrandsRecommendation : String? = null

    companion object {
        /**
         * A fixed serialVersionUID keeps Java serialization of this class from depending on a
         * computed hash, so adding fields does not change it.
         */
        private const val serialVersionUID = 4404995450013450714L
    }
}
