/*
 * Lays out a product-details screen in two side-by-side panes: an image gallery and a scrolling
 * details list with size buttons, price and an add-to-bag button, plus a bottom bar that can slide
 * in. TwoPaneProductDetailsMainView observes the view model's LiveData and passes the values down
 * through TopScreen into ImageColumn and ProductDetailsColumn. User actions travel back up as
 * lambdas that call view-model methods or post to its LiveData. One LazyListState is shared
 * between the details list and three derived checks, one by item index and two by item key. When
 * the add-to-bag item scrolls out of view, BottomAddToBagDetail slides in with its own name, price
 * and add-to-bag button.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarelix.android.hbx.config.Sitemap
import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.views.compose.HbxGlideImageView
import com.cheonjaeung.compose.grid.SimpleGridCells
import com.cheonjaeung.compose.grid.VerticalGrid
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.customFontFamily
import com.tallatia.hbstore.compose.theme.color.alertText
import com.tallatia.hbstore.compose.theme.color.primaryBackground
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.tallatia.hbstore.compose.theme.color.secondaryText
import com.tallatia.hbstore.compose.theme.color.sizeButtonBorder
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.jalritor.loginmodule.ui.compose.theme.mutedColor
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import com.zensatix.store.R
import timber.log.Timber

/**
 * Sticky bar shown by TwoPaneProductDetailsMainView while the in-list add-to-bag item is off
 * screen. It repeats the product name, the price and the button, so the user can add to bag
 * without scrolling back.
 */
@Composable
fun BottomAddToBagDetail(
    modifier: Modifier = Modifier,
    viewModel: ProductDetailsViewModel,
    addToBagButtonState: ProductDetailsViewModel.Companion.AddToBagButtonState?,
) {
    // Observes product itself instead of taking it as a parameter, so the bar keeps up with the
    // view model even though the caller passes only the button state.
    val product by viewModel.product.observeAsState()
    // The background is applied before the caller's modifier, so the bar stays opaque over the
    // list content behind it whatever modifier is passed in.
    Column(
        modifier = Modifier.background(MaterialTheme.colors.primaryBackground).then(modifier),
    ){
        GeneralSeparator()

        Row(modifier = Modifier
            .padding(MainTheme.dimens.spacing),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,) {
            // Weight 2 here against weight 1 for the button row gives the text column two thirds
            // and the button one third of the width left over after padding.
            Column(
                modifier = Modifier.weight(2f)
            ) {
                // A null product or a null name gives an empty title, so the bar lays out at a
                // stable height before the product loads.
                val title = product?.name?.uppercase() ?: ""
                Text(text = title, modifier = Modifier.fillMaxWidth().wrapContentHeight(), color = MaterialTheme.colors.primaryText, style = MainTheme.typography.body)

                Spacer(modifier = Modifier.height(MainTheme.dimens.smallSpacing))

                PriceRow(product = product)
            }
            Spacer(modifier = Modifier)
            // The button is right-aligned inside its third of the row.
            Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                // displayBagCreditView is true here and false in the in-list button, so only this
                // bar shows the bag credit view.
                AddToBagBtn(
                    modifier = Modifier.requiredHeight(MainTheme.dimens.buttonHeight),
                    displayBagCreditView = true,
                    buttonState = addToBagButtonState,
                ) {
                    // Uses the same handler as the in-list button, so both buttons behave the
                    // same.
                    viewModel.handleAddToBagClick()
                }
            }
        }
    }

}

/**
 * Row of underlined link texts. Each link is shown on its own condition, so the row can hold zero,
 * one or two links.
 */
