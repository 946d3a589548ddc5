/*
 * Renders one wishlist entry as a compact row. A swipe wrapper reveals a remove label, and the
 * inner content shows the image, brand and name, plus price, size guide, size picker and
 * add-to-bag controls once the product is loaded. Each user interaction goes through a private
 * dispatch helper, which wraps the display object in a WishesAction and hands it to the single
 * onAction callback. The row holds no selection or size state of its own; which controls appear is
 * decided by showVariants, isEditMode, isSelected and the display object's loaded, sold-out and
 * variant flags.
 */
package com.tallatia.hbstore.pages.wishlist.view.wishes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.compose.view.ProductViewImageSize
import com.tallatia.hbstore.pages.bag.view.RoundCheckBoxDefaults
import com.tallatia.hbstore.pages.bag.view.RoundCheckBox
import com.tallatia.hbstore.pages.bag.view.SectionField
import com.tallatia.hbstore.pages.productList.view.ProductListingItemPrice
import com.tallatia.hbstore.pages.productList.view.productDetails.ProductDetailsAddToBagBtn
import com.tallatia.hbstore.pages.productList.view.productDetails.SizeGuideView
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.model.WishesDisplayObject
import com.tallatia.hbstore.utils.getImageHref
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.store.R

import de.charlex.compose.RevealDirection
import de.charlex.compose.RevealSwipe

/**
 * Wraps the row content in a swipeable container whose hidden end area is a remove label on the
 * error colour, with square corners.
 */
@Composable
fun WishesCompactRow(
    showVariants: Boolean,
    isEditMode: Boolean,
    isSelected: Boolean,
    displayObject: WishesDisplayObject,
    onAction: (WishesAction) -> Unit
) {
    // The same width sets both the maximum reveal distance and the hidden box, so a full swipe
    // exposes exactly the label area.
    val revealWidth = 75.dp
    // Only an end-to-start swipe opens the reveal, and the hidden content is placed at the end
    // side.
    RevealSwipe(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        enableSwipe = true,
        maxRevealDp = revealWidth,
        directions = setOf(RevealDirection.EndToStart),
        hiddenContentEnd = {
            Box(modifier = Modifier.width(revealWidth)) {
                // The remembered interaction source with a null indication makes the label
                // tappable without a ripple.
                Text(
                    text = stringResource(R.string.remove),
                    modifier = Modifier.wrapContentSize().align(Alignment.Center).clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        // Swiping alone does not remove anything; a delete action is emitted only
                        // when the revealed label is tapped.
                        dispatchDeleteWishesClick(onAction, displayObject)
                    },
                    color = getBackground(MaterialTheme.colors)
                )
            }
        },
        backgroundCardEndColor = colorResource(id = R.color.error),
        shape = RoundedCornerShape(0.dp)
    ) {
        // All parameters are forwarded unchanged, so the row behaves the same with or without the
        // swipe wrapper.
        WishesCompactContent(showVariants, isEditMode, isSelected, displayObject, onAction)
    }
}

/**
 * onAction defaults to a no-op, so this content can be drawn on its own, such as in a preview,
 * without handling actions.
 */
