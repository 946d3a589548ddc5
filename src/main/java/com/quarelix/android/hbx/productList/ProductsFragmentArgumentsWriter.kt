/*
 * Fills a products fragment's argument Bundle with the title, URL and source1, plus two logging
 * and embedding flags. These flags depend on whether the list was launched from the featured tab.
 */
package com.quarelix.android.hbx.productList

import android.os.Bundle

private class ProductsFragmentArgumentsWriter(private val launchedFromFeaturedTab: Boolean,
                                              private val title: String?,
                                              private val url: String?,
                                              private val source1: String?) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // The two flags are always opposites: a featured-tab launch turns off automatic list-view
        // logging and marks the list as embedded.
        if (launchedFromFeaturedTab) {
            bundle.putBoolean("com.hbx.android.products.autoLogProductListView", false)
            bundle.putBoolean("com.hbx.android.products.embeddedInFeaturedTabs", true)
        } else {
            bundle.putBoolean("com.hbx.android.products.autoLogProductListView", true)
            bundle.putBoolean("com.hbx.android.products.embeddedInFeaturedTabs", false)
        }

        // The title, URL and source1 may be null, and they are stored as given.
        bundle.putInt("com.hbx.android.products.requestType", -12)
        bundle.putString("com.hbx.android.products.title", title)
        bundle.putString("com.hbx.android.products.requestUrl", url)
        bundle.putString("com.hbx.android.products.source1", source1)
    }
}
