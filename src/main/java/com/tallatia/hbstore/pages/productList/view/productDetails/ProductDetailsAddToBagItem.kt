/*
 * Renders the add-to-bag row of a product details list: a 24-spacing gap, then the add-to-bag
 * button. A button click becomes an OnAddToBagClick action sent to the caller's onAction handler.
 * The button state is passed through unchanged, even when it is null.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState

class ProductDetailsAddToBagItem(
    private val buttonState: AddToBagButtonState?,
    private val onAction: (ProductDetailsAction) -> Unit
) {
    /**
     * This is a LazyItemScope extension, so it can only be called with a lazy item scope as
     * receiver, for example through with(...) inside an item block.
     */
    @Composable
    fun LazyItemScope.AddToBagItem() {
        Spacer(Modifier.height(MainTheme.dimensions.Spacing24))
        ProductDetailsAddToBagBtn(
            modifier = Modifier
                .padding(
                    end = MainTheme.dimensions.Spacing16,
                )
                .height(MainTheme.dimensions.GeneralButtonHeight),
            state = buttonState,
            onBtnClick = {
                onAction(ProductDetailsAction.OnAddToBagClick)
            }
        )
    }
}
