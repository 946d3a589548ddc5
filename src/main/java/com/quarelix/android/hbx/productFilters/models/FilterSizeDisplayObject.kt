/*
 * Value type pairing a title with an optional LinkContainer, compared by content.
 */
package com.quarelix.android.hbx.productFilters.models

import com.quarelix.android.hbx.revamp.product.LinkContainer

/**
 * linkContainer may be null; title never is.
 */
data class FilterSizeDisplayObject(val title: String, val linkContainer: LinkContainer?)
