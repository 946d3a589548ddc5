/*
 * Compose content for the fragment's view. Each invocation renders the fragment's MainView with a
 * freshly built OnCreateViewInnerContent, which reads the shared loading and product-list states.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class OnCreateViewContent(
    private val fragment: BarcodeScannerFragment,
    private val isLoadingState: State<Boolean>,
    private val productsState: State<List<Product>>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        fragment.MainView(content = OnCreateViewInnerContent(fragment, isLoadingState, productsState))
    }

}
