/*
 * Holds the shop screen's state: a category tree hidden until each item's start time, a stack of
 * open category columns, brands grouped by first letter, and up to ten preview products per
 * category. refresh first picks the data subset whose store matches the user's store, builds the
 * category tree from it, then loads brands from cache or network. fetchBrands reads the subset
 * index that refresh sets, and loadCategoryProducts works from the categoryItems that refresh
 * fills, so refresh should run first. Network callbacks write their results into the same shared
 * ShopMainState.
 */
package com.quarelix.android.hbx.shop.viewModel

import androidx.compose.runtime.mutableStateOf

import com.quarelix.android.common.flattenTree
import com.quarelix.android.common.tree.TreeItem
import com.quarelix.android.hbx.BaseViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.link.getDefaultHref
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.quarelix.android.hbx.shop.models.BrandDisplayObject
import com.quarelix.android.hbx.shop.models.CategoryTreeItem
import com.quarelix.android.hbx.shop.models.ScrollState
import com.quarelix.android.hbx.shop.models.ShopCategoryBrowseState
import com.quarelix.android.hbx.shop.models.ShopMainState
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.CategoryItem
import com.zensatix.sdk.api.model.symfony.Taxonomy

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Date
import java.util.Locale

class ShopMainViewModel(
    private var apiClient: HBXNewApiClient,
    private val mobileConfigCache: MobileConfigCacheManager?,
    private val userConfigHelper: UserConfigHelper?,
    private val cacheManager: CacheManager?
) : BaseViewModel() {

    private val state = mutableStateOf(ShopMainState())
    /**
     * Index into the config's dataSubsets, set by refresh and read by refresh and fetchBrands; it
     * starts at 0.
     */
    private var selectedSubsetIndex = 0
    /**
     * Holds only the latest brands request; each fetch replaces it.
     */
    private var brandsCall: Call<BrandsResponse>? = null

    fun getState(): ShopMainState = state.value

    /**
     * Entries are matched by title and depth together. Example: opening "Men" at depth 0 and then
     * "Shoes" at depth 1 gives [Men, Shoes]; toggling "Men" again removes it and Shoes, because
     * Shoes' level 1 is greater than 0.
     */
    fun toggleCategory(treeItem: TreeItem) {
        setVisibility(true)
        val title = treeItem.title
        val level = treeItem.depth

        // Look for the existing state in the stack
        val existing = getState().categoryBrowseStack.find {
            it.selectedCategoryItemCode == title && it.selectedCategoryItemLevel == level
        }

        if (existing != null) {
            // Found: remove it from the stack
            getState().categoryBrowseStack.remove(existing)

            // Also remove any deeper items that belong to the closed level
            getState().categoryBrowseStack.removeIf { it.selectedCategoryItemLevel > level }
        } else {
            // Not found: add to stack.
            // First remove any columns at the same level (or deeper)
            // because we are opening a new branch.
            getState().categoryBrowseStack.removeIf { it.selectedCategoryItemLevel >= level }

            getState().categoryBrowseStack.add(ShopCategoryBrowseState(
                selectedCategoryItemCode = title,
                selectedCategoryItemLevel = level
            ))
        }
    }

    /**
     * toggleCategory always calls this with true before changing the stack.
     */
    fun setVisibility(isVisible: Boolean) {
        getState().isAtRoot = isVisible
    }

    fun refresh() {
        val currentCountry = userConfigHelper?.getStore()
        val subsets = mobileConfigCache?.getConfig()?.dataSubsets
        // If several subsets match, the last one wins; if none match, the index from an earlier
        // refresh, or 0, is kept.
        subsets?.forEachIndexed { index, subset ->
            if (subset.getStore() != null && subset.getStore() == currentCountry) selectedSubsetIndex = index
        }

        // A missing config or subset passes null, which gives an empty tree.
        getState().categoryItems = buildCategoryTree(
            mobileConfigCache?.getConfig()?.dataSubsets?.get(selectedSubsetIndex)?.getCategories()
        )

        loadBrands()
    }

    /**
     * Skips the staleness check and always goes to the network.
     */
    fun refreshBrands() {
        fetchBrands()
    }

    fun saveScrollState(scrollState: ScrollState) {
        getState().brandScrollState = scrollState
    }

    fun updateScrollState(scrollState: ScrollState) {
        getState().categoryScrollState = scrollState
    }

    private fun loadBrands() {
        getState().isLoading = true
        val geo = userConfigHelper?.getStore() ?: ""

        if (isBrandsCacheStale(geo)) {
            fetchBrands()
        } else {
            // A fresh cache is grouped straight away, with no network call.
            mobileConfigCache?.getCachedBrands(userConfigHelper?.getStore())?.brands?.let {
                getState().isLoading = false
                groupBrands(it.toList())
            }
        }
    }

    private fun fetchBrands() {
        val currentSubset = mobileConfigCache?.getConfig()?.dataSubsets?.get(selectedSubsetIndex)
        val brandsEndpoint = currentSubset?.getEndpoints()?.brandsEndpoint ?: ""
        brandsCall = apiClient.getBrands(brandsEndpoint)
        brandsCall?.enqueue(brandsCallback)
    }

    private val brandsCallback = object : Callback<BrandsResponse> {
        override fun onResponse(call: Call<BrandsResponse>, response: Response<BrandsResponse>) {
            // The body is cached before grouping, and a null body groups as an empty list; success
            // and failure both clear isSearching and isLoading.
            mobileConfigCache?.cacheBrands(userConfigHelper?.getStore(), response.body())
            groupBrands(response.body()?.brands?.toList() ?: emptyList())
            getState().isSearching = false
            getState().isLoading = false
        }

        override fun onFailure(call: Call<BrandsResponse>, t: Throwable) {
            getState().isSearching = false
            getState().isLoading = false
        }
    }

    /**
     * Groups by the first character of taxon_name. Example: ["adidas", "Acne", "3.1 Phillip"]
     * gives '#' with [3.1 Phillip] and 'A' with [adidas, Acne]. The '#' group is added even when
     * it is empty.
     */
    private fun groupBrands(source: List<Taxonomy>) {
        val displayObjects = mutableListOf<BrandDisplayObject>()
        val alphabeticals = source.filter { it.taxon_name[0].isLetter() }
        val nonAlphabeticals = source.filter { !it.taxon_name[0].isLetter() }

        displayObjects.add(BrandDisplayObject('#', nonAlphabeticals))

        // Upper-casing with Locale.ROOT merges "a" and "A" into one group, whatever the device
        // locale.
        alphabeticals.groupBy { it.taxon_name[0].toString().uppercase(Locale.ROOT) }
            .forEach { (c, list) ->
                displayObjects.add(BrandDisplayObject(c[0], list))
            }

        if (displayObjects.size > 1) {
            // Sorting is by character code, so '#' comes before the Latin letters.
            displayObjects.sortBy { it.indexChar }
        }

        getState().brandDisplayObjects = displayObjects
    }

    /**
     * True when there is no cache manager or no brands are cached for this store; otherwise the
     * age of the cache decides.
     */
    private fun isBrandsCacheStale(geo: String): Boolean {
        val cache = mobileConfigCache ?: return true
        if (cache.getCachedBrands(geo) == null) return true
        // Cached brands expire after one hour
        return Date().time - cache.getBrandsCachedAt().time > 3600000
    }

    /**
     * flattenTree turns the wrapped top-level items into one flat list. Only items whose
     * startTime, in epoch seconds, is before now are kept; a null startTime counts as 0, so that
     * item is always shown.
     */
    fun buildCategoryTree(categoryItems: List<CategoryItem>?): List<CategoryTreeItem> {
        val currentTimeEpoch = System.currentTimeMillis() / 1000
        val topLevel = categoryItems?.map { CategoryTreeItem(it) } ?: emptyList()

        return flattenTree(topLevel)
            .filterIsInstance<CategoryTreeItem>()
            .filter { (it.startTime ?: 0L) < currentTimeEpoch }
            .toList()
    }

    fun loadCategoryProducts() {
        // Falls back to the shared CacheManager instance when none was injected.
        val cacheManager = this.cacheManager ?: CacheManager.getInstance()
        val productsByKey = cacheManager.productsByKey
        getState().categoryItems.forEach { category ->
            val queryParams = getDefaultHref(category.get_links())
            // The category's default href is the key for both the products cache and
            // productsByCategory; a cached entry is copied in at once, and a missing one is
            // requested.
            if (!productsByKey.containsKey(queryParams)) {
                val categoryUrl = getDefaultHref(category.get_links())
                apiClient.getProducts(categoryUrl, null, null, null, null).enqueue(object : Callback<ProductsResponse> {
                    override fun onResponse(
                        call: Call<ProductsResponse>,
                        response: Response<ProductsResponse>
                    ) {
                        // The map is copied and the new map assigned, and each callback copies the
                        // latest map, so results from separate categories add up. State and cache
                        // both keep only the first ten products.
                        val updatedMap = getState().productsByCategory.toMutableMap()
                        updatedMap[getDefaultHref(category.get_links())] =
                            response.body()?.productList?.products?.take(10) ?: emptyList<Product>()
                        getState().productsByCategory = updatedMap

                        cacheManager.cacheProducts(
                            getDefaultHref(category.get_links()),
                            response.body()?.productList?.products?.take(10) ?: emptyList<Product>()
                        )
                    }

                    // A failed request leaves no entry for that category.
                    override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                    }
                })
            } else {
                val updatedMap = getState().productsByCategory.toMutableMap()
                updatedMap[getDefaultHref(category.get_links())] =
                    productsByKey[getDefaultHref(category.get_links())] ?: emptyList<Product>()
                getState().productsByCategory = updatedMap
            }
        }
    }
}
