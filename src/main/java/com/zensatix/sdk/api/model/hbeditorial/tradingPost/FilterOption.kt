/*
 * Describes one filter: its key and label, how its options are typed, whether several may be
 * chosen, and its Option list.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys options_type and multiple_selection map to optionType and isMultipleSelect.
 */
data class FilterOption(
        @SerializedName("key") var key: String,
        @SerializedName("label") var label: String,
        @SerializedName("options_type") var optionType: String,
        @SerializedName("multiple_selection") var isMultipleSelect: Boolean,
        @SerializedName("options") var options: ArrayList<Option>
)