@Composable
fun WishesCompactContent(showVariants: Boolean, isEditMode: Boolean, isSelected: Boolean, displayObject: WishesDisplayObject, onAction: (WishesAction) -> Unit = {}) {
    // When the display object has no product, nothing is drawn, not even the separator.
    val product = displayObject.product ?: return
    val context = LocalContext.current
    // The Wi-Fi check is passed to getImageHref to choose which cover image link to load.
    val isConnectedWifi = Connectivity.isConnectedWifi(context)
    // Measuring the column's height intrinsically gives the checkbox row's fillMaxHeight a bound,
    // which lets the checkbox centre against the image and text.
    Column(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max).background(getBackground(MaterialTheme.colors))) {
        // Padding comes before clickable, so the 16 dp margin is outside the tap area; a tap
        // anywhere inside it opens the product.
        Row(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(MainTheme.dimensions.Spacing16).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { dispatchProductViewClick(onAction, displayObject) }) {
            // In edit mode, a checkbox and a 16 dp spacer come before the image and push the rest
            // of the row toward the end.
            if (isEditMode) {
                Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
                    // The checked state always comes from isSelected; tapping only emits an
                    // action, and the checkbox changes only when the caller passes a new value.
                    RoundCheckBox(
                        checked = isSelected,
                        onCheckedChange = { dispatchEditModeSelected(onAction, displayObject, it) },
                        colors = RoundCheckBoxDefaults.colors(
                            selectedColor = getPrimary(MaterialTheme.colors),
                            tickColor = getBackground(MaterialTheme.colors),
                            borderColor = getPrimary(MaterialTheme.colors),
                            unSelectedBorderColor = getUnselected(MaterialTheme.colors)
                        )
                    )
                }
                Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
            }
            // A missing cover image gives a null url, which is replaced by an empty string before
            // it reaches the image loader.
            val url = product.coverImage?.getImageHref(isConnectedWifi, false)
            // In inspection mode, a filled box of the same size stands in for the Glide image, and
            // fixed sample text stands in for the brand and name.
            if (LocalInspectionMode.current) {
                Box(modifier = Modifier.size(ProductViewImageSize.BIG.width, ProductViewImageSize.BIG.height).background(getSecondary(MaterialTheme.colors)))
            } else {
                HbxGlideImage(url = url ?: "", contentDescription = null, modifier = Modifier.size(ProductViewImageSize.BIG.width, ProductViewImageSize.BIG.height))
            }
            Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
            Column {
                Text(text = if (LocalInspectionMode.current) "ASICS" else product.brandName.uppercase(), color = getPrimary(MaterialTheme.colors), style = MainTheme.typography.SubHeadMedium)
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing8))
                Text(text = if (LocalInspectionMode.current) "Gel-Kayano 14" else product.name, color = getPrimary(MaterialTheme.colors), style = MainTheme.typography.SubHeadMedium)
                // Until the product is loaded, only the brand and name are shown, with no price or
                // purchase controls.
                if (displayObject.isProductLoaded) {
                    // A sold-out product gets a 16 dp gap before the price instead of 24 dp,
                    // because nothing follows the price.
                    Spacer(modifier = Modifier.height(if (product.isSoldOut) MainTheme.dimensions.Spacing16 else MainTheme.dimensions.Spacing24))
                    ProductListingItemPrice(product)
                    // Sold-out products stop at the price; they show no size guide, size picker or
                    // add-to-bag button.
                    if (!product.isSoldOut) {
                        if (product.hasVariance()) {
                            // A null links object compares unequal to true, so the size guide is
                            // hidden in that case.
                            if (product.links?.hasSizeAndFit() == true) {
                                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
                                SizeGuideView(isImageVisible = false) { dispatchSizeGuideClick(onAction, displayObject) }
                            }
                            if (showVariants) {
                                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
                                // The picker is capped at 160 dp wide. It shows the selected size
                                // in the primary colour, or the select_size text in the secondary
                                // colour when no size text exists.
                                SectionField(
                                    modifier = Modifier.widthIn(0.dp, 160.dp).height(MainTheme.dimensions.GeneralButtonHeight).clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { dispatchSizePickerClick(onAction, displayObject) },
                                    style = MainTheme.typography.SubHeadMedium,
                                    color = if (displayObject.selectedVariant?.size?.optionDisplayText.isNullOrEmpty()) getSecondary(MaterialTheme.colors) else getPrimary(MaterialTheme.colors),
                                    value = displayObject.selectedVariant?.size?.optionDisplayText ?: stringResource(id = R.string.select_size)
                                )
                                // A 4 dp gap separates the picker from the add-to-bag button below
                                // it.
                                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing4))
                            }
                        } else {
                            // Products without variance get a 16 dp gap in place of the size
                            // section, so the button keeps its spacing below the price.
                            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
                        }
                        // The button depends only on showVariants, not on variance, so
                        // single-variant products get it too. It stays visible but disabled in
                        // edit mode.
                        if (showVariants) {
                            ProductDetailsAddToBagBtn(modifier = Modifier.widthIn(0.dp, 160.dp).height(MainTheme.dimensions.GeneralButtonHeight), state = displayObject.addToBagButtonState, enabled = !isEditMode) { dispatchAddToBagClick(onAction, displayObject) }
                        }
                    }
                }
            }
        }
        // The separator is drawn under the padded row, inside the background, so it spans the full
        // width.
        GeneralSeparator()
    }
}

/**
 * Each helper below wraps the display object in one WishesAction type and passes it straight to
 * onAction.
 */
private fun dispatchDeleteWishesClick(onAction: (WishesAction) -> Unit, displayObject: WishesDisplayObject) {
    onAction(WishesAction.OnDeleteWishesClicked(displayObject))
}

private fun dispatchAddToBagClick(onAction: (WishesAction) -> Unit, displayObject: WishesDisplayObject) {
    onAction(WishesAction.OnAddToBagButtonClicked(displayObject))
}

/**
 * The emitted action carries only the display object, not the new checked value.
 */
private fun dispatchEditModeSelected(onAction: (WishesAction) -> Unit, displayObject: WishesDisplayObject, isSelect: Boolean) {
    onAction(WishesAction.OnEditModeSelected(displayObject))
}

private fun dispatchSizePickerClick(onAction: (WishesAction) -> Unit, displayObject: WishesDisplayObject) {
    onAction(WishesAction.OnSizePickerClicked(displayObject))
}

private fun dispatchSizeGuideClick(onAction: (WishesAction) -> Unit, displayObject: WishesDisplayObject) {
    onAction(WishesAction.OnSizeGuideClicked(displayObject))
}

private fun dispatchProductViewClick(onAction: (WishesAction) -> Unit, displayObject: WishesDisplayObject) {
    onAction(WishesAction.OnProductViewClicked(displayObject))
}
