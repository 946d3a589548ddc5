/*
 * Holds the state for a product list: cached products, an LRU map from Long keys to String values,
 * link sets, page counters, the selected index and the last query, category and sort order. Every
 * field is @Volatile, which gives visibility across threads but does not make compound updates
 * atomic.
 */
package com.quarelix.android.hbx.productList

import android.util.Log
import android.util.LruCache

import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.tallatia.hbstore.BuildConfig
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.util.ArrayList

class ProductListCacheManagerRevamp {
    @Volatile
    private var cachedProducts: ArrayList<Product> = ArrayList()

    /**
     * Capacity comes from BuildConfig; with LruCache's default sizeOf, each entry counts as 1.
     */
    @Volatile
    var productCache: LruCache<Long, String> = LruCache(BuildConfig.SIZE_RECOMMENDATION_MAX_CACHED_ENTRIES.toInt())

    @Volatile
    private var linkSet: ProductListLinkSet = ProductListLinkSet()

    @Volatile
    var selectedIndex: Int = 0

    @Volatile
    private var loadedPage: Int = 1

    @Volatile
    private var requestedPage: Int = 1

    @Volatile
    private var lastLoadedIndex: Int = -1

    @Volatile
    private var fallbackLinkSet: ProductListLinkSet = ProductListLinkSet()

    @Volatile
    private var lastQuery: String = ""

    @Volatile
    private var lastCategory: String = ""

    @Volatile
    private var lastSortOrder: String = ""

    /**
     * Empties productCache only; all other fields keep their values.
     */
    fun clearCache() {
        productCache.evictAll()
    }

    init {
        Log.i("ProductsCacheManager", "initializing ProductListCacheManagerRevamp")
    }

    companion object
}
