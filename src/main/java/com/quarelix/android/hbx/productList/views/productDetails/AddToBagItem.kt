/*
 * Renders the add-to-bag button as one lazy list item; the object is itself a composable lambda
 * that takes a LazyItemScope, a Composer and change bits. invoke only forwards to
 * renderAddToBagButton. That method either lets the composer skip, or builds a modifier from the
 * theme's buttonHeight, remembers a wrapper around onClick and passes both with state to
 * GenericAddToBagButton.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import androidx.compose.foundation.layout.i
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.tallatia.hbstore.compose.theme.MainTheme

internal class AddToBagItem(
    private val state: ProductDetailsViewModel.Companion.AddToBagButtonState,
    private val onClick: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {

    fun renderAddToBagButton(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // The body runs unless the bits under mask 0x11 equal 0x10 and the composer is skipping.
        // For example, changed 0x10 while skipping jumps to skipToGroupEnd, while 0x11, or 0x10
        // with skipping false, composes the button again.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1560050031,
                    changed,
                    -1,
                    "com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsColumn.<anonymous>.<anonymous>.<anonymous> (TwoPaneProductDetailsMainView.kt:358)",
                )
            }
            // Add to bag button
            val modifier = Modifier.i(MainTheme.dimens(composer, 6).buttonHeight())
            // Remembered wrapper around the click callback
            composer.startReplaceableGroup(1961842503)
            // changed and rememberedValue each read the next slot inside this group, so their
            // order must stay fixed. The wrapper is rebuilt on first composition, when
            // rememberedValue is Composer.Empty, or when onClick differs from the stored one;
            // otherwise the same instance is reused.
            val clickChanged = composer.changed(onClick)
            var clickCallback = composer.rememberedValue()
            if (clickChanged || clickCallback === Composer.Empty) {
                clickCallback = { onClick() }
                composer.updateRememberedValue(clickCallback)
            }
            composer.endReplaceableGroup()
            GenericAddToBagButton(
                modifier,
                false,
                state,
                clickCallback as () -> Unit,
                composer,
                0,
                2)
            // Guarded by the same check as traceEventStart, so a started trace section is always
            // closed.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the button composed last time, so a new state only shows once the
            // body runs again.
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        renderAddToBagButton(
            scope,
            composer,
            changed,
        )
    }
}
