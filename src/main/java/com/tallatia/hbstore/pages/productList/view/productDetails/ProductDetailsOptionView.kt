/*
 * Renders the size option block of a product details screen: a variant header above a tappable
 * field showing the chosen size. The size entry of the ProductSpecSelection supplies both the
 * header's group name and the field's text and color. Every click goes to a caller lambda, so the
 * view keeps no selection state.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getTextPlaceholder
import com.tallatia.hbstore.pages.bag.view.SectionField
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.zensatix.store.R

@Composable
fun ProductDetailsOptionView(
    modifier: Modifier = Modifier,
    showSizeGuide: Boolean,
    sizeRecommendationEnabled: Boolean,
    productSpecSelection: ProductSpecSelection,
    onSizeGuideClick: () -> Unit,
    onFindYourSizeClick: () -> Unit,
    onSizeClick: () -> Unit,
    onSelectedSizeClick: () -> Unit,
) {
            // Only the first option value's group name is used; if size, its option values or that
            // first entry is missing, the header gets an empty string.
            val optionGroupName = productSpecSelection.size?.optionValues?.firstOrNull()?.groupName ?: ""


            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .then(modifier),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The two flags are handed to the header as they are, and its selected-option tap
                // goes straight to onSelectedSizeClick.
                ProductDetailsVariantHeader(
                    optionGroupName = optionGroupName,
                    onSizeGuideClick = {
                        onSizeGuideClick()
                    },
                    onFindYourSizeClick = {
                        onFindYourSizeClick()
                    },
                    modifier = Modifier,
                    showSizeGuide = showSizeGuide,
                    showFindYourSize = sizeRecommendationEnabled,
                    onSelectedOptionClick = onSelectedSizeClick

                )


                    // Remembered so the same interaction source survives recomposition; with
                    // indication set to null the field shows no ripple when tapped.
                    val interactionSource = remember { MutableInteractionSource() }

                    // This local value shadows the parameter, so the caller's modifier reaches
                    // only the Column, and the tap target is this fixed-height, full-width row.
                    val modifier = Modifier
                        .padding(top = 10.dp)
                        .fillMaxWidth()
                        .height(MainTheme.dimensions.Spacing12)
                        .clickable(
                            interactionSource = interactionSource, indication = null,
                            onClick = onSizeClick
                        )



                    // Primary color marks a chosen size; a null or empty display text gets the
                    // placeholder color.
                    val color = if (!productSpecSelection.size?.optionDisplayText.isNullOrEmpty()) {
                        MaterialTheme.colors.getPrimary()
                    } else {
                        MaterialTheme.colors.getTextPlaceholder()
                    }
                    // Only a null display text is replaced by the select-size string; an empty one
                    // is shown as an empty value in placeholder color.
                    val text = productSpecSelection.size?.optionDisplayText?.toString() ?: stringResource(R.string.select_size)

                    SectionField(
                        modifier = modifier,
                        style = MainTheme.typography.BodyMedium,
                        color = color,
                        verticalPadding = 0.dp,
                        value = text
                    )

            }


}
