/*
 * Composes the product description block: an uppercased section title followed by a web view that
 * shows the product's HTML description behind a fixed prefix. invoke forwards to
 * renderDescription. That method builds the HTML string, gets web view state for it and hands link
 * taps to a DescriptionWebViewClient built from the stored context and sitemap. Because it is
 * callable with a Product, LinksSectionItem can wrap it as composable content.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import android.content.Context

import androidx.compose.foundation.layout.m
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.quarelix.android.hbx.config.Sitemap
import com.quarelix.android.hbx.utils.view.CustomWebView
import com.google.accompanist.web.rememberWebViewStateWithHTMLData
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.util.Locale

internal class DescriptionItem(
    private val prefix: String,
    private val context: Context,
    private val sitemap: Sitemap,
) : (Product, Composer, Int) -> Unit {

    fun renderDescription(
        product: Product,
        composer: Composer,
        changed: Int,
    ) {
        // Unlike the lazy items, this body has no skip check on changed, so each call composes
        // both the title and the web view.
        if (isTraceInProgress()) {
            traceEventStart(
                -540482712,
                changed,
                -1,
                "com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsColumn.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TwoPaneProductDetailsMainView.kt:399)",
            )
        }
        // A null description leaves only the prefix: prefix "P" with description "D" gives "PD",
        // while prefix "P" with a null description gives "P".
        val htmlContent = prefix + (product.description ?: "")
        // The web view state is obtained from the combined HTML string, so a change in prefix or
        // description reaches the web view through this state.
        val state = rememberWebViewStateWithHTMLData(htmlContent, null, null, null, null, composer, 0, 30)
        // Uppercasing with Locale.ROOT ignores the device locale, so a title that reads
        // "Description" becomes "DESCRIPTION" on every device.
        Text(
            stringResource(com.zensatix.store.R.string.description, composer, 6).toUpperCase(Locale.ROOT),
            null,
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            MainTheme.typography(composer, 6).sectionTitle(),
            composer,
            0,
            0,
            65534
        )
        // Product description content
        CustomWebView(
            state,
            Modifier.m(
                0.0f,
                0.0f,
                0.0f,
                MainTheme.dimens(composer, 6).descriptionBottomPadding(),
            ),
            DescriptionWebViewClient(
                context,
                sitemap,
            ),
            composer,
            0,
            0,
        )
        // Closes the trace section opened above under the same check, keeping start and end
        // paired.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    override fun invoke(product: Product, composer: Composer, changed: Int) {
        renderDescription(
            product,
            composer,
            changed,
        )
    }
}
