/*
 * Renders the product's specials and disclaimers as a lazy list item, adding a themed spacer only
 * when there is something to show. invoke forwards to renderSpecialsSection. That method replaces
 * null lists with empty ones, remembers a wrapper around onSpecialClick and passes the lists and
 * wrapper to ProductSpecialAndDisclaimerSection.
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

import com.quarelix.android.hbx.productList.views.ProductSpecialAndDisclaimerSection
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial

import java.util.ArrayList

internal class SpecialsSectionItem(
    private val product: Product,
    private val onSpecialClick: (ProductSpecial) -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {

    fun renderSpecialsSection(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // The body is skipped only when the bits under mask 0x11 equal 0x10 and the composer is
        // skipping; in every other case the section is composed again.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1086136045,
                    changed,
                    -1,
                    "com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsColumn.<anonymous>.<anonymous>.<anonymous> (TwoPaneProductDetailsMainView.kt:372)",
                )
            }
            // Specials section
            val specials = product.specials ?: ArrayList()
            // Null lists become empty ArrayLists, so the section always receives non-null lists
            // and is composed even when both are empty.
            val disclaimers = product.disclaimers ?: ArrayList()
            // Remembered wrapper around the click callback
            composer.startReplaceableGroup(1961856521)
            // changed must be read before rememberedValue, because each takes the next slot in
            // this group. The wrapper, which hands each clicked ProductSpecial to onSpecialClick,
            // is rebuilt only on first composition or when onSpecialClick changes.
            val clickChanged = composer.changed(onSpecialClick)
            var specialCallback = composer.rememberedValue()
            if (clickChanged || specialCallback === Composer.Empty) {
                specialCallback = { special: ProductSpecial -> onSpecialClick(special) }
                composer.updateRememberedValue(specialCallback)
            }
            composer.endReplaceableGroup()
            // The plain Modifier companion is passed, so the section gets no extra modifier from
            // this item.
            ProductSpecialAndDisclaimerSection(
                Modifier,
                specials,
                disclaimers,
                specialCallback as (ProductSpecial) -> Unit,
                composer,
                6,
                0,
            )
            // This test reads the original nullable fields rather than the substituted lists.
            // Specials null with one disclaimer adds the spacer, while both null or both empty
            // adds none.
            if (!product.specials.isNullOrEmpty() ||
                !product.disclaimers.isNullOrEmpty()
            ) {
                Spacer(
                    Modifier
                        .i(MainTheme.dimens(composer, 6).sectionSpacing()),
                    composer,
                    0,
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves the section and any spacer as they were last composed.
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        renderSpecialsSection(
            scope,
            composer,
            changed,
        )
    }
}
