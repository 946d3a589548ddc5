/*
 * Builds the description item of the product details list. It passes the product and the view
 * model's localized links to productLinksSection. It also supplies a header that draws a title,
 * the HTML description in an embedded WebView, the product's disclaimers and the product ID. All
 * user interaction leaves through the single onClick callback as ProductDetailsAction values: link
 * rows as OnLinkRowClick and WebView page-type actions as OnGeneralLinkClick.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.webkit.WebView
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.view.ProductDisclaimerRow
import com.tallatia.hbstore.pages.productList.view.productLinksSection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.tallatia.hbstore.utils.fillHtmlTemplate
import com.tallatia.hbstore.utils.webview.WebViewAction
import com.tallatia.hbstore.utils.webview.setupWebView
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

internal class ProductLinksContent(
    private val product: Product,
    private val model: ProductDetailsViewModel,
    private val onClick: (action: ProductDetailsAction) -> Unit,
    private val htmlTemplate: String?
) {

    @Composable
    fun LazyItemScope.showProductLinks() {
        val modifier = Modifier.padding(
            top = MainTheme.dimensions.Spacing24,
            end = MainTheme.dimensions.Spacing20,
            bottom = MainTheme.dimensions.Spacing8
        )
        // showDescription is passed as false while the header lambda draws the description itself,
        // using the product that productLinksSection hands to it.
        productLinksSection(
            modifier = modifier,
            product = product,
            endpoints = model.localizedLinks,
            showDescription = false,
            header = {
                BuildProductDescriptionSection(it)
            },
            onLinkAction = {
                onClick(ProductDetailsAction.OnLinkRowClick(it))
            }
        )
    }

    @Composable
    private fun BuildProductDescriptionSection(product: Product) {
        Text(
            text = stringResource(id = R.string.description),
            style = MainTheme.typography.BodyMedium
        )
        AndroidView(
            factory = { factoryContext ->
                WebView(factoryContext).apply {
                    // Only GetPageTypeCase actions are forwarded, as OnGeneralLinkClick with their
                    // URL; every other WebViewAction is ignored.
                    setupWebView(factoryContext, false, false, "", onAction = { action ->
                        when (action) {
                            is WebViewAction.GetPageTypeCase -> {
                                onClick(ProductDetailsAction.OnGeneralLinkClick(action.url))
                            }
                            else -> {}
                        }
                    })
                }
            },
            update = {
                it.loadDataWithBaseURL(
                    null,
                    fillHtmlTemplate(
                        htmlTemplate ?: "",
                        product.description ?: ""
                    ), "text/html", null, null
                )
            }
        )
        // Null disclaimers are treated as an empty list, so the loop draws nothing and adds no
        // spacers.
        val disclaimers = product.disclaimers ?: arrayListOf()
        disclaimers.forEachIndexed { index, disclaimer ->
            if (index == 0) {
                // The 8-unit gap goes only above the first disclaimer, separating the list from
                // the WebView.
                Spacer(Modifier.height(MainTheme.dimensions.Spacing8))
            }
            ProductDisclaimerRow(disclaimer)
            // When disclaimers is non-null, this is the same list as the local one. Every row
            // except the last gets a 24-unit spacer after it, so three disclaimers get spacers
            // after indices 0 and 1.
            if (product.disclaimers?.lastIndex != index) {
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(MainTheme.dimensions.Spacing24)
                )
            }
        }
        val productIdColor = getSecondary(MaterialTheme.colors)
        val productIdStyle = MainTheme.typography.BodySmall
        // fillMaxWidth followed by wrapContentWidth centres the label horizontally within the full
        // row width.
        Text(
            text = "${stringResource(id = R.string.product_id)}: ${product.productId}",
            modifier = Modifier
                .padding(top = MainTheme.dimensions.Spacing24)
                .fillMaxWidth()
                .wrapContentWidth(),
            color = productIdColor,
            style = productIdStyle
        )
    }

}
