/*
 * Holds in-memory app state shared through one lazily created instance: config blocks, localized
 * links, the address tied to a cart token, and product lists keyed by string.
 */
package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.config.Blocks
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

open class CacheManager {

    var isReady = false;
    var blocks: List<Blocks>? = null
    var links:ArrayList<LocalizedLink>? = null

    var cartAddress: Pair<String, AddressModel>? = null //cartToken to AddressModel
    // LinkedHashMap keeps the insertion order of the keys
    open val productsByKey: MutableMap<String, List<Product>> = LinkedHashMap()
    // Only the first list stored for a key is kept
    fun cacheProducts(key: String, list: List<Product>) {
        if (productsByKey.containsKey(key)) return else productsByKey.put(key, list)
    }

    /**
     * Resets only blocks and cached products; isReady, links and cartAddress keep their values.
     */
    fun clear() {
        blocks = null
        productsByKey.clear()
    }

    /**
     * Gives the address only when the token matches the stored one; otherwise null.
     */
    fun getAddressForCart(cartToken: String?): AddressModel? {
        return if (cartToken == cartAddress?.first)
            cartAddress?.second
        else
            null
    }


    companion object {

        @JvmStatic
        val instance: CacheManager by lazy {
            CacheManager()
        }
    }

}
