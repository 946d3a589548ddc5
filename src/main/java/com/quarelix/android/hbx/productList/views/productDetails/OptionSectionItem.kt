/*
 * Shows the size and quantity option view followed by a themed spacer as a lazy list item. When
 * the add-to-bag state is ButtonStateSoldOut, the item composes nothing visible. invoke forwards
 * to renderOptionSection. That method remembers one wrapper for onSizeClick and one for
 * onQtyClick, then passes them with selection to ProductDetailsOptionView.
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

import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.tallatia.hbstore.compose.theme.MainTheme

internal class OptionSectionItem(
    private val state: ProductDetailsViewModel.Companion.AddToBagButtonState,
    private val selection: ProductSpecSelection,
    private val onSizeClick: () -> Unit,
    private val onQtyClick: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {

    fun renderOptionSection(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Runs the body unless the bits under mask 0x11 are exactly 0x10 and the composer is
        // skipping. For example, changed 0x11 always recomposes, and 0x10 recomposes only when
        // skipping is false.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    350476624,
                    changed,
                    -1,
                    "com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsColumn.<anonymous>.<anonymous>.<anonymous> (TwoPaneProductDetailsMainView.kt:345)",
                )
            }
            // Options section
            if (state != ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSoldOut) {
                // Remembered wrappers around the click callbacks
                composer.startReplaceableGroup(1961826988)
                // These groups exist only while the state is not sold out. After a sold-out
                // period, both wrappers start again from Composer.Empty and are built anew.
                val sizeClickChanged = composer.changed(onSizeClick)
                var sizeCallback = composer.rememberedValue()
                // A new wrapper is stored when onSizeClick differs from the stored value or
                // nothing is stored yet; otherwise the earlier instance is reused.
                if (sizeClickChanged || sizeCallback === Composer.Empty) {
                    sizeCallback = { onSizeClick() }
                    composer.updateRememberedValue(sizeCallback)
                }
                composer.endReplaceableGroup()
                // The size and quantity groups have distinct keys and a fixed order. Each pairs
                // changed with rememberedValue, so a new onQtyClick rebuilds only the quantity
                // wrapper while the size wrapper keeps its instance.
                composer.startReplaceableGroup(1961829125)
                val qtyClickChanged = composer.changed(onQtyClick)
                var qtyCallback = composer.rememberedValue()
                if (qtyClickChanged || qtyCallback === Composer.Empty) {
                    qtyCallback = { onQtyClick() }
                    composer.updateRememberedValue(qtyCallback)
                }
                composer.endReplaceableGroup()
                // Both remembered wrappers are cast back to () -> Unit. The first argument is
                // null, and selection is passed unchanged.
                ProductDetailsOptionView(
                    null,
                    false,
                    selection,
                    sizeCallback as () -> Unit,
                    qtyCallback as () -> Unit,
                    composer,
                    48,
                    1,
                )
                // The spacer's modifier uses the theme's sectionSpacing, and it is added only
                // together with the option view, so a sold-out product gets neither.
                Spacer(
                    Modifier
                        .i(MainTheme.dimens(composer, 6).sectionSpacing()),
                    composer,
                    0,
                )
            }
            // Reached on both branches of the sold-out test, so every started trace section is
            // ended.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        renderOptionSection(
            scope,
            composer,
            changed,
        )
    }
}
