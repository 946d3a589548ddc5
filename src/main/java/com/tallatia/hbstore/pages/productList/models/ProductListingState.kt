/*
 * Holds the product listing screen's UI state as Compose snapshot state, so composables that read
 * a property recompose when it changes. The two lists are snapshot lists that are changed in
 * place. The selected category index and sort label are exposed as raw MutableState holders read
 * through `.value`. Every other field is a delegated var that is read and assigned directly.
 */
package com.tallatia.hbstore.pages.productList.models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.CatalogAccessRequirementMeta
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.CategoryItem

class ProductListingState {

    val categories = mutableStateListOf<CategoryItem>()
    /**
     * Starts at 0 even while categories is empty, so check the list's size before indexing into
     * it.
     */
    val selectedCategoryIndex = mutableStateOf(0)
    val sortLabel = mutableStateOf("-")
    val activeFilters = mutableStateListOf<LinkContainer>()

    /**
     * Only a new list assigned here triggers recomposition. Changing the contents of a list
     * already held here goes unnoticed.
     */
    var products by mutableStateOf<List<Product>>(emptyList())
    var metadata by mutableStateOf<ResponseMetadata?>(null)

    var isLoading by mutableStateOf(false)
    var isRefreshing by mutableStateOf(false)
    var isEmpty by mutableStateOf(false)
    var isFiltered by mutableStateOf(false)

    /**
     * Uses the primitive int state holder, unlike the other Int fields here, which box their
     * values through mutableStateOf.
     */
    var columnCount by mutableIntStateOf(3)
    var isHasMore by mutableStateOf(false)
    var toolbarHeightPx by mutableStateOf(120)

    var isToolbarCollapsed by mutableStateOf(false)

    var isFilterOpen by mutableStateOf(false)

    var isScrolled by mutableStateOf(false)

    var isSizeNotesOpen by mutableStateOf(false)
    var isTitleVisible by mutableStateOf(false)
    var isFromCache by mutableStateOf(false)
    var isWide by mutableStateOf(false)
    /**
     * -1 until the first page of results has come.
     */
    var resultCount by mutableStateOf(-1)
    var searchQuery by mutableStateOf<String?>(null)
    var pageNumber by mutableStateOf(2)
    var isOnWifi by mutableStateOf(true)
    var isToolbarEnabled by mutableStateOf(false)
    var isShowHeader by mutableStateOf(true)

    var promoBar by mutableStateOf<PromoBar?>(null)
    var isShowFilters by mutableStateOf(true)
    var isSortSheetOpen by mutableStateOf(false)
    var isConditionNotesOpen by mutableStateOf(false)
    var hasExpandedToolbar by mutableStateOf(false)

    /**
     * The explicit Long type argument makes the literal 0 a Long. Without it, the state would be
     * inferred as Int.
     */
    var remainingSeconds by mutableStateOf<Long>(0)

    var requirementMeta by mutableStateOf<CatalogAccessRequirementMeta?>(null)

    var isLoggedIn by mutableStateOf(false)
    var hiddenUntil by mutableStateOf<Long>(0)
}
