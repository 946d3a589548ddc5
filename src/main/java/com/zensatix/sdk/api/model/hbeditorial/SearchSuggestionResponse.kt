/*
 * Gson maps the suggestions JSON array into a mutable list of strings.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

data class SearchSuggestionResponse(
        @SerializedName("suggestions")
        var suggestions: ArrayList<String>
)