@Composable
private fun GuideLinks(modifier: Modifier, product: Product, onLinkClick: (ProductLinkEvent) -> Unit){
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(
        MainTheme.dimens.spacing, Alignment.Start)){
        // A null links object counts as having no size guide, so the link is hidden.
        if( product.links?.hasSizeGuide() == true){
            val sizeGuide = stringResource(R.string.size_guide).uppercase()
            Text(text = sizeGuide,
                color = MaterialTheme.colors.primaryText,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.End,
                style = MainTheme.typography.linkText, modifier = Modifier
                    .wrapContentHeight(Alignment.Bottom)
                    .clickable { onLinkClick(ProductLinkEvent.SizingClick) })
        }
        // Shown whenever the product has size recommendation enabled, whether or not the size
        // guide link is present.
        if( product.isSizeRecommendationEnabled){
            val findYourSize = stringResource(R.string.find_your_size).uppercase()
            Text(
                text = findYourSize,
                color = MaterialTheme.colors.primaryText,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.End,
                style = MainTheme.typography.linkText, modifier = Modifier
                    .wrapContentHeight(Alignment.Bottom)
                    .clickable { onLinkClick(ProductLinkEvent.FindYourSizeClick) })
        }
    }
}

/**
 * Chooses the gallery layout from the window width class and whether the device reports a
 * hinge-angle sensor. Image taps go to the optional view model, so without one the images are not
 * interactive.
 */
@Composable
fun ImageColumn(
    modifier: Modifier,
    product: Product,
    windowSizeClass: WindowWidthSizeClass,
    model: ProductDetailsViewModel? = null) {

    val context = LocalContext.current
    // The hinge check shares this branch with Medium, so a hinged device gets the single column
    // even at Expanded width. Compact width on a device without the sensor matches neither branch,
    // and nothing is rendered.
    if( windowSizeClass == WindowWidthSizeClass.Medium
        || context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)){
        LazyColumn(modifier = modifier,
            contentPadding = PaddingValues(
                top = MainTheme.dimens.screenPadding,
                bottom = MainTheme.dimens.screenPadding,),
            verticalArrangement = Arrangement.spacedBy(MainTheme.dimens.imageSpacing, Alignment.Top),
            horizontalAlignment = Alignment.Start) {
            // The index is ignored; each image is rendered in list order.
            itemsIndexed(product.images) { _, image ->
                ProductDetailImage(image, windowSizeClass) {
                    // Safe call: with a null model the click is dropped.
                    model?.postProductImageClick(it)
                }
            }
        }
    } else if ( windowSizeClass == WindowWidthSizeClass.Expanded) {
        // Two fixed columns of equal width, with the same spacing in both directions. The bottom
        // padding uses spacing rather than screenPadding as in the column layout.
        LazyVerticalGrid(columns = GridCells.Fixed(2),
            modifier = modifier,
            contentPadding = PaddingValues(
                top = MainTheme.dimens.screenPadding,
                bottom = MainTheme.dimens.spacing,),
            verticalArrangement = Arrangement.spacedBy(MainTheme.dimens.imageSpacing),
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.imageSpacing),
            ){
            itemsIndexed(product.images) { _, image ->
                ProductDetailImage(image, windowSizeClass) {
                    model?.postProductImageClick(it)
                }
            }
        }
    }
}


/**
 * The right-hand pane: a lazy list whose item order matters to the index and key checks in
 * TwoPaneProductDetailsMainView. Item 0 is the name and item 1 a separator, and the "add_to_bag"
 * and "related_product" keys are looked up by those checks. sitemap and productNameText are
 * accepted but not read in the body. onSpecialLinkClick and onRelatedProductClick are accepted but
 * not called.
 */
