/*
 * Holds the search field's text and its expanded and active flags as Compose state, so changing
 * any of them recomposes every reader.
 */
package com.quarelix.android.hbx.shop.models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class SearchInputState {
    var searchText by mutableStateOf("")
    var isExpanded by mutableStateOf(false)
    var isActive by mutableStateOf(false)
}
