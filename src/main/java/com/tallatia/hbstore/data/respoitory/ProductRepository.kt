/*
 * Supplies product data for the recently viewed and wishlist features by combining a Room table of
 * viewed product ids, an in-memory product cache and remote API calls. addRecentlyViewProduct
 * stores an id with a timestamp and caches the product. getRecentlyViewProduct later reads the ids
 * back, fetches only the uncached ones and returns products in the order the database gave.
 * Wishlist products are loaded once and reused until clearWishlistProducts empties the list.
 */
package com.tallatia.hbstore.data.respoitory

import androidx.room.Room
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.database.RecentlyViewProductDatabase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.shop.models.RecentlyViewProduct
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class ProductRepository(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein
    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val wishlistRepository: WishlistRepository by instance()

    private var wishlistProducts = listOf<Product>()

    // Access-ordered cache that keeps only the 15 most recently used products
    private val recentlyViewProductMap = object : LinkedHashMap<Long, Product>(15, 0.75f, true) {
        // The third constructor argument makes the map access-ordered, so the reads in
        // getRecentlyViewProduct also move an entry to the recent end, and products just shown are
        // the last to be evicted.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, Product>?): Boolean {
            return size > 15
        }
    }

    /**
     * The database is built when the repository is constructed, so each repository instance opens
     * its own handle.
     */
    private val database = Room.databaseBuilder(
      context.applicationContext,
      RecentlyViewProductDatabase::class.java, "recently_view_product_db"
    ).build()

    suspend fun addRecentlyViewProduct(product: Product) {
        Timber.d("ProductRepository.addRecentlyViewProduct() - insert product with id ${product.productId} to database")
        database.getRecentlyViewProductDao().insert(
            RecentlyViewProduct(
                product.productId, System.currentTimeMillis()
            )
        )

        // Caching the product here lets a later getRecentlyViewProduct skip the API call for this
        // id.
        recentlyViewProductMap[product.productId] = product
    }

    fun clearRecentlyViewProductMap() {
        recentlyViewProductMap.clear()
    }

    fun clearWishlistProducts() {
        wishlistProducts = emptyList()
    }

    suspend fun getProductShipment(url: String): ArrayList<ShippingMethod>? {
        return hbxNewApiClient.fetchProductShipments(url).body()?.methods
    }

    suspend fun getRecentlyViewProduct(currentProductId: Long? = 0L): List<Product> {
        Timber.d("ProductRepository.getRecentlyViewProduct() - currentProductId: $currentProductId")
        // A null id becomes 0, so only a product with id 0 is excluded in that case; the order of
        // the returned ids decides the order of the result.
        val recentlyViewIds = database.getRecentlyViewProductDao().getRecentIdsExcluding(currentProductId ?: 0)
        Timber.d("ProductRepository.getRecentlyViewProduct() - recentlyViewIds: $recentlyViewIds")

        // Collects the ids with no cached product; for example, with ids [5, 7, 9] and only 7
        // cached, [5, 9] is fetched.
        val missingProductIds = recentlyViewIds.fold(mutableListOf<Long>()) { missingIds, id ->
            if (!recentlyViewProductMap.containsKey(id)) {
                missingIds.add(id)
            }

            missingIds
        }

        if (missingProductIds.isNotEmpty()) {
            Timber.d("ProductRepository.getRecentlyViewProduct() - to get product from api, missingProductIds: $missingProductIds")
            val result = hbxNewApiClient.fetchProductsByIds(missingProductIds.toList()).body() ?: listOf()
            recentlyViewProductMap.putAll(
                result.filterNotNull().map { product -> product.productId to product }.toMap()
            )
        }

        // Ids the API did not return, or entries evicted because putAll pushed the map past 15,
        // are silently dropped here.
        val products = recentlyViewIds.mapNotNull { id -> recentlyViewProductMap[id] }
        Timber.d("ProductRepository.getRecentlyViewProduct() - return product id ${products.map { it.productId }}")

        return products
    }

    suspend fun getProductDetail(url: String) = hbxNewApiClient.fetchProductDetails(url)

    suspend fun getWishlistProduct(): List<Product> {
        // Only a non-empty list is reused, so a wishlist that loaded as empty is requested again
        // on every call.
        if (wishlistProducts.isNotEmpty()) {
            return wishlistProducts
        }

        if (!userConfigHelper.hasJwt()) {
            // Without a JWT the wishlist is read from local entries, and at most the first 10 are
            // fetched.
            val entries = wishlistRepository.getLocalWishlistEntries().take(10)
            val productIds = entries.map { it.productId }
            if (productIds.isEmpty()) {
                return listOf()
            }

            val wishlistProductResponse = hbxNewApiClient.fetchProductsByIds(productIds).body() ?: listOf()
            wishlistProducts = wishlistProductResponse.filterNotNull()

            return wishlistProducts
        } else {
            val wishlistUrl = userConfigHelper.getDefaultWishlist() ?: ""
            if (wishlistUrl.isNotEmpty()) {
                val result = hbxNewApiClient.fetchWishlistByUrl(wishlistUrl).body()

                // A missing or failed response gives id 0, which is still sent as the hash in the
                // next request.
                val wishlistId = result?.id ?: 0
                val wishlistProductResponse = hbxNewApiClient.fetchWishlistByHash(
                    wishlistId.toString(),
                    null, 1, 10
                ).body()

                // A wish with no product maps to 0, so only products whose ids appear among the
                // wishes are kept.
                val wishlistProductIds = wishlistProductResponse?.wishlist?.wishes?.map { it.product?.productId ?: 0L } ?: listOf()
                wishlistProducts = wishlistProductResponse?.productList?.products?.filter { it.productId in wishlistProductIds } ?: listOf()

                return wishlistProducts
            }
        }

        // Reached when a JWT is present but no default wishlist URL is set.
        return listOf()
    }

    companion object {
        const val MAX_PRODUCTS = 8
    }

    suspend fun clearRecentlyViewHistory() {
        database.getRecentlyViewProductDao().clear()
    }
}
