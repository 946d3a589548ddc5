/*
 * Writes a request type, request URL and source value into a Bundle passed in by the caller.
 */
package com.quarelix.android.hbx.productList

import android.os.Bundle

private class NewInstanceArgumentsWriter(private val url: String,
                                         private val source1: String) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // The same request type value is written by ProductsFragmentArgumentsWriter.
        bundle.putInt("com.hbx.android.products.requestType", -12)
        bundle.putString("com.hbx.android.products.requestUrl", url)
        bundle.putString("com.hbx.android.products.source1", source1)
    }
}
