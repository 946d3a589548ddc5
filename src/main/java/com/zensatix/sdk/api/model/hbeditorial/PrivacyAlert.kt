/*
 * Maps a privacy alert's version, two links and two country lists from JSON, with one list read
 * from applicable_countries and the other from applicableCountries.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PrivacyAlert(
        @SerializedName("applicable_countries")
        var applicableCountries: List<String> = ArrayList(),
        @SerializedName("applicableCountries")
        var applicableCountries2: List<String> = ArrayList(),
        @SerializedName("version")
        var version: Long,
        @SerializedName("learn_more")
        var learnMoreLink: String,
        @SerializedName("summary")
        var summaryLink: String
) : Serializable {

    /**
     * True when the code is listed or the list holds "*"; for example, ["*"] matches "FR", and the
     * non-short-circuit or runs both lookups.
     */
    fun isCountryIncluded(countryCode: String): Boolean =
            applicableCountries.contains(countryCode) or applicableCountries.contains("*")

    fun isCountryIncluded2(countryCode: String): Boolean =
            applicableCountries2.contains(countryCode) or applicableCountries2.contains("*")
}