@Composable
fun ProductDetailsColumn(
    modifier: Modifier,
    product: Product,
    specSelection: ProductSpecSelection,
    addToBagButtonState: ProductDetailsViewModel.Companion.AddToBagButtonState?,
    relatedProducts: ArrayList<Product>?,
    listState: LazyListState,
    selectedVariantIds: Long?,
    sitemap: Sitemap,
    productNameText: String?,
    onBrandClick: () -> Unit,
    onAddToBagBtnClick: () -> Unit,
    onSizePickerClicked: () -> Unit,
    onQtyClicked: () -> Unit,
    onProductSizeButtonClick: (ProductSpecSelection) -> Unit,
    onSpecialLinkClick: (ProductSpecial) -> Unit,
    onLinkClick: (ProductLinkEvent) -> Unit,
    onRelatedProductClick: (Product) -> Unit
){

    val context = LocalContext.current

    // listState is owned by TwoPaneProductDetailsMainView. Passing it here is what lets that
    // function observe this list's scroll position and visible items.
    LazyColumn(modifier = modifier, state = listState,
        contentPadding = PaddingValues(
            vertical = MainTheme.dimens.screenPadding
        )) {
        // Index 0. Tapping the name calls onBrandClick.
        item {
            // ---------------- Product name
            Text(text = product.name ?: "", modifier = Modifier.clickable { onBrandClick() })
        }

        item { GeneralSeparator() }

        item {
            // Size selector
            val measurer = rememberTextMeasurer()
            // Exactly one variant selects the single free-size layout. Zero variants, a null list
            // or two or more all select BIG. For example, a product with sizes S, M and L gets the
            // two-column grid.
            val sizes = if (product.variants?.size == 1) BoxSizes.SINGLE_FREE_SIZE else BoxSizes.BIG
            VariantSizingBox(
                sizes = sizes,
                product = product,
                measurer = measurer,
                productSpecSelection = specSelection,
                selectedVariantIds = selectedVariantIds,
                productSpecSelectionChanged = onProductSizeButtonClick)
        }

        item {
            // Finds the variant whose id matches the currently selected size, so the low-stock
            // message is shown only for the selected size.
            val selectedVariants = product.variants?.firstOrNull { specSelection.size?.id == it.id }
            // The message is shown only when the selected variant is flagged as the last one. With
            // no selection or no match, nothing is drawn.
            if (selectedVariants?.isLastOne == true) {
                RemainingItemMessage(variant = selectedVariants, modifier = modifier)
            }
        }

        item {
            // Variant size links
            GuideLinks(modifier = modifier, product = product, onLinkClick = onLinkClick)
        }

        item {
            // Option
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Tapping the size name calls onSizePickerClicked. A null size shows an empty
                // string.
                Text(text = specSelection.size?.name?.uppercase() ?: "", modifier = Modifier.clickable { onSizePickerClicked() })
                // Tapping the quantity calls onQtyClicked. The quantity is shown with toString, so
                // a null qty appears as the text "null".
                Text(text = specSelection.qty.toString(), modifier = Modifier.clickable { onQtyClicked() })
            }
        }
        // ---------------- Add to Bag button
        item(key = "add_to_bag") {
            // This item carries the "add_to_bag" key. While it is in the visible items, the bottom
            // bar in TwoPaneProductDetailsMainView stays hidden.
            AddToBagBtn(
                modifier = Modifier.fillMaxWidth(),
                displayBagCreditView = false,
                buttonState = addToBagButtonState,
                onClick = onAddToBagBtnClick,
            )
        }

        item { GeneralSeparator() }

        item {
            // ---------------- Available special
            Text(text = "")
        }

        item { GeneralSeparator() }

        item {
            // -----------------  Links
            Text(text = "")
        }

        item { GeneralSeparator() }

        // The "related_product" item exists only when the list is non-null and non-empty. Without
        // it, the related-product visibility check can never turn true, so no size recommendation
        // fetch starts from scrolling.
        if(!relatedProducts.isNullOrEmpty()){
            item(key = "related_product") {
                // ---------------- RecommendedForYou
            }
        }
    }
}

/**
 * Row with a fixed 12 dp stock icon followed by the alert-coloured remaining-stock text.
 */
