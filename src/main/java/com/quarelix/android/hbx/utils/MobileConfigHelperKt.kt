/*
 * Applies a fetched config: it is saved through the cache manager, then its address auto-complete
 * settings and delivery options are stored. Exceptions from those address steps are printed and
 * swallowed.
 */
package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.revamp.config.ConfigResponse

fun ConfigResponse.applyConfig(mbc: MobileConfigCacheManager?, uch: UserConfigHelper?) {
    mbc?.saveConfig(this)
    try {
        this.address?.autoComplete?.let {
            uch?.saveAddressAutoCompleteConfig(it)
        }
        PickersCacheManager.getInstance().deliveryOptions = address?.deliveryOption?.options
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
