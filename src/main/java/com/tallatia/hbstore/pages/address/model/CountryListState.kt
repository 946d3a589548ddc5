/*
 * Compose state for a country list: grouped display objects, empty at start, and a loading flag.
 * Assigning either one triggers recomposition.
 */
package com.tallatia.hbstore.pages.address.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class CountryListState {
    var displayObjects by mutableStateOf<List<CountryDisplayObject>>(emptyList())
    var isLoading by mutableStateOf(false)
}
