/*
 * Holds a product listing's UI state as Compose mutable state, so a composable that reads a value
 * through a getter recomposes when the matching setter changes it. Every field is private and
 * exposed through plain accessors with no validation and no rules linking fields, so callers must
 * keep related flags such as loading, refreshing, hasError and canLoadMore consistent themselves.
 */
package com.quarelix.android.hbx.productList.models

import androidx.compose.runtime.mutableStateOf

import com.quarelix.android.hbx.revamp.products.CatalogAccessRequirementMeta
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductListingState {
    /**
     * mutableStateOf uses structural equality by default, so setting a list equal to the current
     * one does not trigger recomposition.
     */
    private val products = mutableStateOf(listOf<Product>())
    private val metadata = mutableStateOf<ResponseMetadata?>(null)
    private val loading = mutableStateOf(false)
    private val refreshing = mutableStateOf(false)
    private val hasError = mutableStateOf(false)
    private val filtersVisible = mutableStateOf(false)
    /**
     * Defaults to 120; setPageSize accepts any value without bounds.
     */
    private val pageSize = mutableStateOf(120)
    private val selectionMode = mutableStateOf(false)
    private val pending = mutableStateOf(false)
    /**
     * -1 means nothing is selected; setSelectedIndex does not check the index against the products
     * list.
     */
    private val selectedIndex = mutableStateOf(-1)
    /**
     * null means no search query is active.
     */
    private val query = mutableStateOf<String?>(null)

    private val sortable = mutableStateOf(true)
    private val infiniteScroll = mutableStateOf(true)
    /**
     * Starts at two columns; setColumnCount accepts any integer, including zero or negative
     * values.
     */
    private val columnCount = mutableStateOf(2)
    private val inStockOnly = mutableStateOf(true)
    private val newArrivals = mutableStateOf(false)
    private val bagVisible = mutableStateOf(false)
    /**
     * Starts true so the first page can be requested before any response has arrived.
     */
    private val canLoadMore = mutableStateOf(true)
    private val showPrices = mutableStateOf(true)
    private val promoBar = mutableStateOf<PromoBar?>(null)
    /**
     * Holds 0 until setLastUpdated is first called.
     */
    private val lastUpdated = mutableStateOf(0L)

    /**
     * null means no catalog access requirement has been recorded.
     */
    private val accessRequirement = mutableStateOf<CatalogAccessRequirementMeta?>(null)

    fun setFiltersVisible(visible: Boolean) {
        this.filtersVisible.value = visible
    }

    fun setHasError(value: Boolean) {
        this.hasError.value = value
    }

    fun setInfiniteScroll(enabled: Boolean) {
        this.infiniteScroll.value = enabled
    }

    fun setRefreshing(value: Boolean) {
        this.refreshing.value = value
    }

    fun setNewArrivals(enabled: Boolean) {
        this.newArrivals.value = enabled
    }

    fun setInStockOnly(enabled: Boolean) {
        this.inStockOnly.value = enabled
    }

    fun setBagVisible(visible: Boolean) {
        this.bagVisible.value = visible
    }

    fun setMetadata(meta: ResponseMetadata?) {
        this.metadata.value = meta
    }

    /**
     * Replaces the whole list rather than appending, so paging callers must merge new pages with
     * the existing products before calling it.
     */
    fun setProducts(data: List<Product>) {
        this.products.value = data
    }

    fun setPromoBar(item: PromoBar?) {
        this.promoBar.value = item
    }

    fun setLoading(value: Boolean) {
        this.loading.value = value
    }

    fun setShowPrices(value: Boolean) {
        this.showPrices.value = value
    }

    fun setSortable(value: Boolean) {
        this.sortable.value = value
    }

    fun setPageSize(size: Int) {
        this.pageSize.value = size
    }

    fun setCanLoadMore(value: Boolean) {
        this.canLoadMore.value = value
    }

    /**
     * Each getter reads .value, so calling it inside a composable subscribes that composable to
     * the field.
     */
    fun getColumnCount() = this.columnCount.value

    fun getLastUpdated() = this.lastUpdated.value

    fun isFiltersVisible() = this.filtersVisible.value

    fun hasError() = this.hasError.value

    fun isInfiniteScroll() = this.infiniteScroll.value

    fun isRefreshing() = this.refreshing.value

    fun getMetadata() = this.metadata.value

    fun getProducts() = this.products.value

    fun getPromoBar() = this.promoBar.value

    fun isLoading() = this.loading.value

    fun getSelectedIndex() = this.selectedIndex.value

    /**
     * Any integer is stored, so a caller that shrinks the products list must reset or clamp the
     * index itself.
     */
    fun setSelectedIndex(index: Int) {
        this.selectedIndex.value = index
    }

    fun getQuery() = this.query.value

    fun setQuery(query: String?) {
        this.query.value = query
    }

    fun isSortable() = this.sortable.value

    fun getPageSize() = this.pageSize.value

    fun isPending() = this.pending.value

    fun isNewArrivals() = this.newArrivals.value

    fun isInStockOnly() = this.inStockOnly.value

    fun isBagVisible() = this.bagVisible.value

    fun isShowPrices() = this.showPrices.value

    fun isCanLoadMore() = this.canLoadMore.value

    fun getAccessRequirement() = this.accessRequirement.value

    /**
     * Passing null clears a previously stored requirement.
     */
    fun setAccessRequirement(item: CatalogAccessRequirementMeta?) {
        this.accessRequirement.value = item
    }

    fun setSelectionMode(enabled: Boolean) {
        this.selectionMode.value = enabled
    }

    fun setPending(value: Boolean) {
        this.pending.value = value
    }

    fun setColumnCount(count: Int) {
        this.columnCount.value = count
    }

    fun setLastUpdated(value: Long) {
        this.lastUpdated.value = value
    }
}
