/*
 * Holds the shop screen's Compose state: category and brand lists, loading and search flags,
 * product lists keyed by string, a category browse stack, and scroll positions for both lists.
 */
package com.quarelix.android.hbx.shop.models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ShopMainState {
    var categoryItems by mutableStateOf<List<CategoryTreeItem>>(emptyList())
    var brandDisplayObjects by mutableStateOf<List<BrandDisplayObject>>(emptyList())
    var isLoading by mutableStateOf(false)
    var isSearching by mutableStateOf(false)

    var productsByCategory by mutableStateOf<Map<String, List<Product>>>(emptyMap())

    /**
     * A snapshot state list, so pushes and pops recompose readers without reassigning the
     * property.
     */
    val categoryBrowseStack = mutableStateListOf<ShopCategoryBrowseState>()

    /**
     * Starts true while the browse stack starts empty.
     */
    var isAtRoot by mutableStateOf(true)

    var categoryScrollState by mutableStateOf(ScrollState(0, 0))
    var brandScrollState by mutableStateOf(ScrollState(0, 0))

}
