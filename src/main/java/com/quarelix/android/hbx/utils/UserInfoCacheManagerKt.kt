package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.revamp.product.Price

/**
 * Returns "US" for a price in USD, and "" for any other currency or a null price.
 */
val Price?.regionCode: String
    get() = if (this?.currency == "USD") "US" else ""
