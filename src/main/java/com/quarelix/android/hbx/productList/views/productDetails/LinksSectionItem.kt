/*
 * Builds the links section of the product details list as a lazy item. invoke forwards to
 * renderLinksSection, which gives ProductLinksSection a themed modifier, the product, the
 * description as embedded composable content and a remembered wrapper around onLinkEvent. prefix,
 * context and sitemap are held only to construct the DescriptionItem behind that content.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import android.content.Context

import androidx.compose.foundation.layout.m
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.config.Sitemap
import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.productList.views.ProductLinksSection
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class LinksSectionItem(
    private val product: Product,
    private val onLinkEvent: (ProductLinkEvent) -> Unit,
    private val prefix: String,
    private val context: Context,
    private val sitemap: Sitemap,
) : (LazyItemScope, Composer, Int) -> Unit {

    fun renderLinksSection(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Same skip rule as the other lazy items: only 0x10 under mask 0x11 together with a
        // skipping composer jumps to skipToGroupEnd; any other combination composes the section.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    887440398,
                    changed,
                    -1,
                    "com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsColumn.<anonymous>.<anonymous>.<anonymous> (TwoPaneProductDetailsMainView.kt:391)",
                )
            }
            // Links section with action buttons
            val modifier = Modifier.m(
                0.0f,
                MainTheme.dimens(composer, 6).linksTopPadding(),
                0.0f,
                MainTheme.dimens(composer, 6).linksBottomPadding(),
            )
            // A new DescriptionItem is created on each run. rememberComposableLambda keeps one
            // lambda object for this key and position and updates its body, so ProductLinksSection
            // receives a stable instance that runs the latest DescriptionItem.
            val descriptionContent = rememberComposableLambda(
                -540482712,
                true,
                DescriptionItem(
                    prefix,
                    context,
                    sitemap,
                ),
                composer,
                54
            )
            // Remembered wrapper around the link callback
            composer.startReplaceableGroup(1961944674)
            // changed and rememberedValue read consecutive slots in this group, so their order
            // must not change. The wrapper is created on first composition, when rememberedValue
            // is Composer.Empty, or when onLinkEvent differs from the stored one; otherwise the
            // same wrapper is reused.
            val linkChanged = composer.changed(onLinkEvent)
            var linkCallback = composer.rememberedValue()
            if (linkChanged || linkCallback === Composer.Empty) {
                linkCallback = { linkEvent: ProductLinkEvent ->
                    onLinkEvent(linkEvent)
                }
                composer.updateRememberedValue(linkCallback)
            }
            composer.endReplaceableGroup()
            // The modifier built above takes its second and fourth arguments from the theme's
            // linksTopPadding and linksBottomPadding, with zeros elsewhere. The remembered wrapper
            // is cast back to (ProductLinkEvent) -> Unit before it is passed on.
            ProductLinksSection(
                modifier,
                product,
                false,
                descriptionContent,
                linkCallback as (ProductLinkEvent) -> Unit,
                composer,
                3456,
                0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the section composed last time, so changed constructor values only
            // show once the body runs again.
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        renderLinksSection(
            scope,
            composer,
            changed,
        )
    }
}
