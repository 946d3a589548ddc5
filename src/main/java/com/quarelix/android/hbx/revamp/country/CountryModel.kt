/*
 * Gson-mapped country data where each field reads the JSON key in its annotation and countries
 * sort by name. Provinces reuse the same shape through a subclass.
 */
package com.quarelix.android.hbx.revamp.country

import com.quarelix.android.hbx.revamp.config.Currency
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class CountryModel : Serializable, Comparable<CountryModel> {
    @SerializedName("id")
    private val id: Int = -1
    @SerializedName("code")
    val code: String? = null
    @SerializedName("name")
    val name: String? = null
    @SerializedName("enabled")
    private val enabled = true

    @SerializedName("isFeatured")
    val isFeatured: Boolean? = false

    @SerializedName("currency")
    val currency: Currency? = null

    @SerializedName("provinces")
    val provinces: List<Province>? = null

    /**
     * Orders countries by name using String.compareTo, which is case-sensitive. It returns 0
     * whenever this country's name is null.
     */
    override fun compareTo(other: CountryModel): Int {
        return if (name != null) name.compareTo(other.name!!) else 0
    }
}