@Composable
private fun RemainingItemMessage(variant: Variant?, modifier: Modifier){
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start))
    {

        Image(
            painter = painterResource(id = R.drawable.ic_last_stock),
            contentDescription = "Frame",
            modifier = Modifier.requiredSize(12.dp)
        )

        // A null variant or a null stock count passes -1 to the format string.
        val remainingItemMsg = stringResource(R.string.only_few_remaining, variant?.stockCount ?: -1)

        Text(text = remainingItemMsg, color = MaterialTheme.colors.alertText, style = MainTheme.typography.overline, modifier = Modifier.wrapContentHeight(Alignment.CenterVertically))
    }
}

/**
 * Grid of size buttons. The column rule comes from sizes: a single column for SINGLE_FREE_SIZE,
 * two fixed columns for BIG, and for any other value as many columns as fit at sizes.width each.
 */
@Composable
private fun VariantSizingBox(sizes: BoxSizes,
                             product: Product,
                              measurer: TextMeasurer,
                              productSpecSelection: ProductSpecSelection?,
                              selectedVariantIds: Long?,
                              productSpecSelectionChanged: (ProductSpecSelection) -> Unit,
                              ){
    // Both branches of the single-size case return the same one-column cell. The measured text
    // width is only logged.
    val cell =
        if(sizes == BoxSizes.SINGLE_FREE_SIZE) {
            if (product.variants?.get(0)?.name != null) {
                val measureInfo = measurer.measure(
                    product.variants?.get(0)?.name!!,
                    MainTheme.typography.sizeLabel
                )
                val measureSize = measureInfo.size.width.dp.toString()
                val density = LocalDensity.current

                Timber.d("measure size = $measureSize with denstity = ${measureInfo.size.width.dp}")

                SimpleGridCells.Fixed(1, false)

            } else {
                SimpleGridCells.Fixed(1, false)
            }
        } else if(sizes == BoxSizes.BIG) {
            // Two equal columns. Each button still gets sizes.width as its explicit width below.
            SimpleGridCells.Fixed(2)
        } else {
            // Adaptive fits as many columns as the width allows at a minimum of sizes.width each.
            SimpleGridCells.Adaptive(sizes.width)
        }

    // Spacing between cells is the same horizontally and vertically.
    VerticalGrid(
        columns = cell,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = MainTheme.dimens.spacing),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.sizeGridSpacing),
        verticalArrangement = Arrangement.spacedBy(MainTheme.dimens.sizeGridSpacing),
    ) {

        // Used only as a gate: if no variant has a non-empty name, the grid stays empty.
        val hasVariantAndNotBlank = product.variants?.filter { !it.name.isNullOrEmpty() }

        Timber.d("hasVariantAndNotBlank = ${hasVariantAndNotBlank?.firstOrNull()?.name}; Box Size = ${sizes.name}")

        // Once at least one variant has a name, every variant is rendered, including ones with
        // null or empty names, which show blank labels.
        if (!hasVariantAndNotBlank.isNullOrEmpty()) {
            product.variants?.forEachIndexed { _, variant ->

                val buttonSizeMod = if (sizes == BoxSizes.SINGLE_FREE_SIZE) {
                    // The single free-size button wraps its label with horizontal padding instead
                    // of taking a fixed width.
                    Modifier.wrapContentSize().padding(horizontal = MainTheme.dimens.spacing)
                } else {
                    // Every other layout uses the box's fixed width, so all buttons are the same
                    // size.
                    Modifier.width(sizes.width)
                }

                // Height is fixed for every layout, and the width modifier is chained after it.
                val height = Modifier.height(MainTheme.dimens.buttonHeight) then buttonSizeMod

                ProductSizeButtons(
                    modifier = height,
                    variant = variant,
                    selectedVariant = productSpecSelection,
                    selectedVariantIds = selectedVariantIds,
                    onButtonClick = { productSpecSelectionChanged(it) },
                )
            }
        }
    }
}

/**
 * Builds one annotated string: the price(s), then the tax label, then the saved amount with its
 * discount label, all at 13 sp bold. A null product leaves the row empty.
 */
