/*
 * Renders one wishlist product card at a fixed width as a vertical column: the cover image with an
 * optional selection checkbox, the brand and name, and, once the product has loaded, the price,
 * size guide, size picker and add-to-bag button. The composable keeps no state of its own apart
 * from remembered interaction sources. Expansion, edit mode and selection all come from the
 * caller, which must recompose with new values for the card to change. Each tap is wrapped in a
 * WishesAction by the private notify helpers at the end and passed to the single onAction
 * callback.
 */
package com.tallatia.hbstore.pages.wishlist.view.wishes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.bag.view.RoundCheckBox
import com.tallatia.hbstore.pages.bag.view.RoundCheckBoxDefaults
import com.tallatia.hbstore.pages.bag.view.SectionField
import com.tallatia.hbstore.pages.productList.view.ProductListingItemPrice
import com.tallatia.hbstore.pages.productList.view.productDetails.ProductDetailsAddToBagBtn
import com.tallatia.hbstore.pages.productList.view.productDetails.SizeGuideView
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.model.WishesDisplayObject
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.store.R
import java.util.Locale

/**
 * isExpanded shows or hides the size picker and the add-to-bag button. isEditMode dims unselected
 * images, shows the checkbox and disables add-to-bag.
 */
@Composable
fun WishesExpandedRow(
    width: Dp,
    isExpanded: Boolean,
    isEditMode: Boolean,
    isSelected: Boolean,
    displayObject: WishesDisplayObject,
    onAction: (WishesAction) -> Unit,
) {
    // A display object without a product returns early, so the card emits nothing rather than a
    // placeholder.
    val product = displayObject.product ?: return
    val context = LocalContext.current
    // The Wi-Fi state is read again on every recomposition and passed to getImageHref when the
    // cover image URL is built.
    val isConnectedWifi = Connectivity.isConnectedWifi(context);
    // A tap anywhere on the card reports a product view. With indication = null no ripple is
    // drawn, and the remembered interaction source keeps the same instance across recompositions.
    Column(
        modifier = Modifier
            .width(width)
            .fillMaxHeight()
            .background(MaterialTheme.colors.getBackground())
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { notifyProductViewClicked(onAction, displayObject) }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            // A missing cover image falls through the elvis to the literal default URL. In edit
            // mode an unselected item is drawn at 0.65 alpha and a selected one at full alpha.
            // Outside edit mode the alpha is always 1.0.
            HbxGlideImage(
                url = product.coverImage?.getImageHref(isConnectedWifi, false) ?: "",
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.76f) // Predefined Image Aspect Ratio
                    .alpha(if (isEditMode && !isSelected) 0.65f else 1.0f)
            )
            // The checkbox is stacked on the image inside the Box, aligned to the centre of the
            // end edge and inset from the end and bottom by the 16 spacing token.
            if (isEditMode) {
                //Add Check Mark
                RoundCheckBox(
                    checked = isSelected,
                    onCheckedChange = { notifyEditModeSelected(onAction, displayObject, it) },
                    modifier = Modifier
                        .padding(
                            end = MainTheme.dimensions.Spacing16,
                            bottom = MainTheme.dimensions.Spacing16
                        )
                        .align(Alignment.CenterEnd),
                    colors = RoundCheckBoxDefaults.colors(
                        selectedColor = MaterialTheme.colors.getPrimary(),
                        tickColor = MaterialTheme.colors.getBackground(),
                        borderColor = MaterialTheme.colors.getPrimary(),
                        unSelectedBorderColor = MaterialTheme.colors.getUnselected()
                    )
                )
            }
        }
        // Uppercasing with Locale.ROOT makes the result independent of the device locale, so a
        // brand containing "i" is not turned into a dotted capital under a Turkish locale.
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing8))
        //Brand Name
        Text(
            text = product.brandName.uppercase(Locale.ROOT),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.SubHeadMedium,
            textAlign = TextAlign.Start,
            maxLines = 1
        )
        //Product Name
        Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing4))
        // Setting both minLines and maxLines to 2 reserves exactly two lines for every name. Cards
        // with short and long names then keep the same height up to this point.
        Text(
            text = product.name,
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium,
            textAlign = TextAlign.Start,
            maxLines = 2,
            minLines = 2
        )
        //Price
        if (displayObject.isProductLoaded) {
            // Until isProductLoaded is true, the card shows only the image, brand and name.
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing8))
            ProductListingItemPrice(product = product)

            // A sold-out product stops after the price, with no size guide, size picker or
            // add-to-bag button.
            if (!product.isSoldOut) {
                //Size Guide
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))

                // The size guide needs both variants and a size-and-fit link. The == true
                // comparison treats a null links object as false.
                if(product.hasVariance() && product.links?.hasSizeAndFit() == true){
                    SizeGuideView(isImageVisible = false, onClick = {
                        notifySizeGuideClicked(onAction, displayObject)
                    })
                    Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing8))
                }
                // The size picker appears only for products with variants and only while the card
                // is expanded.
                if (product.hasVariance() && isExpanded) {
                    SectionField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(MainTheme.dimensions.GeneralButtonHeight)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = { notifySizePickerClicked(onAction, displayObject) }
                            ),
                        style = MainTheme.typography.BodySmall,
                        color = when(displayObject.selectedVariant?.size?.optionDisplayText.isNullOrEmpty()){
                            // When no size text is chosen, whether it is null or empty, the
                            // secondary colour makes the value look like a placeholder. The
                            // primary colour is used once a size is picked. The select_size
                            // fallback below replaces only a null text.
                            true -> MaterialTheme.colors.getSecondary()
                            else -> MaterialTheme.colors.getPrimary()
                        },
                        value = displayObject.selectedVariant?.size?.optionDisplayText ?: stringResource(
                            id = R.string.select_size
                        ),
                    )
                    Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
                }
                if (isExpanded) {
                    // Inside this Column the weighted spacer takes up the remaining height, so the
                    // button sits at the bottom of the full-height card.
                    Spacer(modifier = Modifier.weight(1.0f))
                    // The button's visual state comes from the display object. It is disabled in
                    // edit mode, so taps made while selecting items cannot add to the bag.
                    ProductDetailsAddToBagBtn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(MainTheme.dimensions.GeneralButtonHeight),
                        state = displayObject.addToBagButtonState,
                        enabled = !isEditMode,
                        onBtnClick = { notifyAddToBagClicked(onAction, displayObject) }
                    )
                }
            }
        }

    }
}

