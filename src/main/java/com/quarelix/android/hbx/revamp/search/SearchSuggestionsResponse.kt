/*
 * Suggestion list wrapper defaulting to empty, though an explicit JSON null still lets Gson store
 * null.
 */
package com.quarelix.android.hbx.revamp.search

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SearchSuggestionsResponse (
    @SerializedName("suggestions")
    var suggestions: List<SearchSuggestion> = arrayListOf(),
) : Serializable
