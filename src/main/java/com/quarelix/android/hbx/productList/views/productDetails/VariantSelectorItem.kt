/*
 * Shows the product's variant selector followed by a themed spacer as a lazy list item. Both
 * appear only when the add-to-bag state is not ButtonStateSoldOut and the product reports
 * hasVariance. invoke forwards to renderVariantSelector, which passes the stored modifier, the
 * product and onLinkEvent to ProductVariantSelectorSection.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class VariantSelectorItem(
    private val state: ProductDetailsViewModel.Companion.AddToBagButtonState,
    private val product: Product,
    private val modifier: Modifier,
    private val onLinkEvent: (ProductLinkEvent) -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {

    fun renderVariantSelector(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skips to the group end only for bits 0x10 under mask 0x11 with a skipping composer. For
        // example, changed 0x11 always composes the body.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2033964017,
                    changed,
                    -1,
                    "com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsColumn.<anonymous>.<anonymous>.<anonymous> (TwoPaneProductDetailsMainView.kt:335)",
                )
            }
            // Variant selector section
            if (state != ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSoldOut &&
                product.hasVariance()
            ) {
                // onLinkEvent is passed directly rather than through a remembered wrapper. The
                // stored modifier goes only to the selector, while the spacer below starts from a
                // plain Modifier.
                ProductVariantSelectorSection(
                    modifier,
                    product,
                    onLinkEvent,
                    composer,
                    0,
                )
                // A sold-out product, or one whose hasVariance is false, composes neither the
                // selector nor this spacer, leaving the item empty.
                Spacer(
                    Modifier
                        .i(MainTheme.dimens(composer, 6).sectionSpacing()),
                    composer,
                    0,
                )
            }
            // Ends the trace section whether or not the selector was shown, matching the earlier
            // start under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        renderVariantSelector(
            scope,
            composer,
            changed,
        )
    }
}