@Composable
private fun PriceRow(product: Product?){
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
        product?.let {
            val priceText = buildAnnotatedString {

                // A true result shows two prices; false or null falls through to the single
                // selling price.
                if(product.inSaleAvailable() == true){
                    withStyle(style = SpanStyle(
                        color = MaterialTheme.colors.alertText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = customFontFamily
                    )
                    ) {
                        // On sale, the selling price comes first in the alert colour.
                        append(product.sellingPrice.priceLabel())
                    }

                    append(" ")

                    withStyle(style = SpanStyle(
                        color = MaterialTheme.colors.secondaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = customFontFamily,
                        textDecoration = TextDecoration.LineThrough,
                    )
                    ) {
                        // The original price follows, struck through in the secondary colour.
                        append(product.originalPrice.priceLabel())
                    }
                } else {
                    withStyle(style = SpanStyle(
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = customFontFamily
                    )
                    ) {
                        append(product.sellingPrice.priceLabel())
                    }
                }
                // This space is always appended after the price, even when no tax label or saved
                // amount follows.
                append(" ")
                // A null tax label skips both the label and its trailing space.
                val taxLabelText = product.taxLabel
                if (taxLabelText != null) {
                    withStyle(style = SpanStyle(
                        color = MaterialTheme.colors.secondaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = customFontFamily
                    )
                    ) {
                        // The tax label is upper-cased and shown in the secondary colour.
                        append(taxLabelText.uppercase())
                    }
                    if (taxLabelText.isNotEmpty() || taxLabelText.isNotBlank()) {
                        append(" ")
                    }
                }

                //Saved amount
                val savedAmount = product.savedAmount
                // The saved amount is shown only when present, after the tax label.
                if(savedAmount != null){
                    withStyle(style = SpanStyle(
                        color = MaterialTheme.colors.primaryText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = customFontFamily
                    )
                    ) {

                        // The resource text and discount label are joined as "X (Y)" and
                        // upper-cased. For example, if the resource gives "Save $10" and
                        // discountLabel is "20%", the appended text is "SAVE $10 (20%)". A null
                        // discountLabel would appear as "(NULL)".
                        val savedAmountAndDiscountTag = (stringResource(
                            R.string.saved_amount,
                            savedAmount.formattedValue
                        ).uppercase() + " (" + product.discountLabel + ")").uppercase()


                        append("${savedAmountAndDiscountTag.uppercase()}")
                    }
                }
            }

            Text(text = priceText)
        }
    }
}

/**
 * Loads one product image through HbxGlideImageView with a fixed aspect ratio. Tapping it passes
 * the image back to onImageClick.
 */
@Composable
fun ProductDetailImage(image: Image, windowSizeClass: WindowWidthSizeClass, onImageClick: (Image) -> Unit){
    val modifier = Modifier
    if (windowSizeClass == WindowWidthSizeClass.Medium) modifier.size(369.dp, 480.dp) else if (windowSizeClass == WindowWidthSizeClass.Expanded) modifier.size(422.dp, 549.dp)

    // The aspect ratio is applied before fillMaxWidth, so the image fills the cell's width and its
    // height follows from that width.
    HbxGlideImageView(
        filePath = image.toImageUrl(),
        contentDescription = "",
        modifier = Modifier
            .wrapContentSize()
            .aspectRatio(0.7692308f)
            .clickable { onImageClick(image) }
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modifier),
        )
}

/**
 * One selectable size button. The fill and text colours invert when it is the selected size.
 * Sold-out sizes are dimmed and ignore taps. When selectedVariantIds matches this variant, the
 * button also shows a tick and a best-fit caption.
 */
