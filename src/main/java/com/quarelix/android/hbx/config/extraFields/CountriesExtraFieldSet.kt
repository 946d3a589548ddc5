package com.quarelix.android.hbx.config.extraFields

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The extra address fields keyed by region code; a region missing from the map needs none.
 */
data class CountriesExtraFieldSet(
        @SerializedName("fieldSets")
        var fieldSets: HashMap<String, ArrayList<ExtraField>>? = null) : Serializable
