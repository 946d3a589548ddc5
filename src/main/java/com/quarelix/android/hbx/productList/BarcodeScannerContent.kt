/*
 * Holds the fragment and its loading and product states, and on composition passes them to
 * mainContent inside the fragment's renderMainView wrapper.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class BarcodeScannerContent(
    private val fragment: BarcodeScannerFragment,
    private val isLoading: State<Boolean>,
    private val products: State<List<Product>>
) {
    @Composable
    fun renderContent() {
        fragment.renderMainView { mainContent(fragment, isLoading, products) }
    }
}