@Composable
fun ProductSizeButtons(
    modifier: Modifier = Modifier,
    variant: Variant?,
    selectedVariant: ProductSpecSelection?,
    selectedVariantIds: Long?,
    onButtonClick: (ProductSpecSelection) -> Unit,
){
    variant?.stockInfo

    // Half-alpha colours are composited over the background to get opaque dimmed colours, so the
    // border and text do not blend with whatever is behind the button.
    val soldOutBorderColor = MaterialTheme.colors.mutedColor.copy(alpha = 0.5f).compositeOver(MaterialTheme.colors.primaryBackground)
    val soldOutTextColor = MaterialTheme.colors.secondaryText.copy(alpha = 0.5f).compositeOver(MaterialTheme.colors.primaryBackground)

    // Keyed only on selectedVariant, so the comparison is recomputed when the selection object
    // changes. Both ids being null counts as selected.
    val isDefaultSelected = remember(selectedVariant) {
        Timber.d("variant?.id ${variant?.id}== selection?.size?.id ${selectedVariant?.size?.id}")
        variant?.id == selectedVariant?.size?.id
    }

    // There are 3 stock statues: OUT_OF_STOCK, LAST_ONE, NORMAL.
    val stockStatus =
        when {
            // LAST_ONE is checked first, so a last-one variant is never reported as NORMAL. A null
            // variant, or one that is neither last-one nor in stock, is OUT_OF_STOCK.
            variant?.isLastOne == true -> Variant.StockStatus.LAST_ONE
            variant?.isInStock == true -> Variant.StockStatus.NORMAL
            else -> Variant.StockStatus.OUT_OF_STOCK
        }

    // Selected buttons are filled with the primary text colour. Unselected ones use the background
    // colour.
    val containerColor = if (isDefaultSelected) MaterialTheme.colors.primaryText else MaterialTheme.colors.primaryBackground
    // Sold-out styling takes precedence over selection for the border, so a selected sold-out size
    // still gets the dimmed outline.
    val outlineColor = if (stockStatus == Variant.StockStatus.OUT_OF_STOCK) {
        soldOutBorderColor
    } else if (isDefaultSelected) {
        MaterialTheme.colors.primaryText
    } else {
        MaterialTheme.colors.sizeButtonBorder
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(space = 0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .background(color = containerColor)
            .clickable {

                // Taps on sold-out sizes are ignored, so they never change the selection.
                if (stockStatus != Variant.StockStatus.OUT_OF_STOCK) {
                    // An existing selection is copied with the new size and qty reset to 1. With
                    // no prior selection, a new one is built from the variant and a null second
                    // argument.
                    val productSpecSelection = (selectedVariant?.copy(size = variant, qty = 1) ?: ProductSpecSelection(variant, null))
                    onButtonClick(productSpecSelection)
                }
            }
            .border(BorderStroke(1.dp, outlineColor))
            .then(modifier)
        ) {

        // Text colour follows the same precedence as the outline: sold out first, then selected
        // (inverted to the background colour), then normal.
        val txtColor = if (stockStatus == Variant.StockStatus.OUT_OF_STOCK) {
            soldOutTextColor
        } else if (isDefaultSelected) {
            MaterialTheme.colors.primaryBackground
        } else {
            MaterialTheme.colors.primaryText
        }

        Text(variant?.name?.uppercase() ?: "", modifier = Modifier.wrapContentHeight(Alignment.CenterVertically), color = txtColor, textAlign = TextAlign.Center, style = MainTheme.typography.sizeLabel)

        // A sold-out caption replaces the best-fit row, so a sold-out size never shows the tick,
        // even when its id matches selectedVariantIds.
        if(stockStatus == Variant.StockStatus.OUT_OF_STOCK){
            Text(text = stringResource(id = R.string.sold_out).uppercase(), modifier = Modifier.wrapContentHeight(Alignment.CenterVertically), color = soldOutTextColor, textAlign = TextAlign.Center, style = MainTheme.typography.caption)
        } else if(selectedVariantIds != null && selectedVariantIds == variant?.id) {

            // Best-fit row. Its tint and caption colour switch when this button is also the
            // selected size, so they stay readable on the inverted fill.
            Row(
                horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.smallSpacing, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.new_tick),
                    contentDescription = "",
                    modifier = Modifier.size(11.dp),
                    colorFilter = ColorFilter.tint(if (isDefaultSelected) MaterialTheme.colors.c() else MaterialTheme.colors.primaryText)
                )
                val bestFitCaption = stringResource(id = R.string.best_fit).uppercase()

                Text(
                    text = "$bestFitCaption*",
                    color = if (isDefaultSelected) MaterialTheme.colors.c() else MaterialTheme.colors.primaryText,
                    style = MainTheme.typography.caption
                )
            }
        }
    }
}

