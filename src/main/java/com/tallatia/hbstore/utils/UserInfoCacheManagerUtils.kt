/*
 * Returns "US" for a price in USD; any other currency, or a null price, gives an empty string.
 */
@file:JvmName("UserInfoCacheManagerKt")

package com.tallatia.hbstore.utils

import com.quarelix.android.hbx.revamp.product.Price

fun Price?.getCountryCode(): String {
    return if (this?.currency == "USD")
        "US"
    else ""
}
