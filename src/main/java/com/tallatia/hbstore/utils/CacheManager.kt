/*
 * Holds in-memory values shared through one lazily created instance: localized links, a single
 * address tied to a cart token, brand responses keyed by store code, and bar heights that only
 * setBarHeights can change.
 */
package com.tallatia.hbstore.utils

import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.zensatix.sdk.api.model.hypebeaststore.BrandsResponse

open class CacheManager {
    companion object {
        val instance: CacheManager by lazy {
            CacheManager()
        }
    }

    var localizedLinks: ArrayList<LocalizedLink>? = null
    private var cachedAddress: Pair<String, AddressModel?>? = null
    private val brandsByStoreCode: MutableMap<String, BrandsResponse> = mutableMapOf()
    var topBarHeight: Int = 0
        private set
    var bottomBarHeight: Int = 0
        private set

    fun getBrandsResponse(storeCode: String): BrandsResponse? = brandsByStoreCode[storeCode]

    /**
     * Returns the address only for the token it was cached with: cached under "abc", a lookup with
     * "xyz" or null gives null.
     */
    fun getCachedAddress(cartToken: String?): AddressModel? =
        cachedAddress?.takeIf { cartToken == it.first }?.second

    fun cacheBrandsResponse(storeCode: String, response: BrandsResponse) {
        // A later response for the same store code replaces the earlier one.
        brandsByStoreCode[storeCode] = response
    }

    fun cacheAddress(address: Pair<String, AddressModel?>?) {
        cachedAddress = address
    }

    fun setBarHeights(topBarHeight: Int, bottomBarHeight: Int) {
        this.topBarHeight = topBarHeight
        this.bottomBarHeight = bottomBarHeight
    }
}