/**
 * Places the image pane and the details pane in one horizontally padded row. It also turns the
 * details column's callbacks into view-model calls and LiveData posts.
 */
@Composable
private fun TopScreen (
    modifier: Modifier = Modifier,
    context: Context,
    windowSizeClass: WindowWidthSizeClass,
    product: Product?,
    model: ProductDetailsViewModel,
    productSpecSelection: ProductSpecSelection?,
    addToBagButtonState: ProductDetailsViewModel.Companion.AddToBagButtonState?,
    relatedProducts: ArrayList<Product>?,
    lazyListState: LazyListState,
    selectedVariantIds: Long?
){
    Row(modifier = Modifier
        .padding(horizontal = MainTheme.dimens.screenPadding)
        .then(modifier),
        horizontalArrangement = Arrangement.Start) {

        // Hinged or Medium devices split the width evenly, with both panes at weight 1. Otherwise
        // images get weight 2 against 1, so on an Expanded screen they take two thirds of the
        // space left after padding and the spacer.
        val imageColumnWeight =
            if(context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
                || windowSizeClass == WindowWidthSizeClass.Medium){
                1f
            } else{
                2f
            }

        // Neither pane is drawn until a product is loaded. The spacer between them is always
        // drawn.
        product?.let {
            ImageColumn(modifier = Modifier.weight(imageColumnWeight), product = it, windowSizeClass = windowSizeClass, model = model)
        }
        Spacer(modifier = Modifier.width(MainTheme.dimens.screenPadding))

        product?.let {

            // A null selection is replaced with an empty one, so the details column always gets a
            // non-null selection. The sitemap falls back to a default Sitemap when the config
            // chain is null.
            ProductDetailsColumn(
                modifier = Modifier.weight(1f),
                product = it,
                specSelection = productSpecSelection ?: ProductSpecSelection(null, null),
                addToBagButtonState = addToBagButtonState,
                relatedProducts = relatedProducts,
                listState = lazyListState,
                selectedVariantIds = selectedVariantIds,
                sitemap = model.mobileConfigCacheManager?.configResponse?.sitemap ?: Sitemap(),
                productNameText = model.userConfigHelper?.displayText,
                onBrandClick = {
                    model.showSizeSheet()
                },
                onAddToBagBtnClick = {
                    model.handleAddToBagClick()
                },
                onSizePickerClicked = {
                    model.requestAutoAddToBag()
                },
                onQtyClicked = {
                    model.confirmSize()
                },
                onProductSizeButtonClick = {
                    model.productSpecSelection.postValue(it)
                    if (model.addToBagButtonState.value == ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSelectSize) {
                        // Reads the button state straight from LiveData. Only SelectSize is
                        // promoted to Ready on a size tap, so any other state is left as it is.
                        model.addToBagButtonState.postValue(ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady)
                    }
                },
                onSpecialLinkClick = {
                    model.applySpecialLinks(it)
                },
                onLinkClick = {
                    model.postLinkEvent(it)
                },
                onRelatedProductClick = {
                    model.selectRelatedProduct(it)
                }
            )
        }
    }

}

/**
 * Entry point. It observes the view model, owns the scroll state shared with the details list, and
 * derives three scroll-based flags. Two of them trigger view-model side effects, and the third
 * controls the sliding bottom bar.
 */
