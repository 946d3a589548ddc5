/*
 * Builds the size-selection block of the product details screen, only for products with variance.
 * It first measures every variant label to choose a box size. Then, unless the add-to-bag state is
 * sold out, it draws a header with size-guide and find-your-size links and the sizing boxes.
 * Header clicks become ProductDetailsAction values sent through onAction, while size picks go
 * straight to onSelectSize.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.product.Variant
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.models.ProductLinkEvent
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductDetailsVariantSection(
    private val product: Product,
    private val buttonState: AddToBagButtonState?,
    private val selection: ProductSpecSelection,
    private val onAction: (ProductDetailsAction) -> Unit,
    private val bestFitVariantId: Long?,
    private val onSelectSize: (ProductSpecSelection) -> Unit
) {
    @Composable
    fun LazyItemScope.VariantSection() {
        if (product.hasVariance()) {
            // The measurer is remembered, but every label is measured again on each recomposition
            // of this item.
            val textMeasurer = rememberTextMeasurer()
            // Starts as SMALL and is changed below to SINGLE_FREE_SIZE or BIG; it stays SMALL when
            // no label is too wide and there is not exactly one variant.
            var sizingBoxSize = BoxSizes.SMALL
            // Variants whose label is wider than a small box
            val wideLabelVariants = product.variants?.let { list ->
                mutableListOf<Variant>().apply {
                    list.forEach {
                        val textLayoutResult: TextLayoutResult = textMeasurer.measure(
                            text = it.optionDisplayText,
                            style = MainTheme.typography.SubHeadMedium
                        )
                        // The label width is measured in pixels and converted to dp here, and twice the
                        // horizontal box padding is added before comparing against the small box
                        // width.
                        val textWidth = with(LocalDensity.current) {
                            // If Spacing12 is 12.dp, a 60 px label at density 2 is 30.dp, which
                            // gives 54.dp in total; the variant counts as wide only if that
                            // exceeds BoxSizes.SMALL.width.
                            MainTheme.dimensions.Spacing12 * 2 +
                                    textLayoutResult.size.width.toDp()
                        }
                        if (textWidth > BoxSizes.SMALL.width) {
                            add(it)
                        }
                    }
                }
            }

            // Elvis binds tighter than <=, so this means exactly one variant. That case picks
            // SINGLE_FREE_SIZE even when its label is wide, because it is checked before the
            // wide-label branch. A null or empty list keeps SMALL, since wideLabelVariants is then
            // null or empty.
            if (product.variants.isNullOrEmpty() == false && product.variants?.size ?: 0 <= 1) {
                sizingBoxSize = BoxSizes.SINGLE_FREE_SIZE;
            } else if (!wideLabelVariants.isNullOrEmpty()) {
                sizingBoxSize = BoxSizes.BIG;
            }

            // A null buttonState does not count as sold out, so the header and boxes still show.
            val isProductSoldOut =
                buttonState == ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSoldOut

            // The size header and size boxes are only shown while the product is not sold out
            if (!isProductSoldOut) {
                Spacer(
                    Modifier.height(MainTheme.dimensions.Spacing24)
                )
                ProductDetailsVariantHeader(
                    modifier = Modifier
                        .padding(
                            end = MainTheme.dimensions.Spacing16,
                            bottom = 10.dp
                        ),
                    optionGroupName = selection.size?.optionValues?.firstOrNull()?.groupName ?: "",
                    showSizeGuide = product.links?.hasSizeAndFit() == true,
                    showFindYourSize = product.isSizeRecommendationEnabled,
                    onSizeGuideClick = {
                        onAction(ProductDetailsAction.OnLinkRowClick(ProductLinkEvent.SizingClick))
                    },
                    onFindYourSizeClick = {
                        onAction(ProductDetailsAction.OnLinkRowClick(ProductLinkEvent.FindYourSizeClick))
                    },
                    onSelectedOptionClick = {
                        onAction(ProductDetailsAction.OnSelectedSizeClick)
                    }
                )

                // bestFitVariantId may be null and is passed on unchanged.
                VariantSizingBox(
                    sizingBoxSize,
                    product,
                    textMeasurer,
                    selection,
                    bestFitVariantId,
                    onSelectSize
                )
            }
        }
    }
}