/**
 * Each notify helper wraps the same display object in one WishesAction subtype and hands it to
 * onAction, leaving all handling to the caller.
 */
private fun notifySizePickerClicked(
    onAction: (WishesAction) -> Unit,
    displayObject: WishesDisplayObject
) {
    onAction(WishesAction.OnSizePickerClicked(displayObject))
}

private fun notifyAddToBagClicked(
    onAction: (WishesAction) -> Unit,
    displayObject: WishesDisplayObject
) {
    onAction(WishesAction.OnAddToBagButtonClicked(displayObject))
}

/**
 * Called from the checkbox's change callback with the new checked value. Only the display object
 * is placed into the action.
 */
private fun notifyEditModeSelected(
    onAction: (WishesAction) -> Unit,
    displayObject: WishesDisplayObject,
    selected: Boolean
) {
    onAction(WishesAction.OnEditModeSelected(displayObject))
}

private fun notifySizeGuideClicked(
    onAction: (WishesAction) -> Unit,
    displayObject: WishesDisplayObject
) {
    onAction(WishesAction.OnSizeGuideClicked(displayObject))
}

/**
 * Raised by the click modifier on the outer Column, so a tap on any part of the card that does not
 * handle its own clicks reports a product view.
 */
private fun notifyProductViewClicked(
    onAction: (WishesAction) -> Unit,
    displayObject: WishesDisplayObject
) {
    onAction(WishesAction.OnProductViewClicked(displayObject))
}