@Composable
fun TwoPaneProductDetailsMainView(viewModel: ProductDetailsViewModel, windowSizeClass: WindowWidthSizeClass) {

    val context = LocalContext.current
    // Each observeAsState subscribes to the view model's LiveData for as long as this composable
    // stays in the composition.
    val product by viewModel.product.observeAsState()
    val productSpecSelection by viewModel.productSpecSelection.observeAsState()
    val addToBagButtonState by viewModel.addToBagButtonState.observeAsState()
    val relatedProducts by viewModel.relatedProducts.observeAsState()
    val selectedIndex by viewModel.selectedIndex.observeAsState()


    // Shared with ProductDetailsColumn through TopScreen. The derived flags below read its index
    // and visible items.
    val lazyListState = rememberLazyListState()
    // derivedStateOf makes readers recompose only when the boolean flips, not on every scroll
    // frame.
    val isShowProductNameOnToolbar by remember {
        derivedStateOf {
            isScrolledPastFirstItem(lazyListState)
        }
    }

    // Keyed on the flag, so the value is posted once on first composition (normally false) and
    // again on each flip, not on every scroll.
    LaunchedEffect(isShowProductNameOnToolbar){
        viewModel.productNameText.postValue(isShowProductNameOnToolbar)
    }

    // Turns true while the "related_product" item is among the visible items.
    val isRelatedProductVisible by remember {
        derivedStateOf {
            hasRelatedProductItem(lazyListState)
        }
    }

    // Fetches each time the related-product item turns visible. Scrolling it away and back
    // triggers another fetch.
    LaunchedEffect(isRelatedProductVisible){
        if(isRelatedProductVisible){
            viewModel.fetchSizeRecommendation()
        }
    }

    // Turns true while the in-list add-to-bag item is visible.
    val hasAddToBagItem by remember {
        derivedStateOf { hasAddToBagItem(lazyListState = lazyListState) }
    }


    Column(
        modifier = Modifier
    ) {
        // selectedIndex is passed as the last positional argument, which TopScreen receives as
        // selectedVariantIds. Weight 1 lets the panes take all height not used by the bottom bar.
        TopScreen(modifier = Modifier.weight(1f),
            context, windowSizeClass, product, viewModel, productSpecSelection, addToBagButtonState, relatedProducts, lazyListState = lazyListState, selectedIndex)

        // Offsets of "it" are the bar's full width, so it slides in from and out past the right
        // edge over 150 ms.
        AnimatedVisibility(
            visible = !hasAddToBagItem,
            enter = slideInHorizontally(
                animationSpec = tween(
                    durationMillis = 150
                ),
                initialOffsetX = { it }
            ),
            exit = slideOutHorizontally(
                animationSpec = tween(
                    durationMillis = 150
                ),
                targetOffsetX = { it }
            )
        ) {
            // Shown only while the in-list add-to-bag item is off screen, so exactly one of the
            // two buttons is visible at a time.
            BottomAddToBagDetail(modifier = Modifier, viewModel = viewModel, addToBagButtonState = addToBagButtonState)
        }

    }
}

/**
 * True once index 2 or later is the first visible item. With the name at 0 and a separator at 1,
 * scrolling the size selector to the top gives 2 > 1, so the result is true.
 */
private fun isScrolledPastFirstItem(lazyListState: LazyListState): Boolean {
    return lazyListState.firstVisibleItemIndex > 1
}


/**
 * The key must match the one given to the related-products item in ProductDetailsColumn, or the
 * fetch never runs.
 */
private fun hasRelatedProductItem(lazyListState: LazyListState): Boolean{
    return lazyListState.layoutInfo.visibleItemsInfo.any { it.key == "related_product" }
}

/**
 * The key must match the add-to-bag item in ProductDetailsColumn. If it does not, the bottom bar
 * always shows.
 */
private fun hasAddToBagItem(lazyListState: LazyListState): Boolean{
    return lazyListState.layoutInfo.visibleItemsInfo.any { it.key == "add_to_bag" }
}
