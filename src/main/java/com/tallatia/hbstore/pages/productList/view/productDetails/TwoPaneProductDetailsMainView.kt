/*
 * Builds a two-pane product details screen in Jetpack Compose: an image gallery beside a scrolling
 * details list, plus a bottom bar with the name, price and add-to-bag button that slides in and
 * out. TwoPaneProductDetailsMainView observes the view model's LiveData and StateFlow values and
 * passes them down through TopScreen, which splits one row between ImageColumn and
 * ProductDetailsColumn. A single LazyListState is shared between the top-level view and the
 * details list. Derived states read its first visible index and the keys of its visible items to
 * toggle the toolbar title and the bottom bar, and to report row visibility to the view model.
 * User input flows back as ProductDetailsAction values through emitAction, or through
 * updateSelection for size choices, while ProductSizeButtons derives colours and labels from each
 * Variant's stock state.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quarelix.android.hbx.config.Sitemap
import com.quarelix.android.hbx.revamp.product.Variant
import com.cheonjaeung.compose.grid.SimpleGridCells
import com.cheonjaeung.compose.grid.VerticalGrid
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.fontFamily
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSuccess
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.store.R
import timber.log.Timber

@Composable
fun TwoPaneProductDetailsMainView(
    viewModel: ProductDetailsViewModel,
    windowSize : WindowWidthSizeClass
) {

    // Used only by TopScreen, to ask the package manager whether the device has a hinge angle
    // sensor.
    val context = LocalContext.current

    // The product stays null until the LiveData emits, and TopScreen draws neither pane while it
    // is null.
    val product by viewModel.productLiveData.observeAsState()
    val selectionState = viewModel.selectionState.collectAsStateWithLifecycle()
    val addToBagButtonState by viewModel.addToBagButtonState.observeAsState()
    val bestFitVariantId = viewModel.sizeRecommendationId.longValue

    // Duration in milliseconds, used by both the slide-in and the slide-out of the bottom bar.
    val easingTime = 150
    // The state is hoisted here and handed to the details LazyColumn, so the derived states below
    // can watch that list's scroll position and its visible item keys.
    val listState = rememberLazyListState()

    /** Toolbar title & logo visibility */
    val isListScrolled = remember { derivedStateOf { isListScrolled(listState) } }
    // The effect is keyed on the boolean, so it restarts only when the value flips. The toolbar
    // action is therefore sent once at first composition and once per change, for both true and
    // false.
    LaunchedEffect(isListScrolled.value) {
        viewModel.emitAction(ProductDetailsAction.OnShowToolBarProductName(isListScrolled.value))
    }

    /** Check whether the add to bag row has been dispatched to visible area */
    val hasAddToBagRow = remember { derivedStateOf { hasAddToBagRow(listState) } }


    /** Check whether the same brand row has been dispatched to visible area */
    val hasSameBrandRow = remember { derivedStateOf { hasSameBrandRow(listState) } }
    // The effect restarts whenever the flag changes but sends the action only when it becomes
    // true. Scrolling the row out of view and back in sends it again.
    LaunchedEffect(hasSameBrandRow.value){
        if(hasSameBrandRow.value) viewModel.emitAction(ProductDetailsAction.OnSameBrandRowVisible)
    }

    /** Check whether the recentlyViewRow has been dispatched to visible area */
    val hasRecentlyViewedRow =
        remember { derivedStateOf { hasRecentlyViewedRow(listState) } }
    // This follows the same pattern as the same-brand row, sending the action each time the
    // recently viewed row re-enters the visible area.
    LaunchedEffect(hasRecentlyViewedRow.value){
        if(hasRecentlyViewedRow.value) viewModel.emitAction(ProductDetailsAction.OnRecentlyViewRowVisible)
    }

    // TopScreen is weighted 1f, so it fills whatever height the bottom bar leaves. When the bar
    // slides out, the top area grows to the full height.
    Column {

        /** Product images and details area */
        TopScreen(
            modifier = Modifier.weight(1f),
            context,
            windowSize,
            product = product,
            viewModel,
            selection = selectionState.value,
            buttonState = addToBagButtonState,
            listState,
            bestFitVariantId = bestFitVariantId,
        )

        /** Bottom add to bag detail area */
        AnimatedVisibility(
            visible = !hasAddToBagRow.value,
            enter = slideInVertically (
                animationSpec = tween(easingTime),
            ) {
                // The initial offset is the bar's full height, so it enters from just below the
                // bottom edge.
                it
            },
            exit = slideOutVertically(
                animationSpec = tween(easingTime)
            ) {
                // It exits by moving down its full height, which takes it fully off screen.
                it
            }
        ) {
            // The bar is shown only while the add-to-bag item in the details list is not visible.
            // Usually only one add-to-bag button is on screen at a time.
            BottomAddToBagDetail(
                modifier = Modifier,
                viewModel,
                buttonState = addToBagButtonState
            )
        }
    }
}

/**
 * The caller's modifier, which carries the weight, is chained after the start padding, so the
 * padding is applied first and the weight still reaches the parent Column.
 */
@Composable
private fun TopScreen(
    modifier: Modifier = Modifier,
    context: Context,
    windowSize : WindowWidthSizeClass,
    product: Product?,
    viewModel: ProductDetailsViewModel,
    selection: ProductSpecSelection?,
    buttonState : ProductDetailsViewModel.Companion.AddToBagButtonState?,
    listState : LazyListState,
    bestFitVariantId : Long?
){
    Row(modifier = Modifier
        .padding(start = MainTheme.dimensions.Spacing24)
        .then(modifier)
    ) {

        // This is the image pane's weight against the details pane's weight of 1f. On hinge-sensor
        // devices or Medium width, the split is 1:1. Otherwise it is 2:1, for example about two
        // thirds of the width left after the 24dp spacer goes to images.
        val productViewFraction = when{
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE) -> { 1f }//Fold Device
            windowSize == WindowWidthSizeClass.Medium -> { 1f }
            else -> {2f}
        }

        // While the product is null, only the spacer is laid out in this row.
        if (product != null) {
            ImageColumn(
                modifier = Modifier.weight(productViewFraction),
                product,
                windowSize,
                viewModel
            )
        }

        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing24))

        if (product != null) {
            // A null selection becomes ProductSpecSelection(null), and a missing cached sitemap
            // becomes a default Sitemap(). The size click first updates the selection, then moves
            // the button from SelectSize to Ready. postValue delivers that change later on the
            // main thread, not immediately.
            ProductDetailsColumn(
                modifier = Modifier.weight(1f),
                product,
                viewModel,
                specSelection = selection ?: ProductSpecSelection(null),
                buttonState = buttonState,
                listState = listState,
                bestFitVariantId = bestFitVariantId,
                sitemap = viewModel.mobileConfigCacheManager?.cachedConfig?.sitemap ?: Sitemap(),
                htmlTemplate = viewModel.userConfigHelper.getHtmlTemplate(),
                onProductSizeButtonClick = { viewModel.updateSelection(it)
                    if(viewModel.addToBagButtonState.value == ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSelectSize) viewModel.addToBagButtonState.postValue(ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateReady) },
                onAction = {viewModel.emitAction(it) }
            )
        }
    }
}

/**
 * Chooses the gallery layout from the window class and the hinge feature. The hinge check comes
 * first, so a foldable at Expanded width still gets one column. A Compact window on a device
 * without a hinge matches neither branch and draws nothing.
 */
@Composable
fun ImageColumn(
    modifier: Modifier,
    product: Product,
    windowSize: WindowWidthSizeClass,
    viewModel: ProductDetailsViewModel? = null
){

    val context = LocalContext.current

    if(windowSize == WindowWidthSizeClass.Medium || context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)){
        LazyColumn(modifier = Modifier.then(modifier), contentPadding = PaddingValues(vertical = MainTheme.dimensions.Spacing24), verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16, Alignment.Top), horizontalAlignment = Alignment.Start){

            itemsIndexed(product.images) { _, image ->
                ProductDetailImage(image = image, windowSize = windowSize) {
                    // The index comes from indexOf on the clicked image, so it is the first equal
                    // entry in the list. When viewModel is null, clicks do nothing.
                    viewModel?.emitAction(ProductDetailsAction.OnGalleryImageClick(product.images.indexOf(it)))
                }
            }

        }
    } else if(windowSize == WindowWidthSizeClass.Expanded){
        // Uses two fixed columns with 16dp gaps in both directions; each cell's width is half the
        // pane minus the gap.
        LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.then(modifier), contentPadding = PaddingValues(vertical = MainTheme.dimensions.Spacing24), verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16), horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16)){
            itemsIndexed(product.images) { _, image ->
                ProductDetailImage(image = image, windowSize = windowSize) {
                    viewModel?.emitAction(ProductDetailsAction.OnGalleryImageClick(product.images.indexOf(it)))
                }
            }
        }
    }


}

/**
 * True once the first visible item is the third or later, so scrolling past the first two items
 * (the brand and the name) switches the toolbar to show the product name.
 */
private fun isListScrolled(state : LazyListState) : Boolean{
    // This is read inside derivedStateOf, so scrolling within the same item range does not
    // recompose the caller. Only a change in the returned boolean does.
    return state.firstVisibleItemIndex > 1
}

@Composable
fun ProductDetailImage(
    image: Image,
    windowSize: WindowWidthSizeClass,
    onImageClick: (Image) -> Unit
){

    val modify = Modifier

    // The sizes computed here are not applied to the image below.
    if(windowSize == WindowWidthSizeClass.Medium) {
        modify.size(width = 369.dp, height = 480.dp)
    } else if(windowSize == WindowWidthSizeClass.Expanded) {
        modify.size(width = 422.dp, height = 549.dp)
    }

    // The 0.76 aspect ratio sets height as width divided by 0.76, so a 380dp-wide cell is 500dp
    // tall. The clicked image is passed back so the caller can work out its index. An empty
    // content description is given.
    HbxGlideImage(
        image.getBestImageUrl(),
        "",
        modify
            .wrapContentSize()
            .aspectRatio(0.76f)
            .clickable { onImageClick(image)}
            .fillMaxWidth()
            .wrapContentHeight()
            .then(modify),
    )

}

@Composable
fun ProductDetailsColumn(
    modifier: Modifier,
    product: Product,
    viewModel: ProductDetailsViewModel,
    specSelection: ProductSpecSelection,
    buttonState: ProductDetailsViewModel.Companion.AddToBagButtonState?,
    listState: LazyListState,
    bestFitVariantId : Long?,
    sitemap : Sitemap,
    htmlTemplate : String?,
    onProductSizeButtonClick : (ProductSpecSelection) -> Unit,
    onAction : (action : ProductDetailsAction) -> Unit
){

    val context = LocalContext.current

    // The shared listState is attached here, and it is what the visibility checks in this file
    // read. Brand and name must stay at indexes 0 and 1 for isListScrolled to switch the toolbar
    // after them.
    LazyColumn(modifier = Modifier.then(modifier), state = listState, contentPadding = PaddingValues(vertical = MainTheme.dimensions.Spacing24)){

        item{
            // Each row is built by a helper object whose content composable is called inside
            // with(...).
            with(ProductBrandTitleItem(product, viewModel)) { Content() }
        }

        item{ with(ProductDetailsNameItem(product)) { ProductNameItem() } }

        item{
            with(ProductDetailsPriceItem(product)) { ProductPriceItem() }
        }

        item {
            // A missing recommendation is passed on as -1.
            with(ProductDetailsVariantSection(product = product, buttonState = buttonState, selection = specSelection, onAction = onAction, bestFitVariantId = bestFitVariantId?: -1, onSelectSize = onProductSizeButtonClick)) { VariantSection() }
        }
        //Variant row drawn separately if exists
        item {
            with(ProductDetailsSelectedVariantItem(specSelection, product, buttonState, modifier)) { SelectedVariantItem() }
        }

        //Action row 1 (Add to bag)
        item(key = "add_to_bag") {
            // hasAddToBagRow looks for the key "add_to_bag" on this item. Renaming the key on
            // either side stops the bottom bar from hiding.
            with(ProductDetailsAddToBagItem(buttonState, onAction)) { AddToBagItem() }
        }

        //Shipment info section.
        item {
            with(ShipmentSectionContent(viewModel)) { showShipmentSection() }
        }

        item {
            with(SpecialsAndDisclaimersContent(product, onAction)) { showSpecialsAndDisclaimers() }
        }

        item {
            GeneralSeparator(Modifier.padding(top = MainTheme.dimensions.Spacing24, end = MainTheme.dimensions.Spacing16))
        }

        item{
            with(ProductLinksContent(product, viewModel, onAction, htmlTemplate)) { showProductLinks() }
        }

        //Same brand product row
        if (viewModel.sameBrandProducts.isEmpty()) {

        } else{
            // The separator, header and product row are added only when sameBrandProducts has
            // entries. With an empty list, no same-brand item exists and its visibility action is
            // never sent.
            item {
                GeneralSeparator(Modifier.padding(top = MainTheme.dimensions.Spacing24, end = MainTheme.dimensions.Spacing16))
            }
            item {
                with(ProductDetailsHeaderItem(viewModel)) { Content() }
            }
            item(key = "same_brand") {
                // hasSameBrandRow looks up the key "same_brand" on this item.
                with(ProductsSectionItem(viewModel, context)) { Content() }
            }
        }

        //Recently viewed row
        if (viewModel.recentlyViewed.isEmpty()) {

        } else{
            // The recently viewed section follows the same rule: both its items are added only
            // when the list is non-empty.
            item {
                GeneralSeparator(Modifier.padding(top = MainTheme.dimensions.Spacing24, end = MainTheme.dimensions.Spacing16))
            }
            item(key = "recently_view") {
                // hasRecentlyViewedRow looks up the key "recently_view" on this item.
                with(ProductDetailsRecentViewItem(viewModel, context)) { RecentViewItem() }
            }
        }

    }
}

/**
 * Draws one size button whose colours, strike-through and second line all come from the variant's
 * stock status and from whether it is selected. A null variant is treated as out of stock and
 * shows empty text.
 */
@Composable
fun ProductSizeButtons(
    modifier: Modifier = Modifier,
    variant: Variant?,
    selection: ProductSpecSelection?,
    bestFitVariantId : Long?,
    onButtonClick : (ProductSpecSelection) -> Unit
){

    // This runs on every recomposition, before isLastOne and isInStock are read below.
    variant?.updateStockStatus()

    // Half-alpha colours are composited over the background, which gives opaque, faded colours for
    // the sold-out border and text.
    val outOfStockBorderColor = getBoarderInput(MaterialTheme.colors).copy(alpha = 0.5f).compositeOver(getBackground(MaterialTheme.colors))
    val outOfStockTextColor = getSecondary(MaterialTheme.colors).copy(alpha = 0.5f).compositeOver(getBackground(MaterialTheme.colors))

    val isSelected = remember(selection) {
        Timber.d("variant?.id ${variant?.id}== selection?.size?.id ${selection?.size?.id}")
        // A button counts as selected when its variant id equals the selected size's id. If both
        // are null, null == null also counts as selected.
        variant?.id == selection?.size?.id
    }

    // Precedence is last-one first, then in-stock, and anything else, including a null variant, is
    // out of stock.
    val variantStatus = if(variant?.isLastOne == true) Variant.StockStatus.LAST_ONE
        else if(variant?.isInStock == true) Variant.StockStatus.NORMAL
        else Variant.StockStatus.OUT_OF_STOCK

    // For the background, selection wins over sold out. For the border and text below, sold out
    // wins over selection. For example, a selected sold-out variant gets a primary fill with a
    // faded border and faded text.
    val backgroundColor =
        if (isSelected) getPrimary(MaterialTheme.colors)
        else if (variantStatus == Variant.StockStatus.OUT_OF_STOCK) getUnselected(MaterialTheme.colors)
        else getBackground(MaterialTheme.colors)

    val borderColor =
        if (variantStatus == Variant.StockStatus.OUT_OF_STOCK) outOfStockBorderColor
        else if (isSelected) getPrimary(MaterialTheme.colors)
        else getBoarderInput(MaterialTheme.colors)

    val textContent : String = variant?.optionDisplayText ?: ""

    val textColor =
        if (variantStatus == Variant.StockStatus.OUT_OF_STOCK)  outOfStockTextColor
        else if (isSelected)  getBackground(MaterialTheme.colors)
        else  getPrimary(MaterialTheme.colors)

    /** Column start */
    Column(
        verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(5.dp))
            .clickable {
                // Taps on sold-out buttons are ignored. Otherwise the existing selection is copied
                // with this variant and 1, or a new ProductSpecSelection is made from the variant
                // when there is no selection yet.
                if (variantStatus != Variant.StockStatus.OUT_OF_STOCK) {onButtonClick(
                    selection?.copy(
                        variant,
                        1
                    )
                        ?: ProductSpecSelection(variant)
                )}
            }
            .border(
                BorderStroke(1.dp, borderColor),
                RoundedCornerShape(5.dp)
            )
            .then(modifier)
    ) {


        /** Part 1 Size / Sold Out */
        Text(
            textContent,
            modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
            color = textColor,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = MainTheme.typography.SubHeadMedium,
            textDecoration =
            if (variantStatus == Variant.StockStatus.OUT_OF_STOCK) TextDecoration.LineThrough else null
        )

        // The second line shows "sold out", or a best-fit tick and label when this variant's id
        // equals bestFitVariantId, or nothing at all. The sold-out case is checked first, so a
        // sold-out best-fit variant shows only "sold out".
        if (variantStatus == Variant.StockStatus.OUT_OF_STOCK){
            Text(
                stringResource(id = R.string.sold_out),
                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                color = outOfStockTextColor,
                textAlign = TextAlign.Center,
                style = MainTheme.typography.SubHeadSmall
            )

        }
        else if(bestFitVariantId != null && bestFitVariantId == variant?.id){
            // Direct match.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing8, Alignment.CenterHorizontally)
            ) {

                // The tick and the label switch to the background colour when the button is
                // selected, so they stay readable on the primary fill.
                Image(painter = painterResource(id = R.drawable.new_tick), contentDescription = "", modifier = Modifier.size(11.dp),
                    colorFilter =
                    if (isSelected) ColorFilter.tint(getBackground(MaterialTheme.colors))
                    else ColorFilter.tint(getSuccess(MaterialTheme.colors))
                )

                Text(
                    stringResource(id = R.string.best_fit),
                    color = if (isSelected) getBackground(MaterialTheme.colors) else getSuccess(MaterialTheme.colors),
                    style = MainTheme.typography.BodySmall
                )

            }

        }
    }
    /** Column end */

}

@Composable
fun RemainingItemMessage(
    selectedVariant: Variant?,
    modifier: Modifier
){
    // The end padding is appended after the caller's modifier.
    Row(
        modifier = modifier.then(Modifier.padding(end = MainTheme.dimensions.Spacing24)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start)
     ) {
        Image(
            painter = painterResource(id = R.drawable.ic_last_stock),
            contentDescription = "Frame",
            modifier = Modifier.requiredSize(12.dp)
        )
        // A null variant shows -1 as the remaining quantity.
        Text(
            text = stringResource(R.string.only_few_remaining, selectedVariant?.availableQuantity ?: -1),
            modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
            color =  getError(MaterialTheme.colors),
            style = MainTheme.typography.BodySmall
        )
    }
}

/**
 * Picks the grid columns from the box size and lays out one ProductSizeButtons per variant. BIG
 * uses two fixed columns, and SMALL uses adaptive columns with the enum width as the minimum.
 * SINGLE_FREE_SIZE uses a single column in both of its branches.
 */
@Composable
internal fun VariantSizingBox(
    sizes : BoxSizes,
    product : Product,
    textMeasurer: TextMeasurer,
    selection: ProductSpecSelection?,
    bestFitVariantId: Long?,
    onButtonClick : (ProductSpecSelection) -> Unit
){

    val gridCells = if(sizes == BoxSizes.SINGLE_FREE_SIZE){
        if (product.variants?.get(0)?.optionDisplayText != null) {
            val measureResult = textMeasurer.measure(text = product.variants?.get(0)?.optionDisplayText!!, style = MainTheme.typography.SubHeadMedium)
            val dpValue = Dp(measureResult.size.width.toFloat()).toString()
            val density = LocalDensity.current
            val measureDP = Dp(measureResult.size.width.toFloat())
            Timber.d("measure size = ${dpValue} with denstity = ${measureDP}")
            SimpleGridCells.Fixed(1, false)
        } else {
            SimpleGridCells.Fixed(1, false)
        }
    } else if(sizes == BoxSizes.BIG) {
        SimpleGridCells.Fixed(2)
    } else {
        SimpleGridCells.Adaptive(sizes.width)
    }

    VerticalGrid(
        columns = gridCells,
        modifier = Modifier.padding(end = MainTheme.dimensions.Spacing24).fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
        verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
    ) {

        // Buttons are drawn only if at least one variant has non-empty display text. In that case
        // every variant gets a button, including any with empty text. A null variants list draws
        // nothing.
        val hasVariantAndNotBlank = product.variants?.filter { it.optionDisplayText.isNotEmpty() }
        Timber.d("hasVariantAndNotBlank = ${hasVariantAndNotBlank?.firstOrNull()?.optionDisplayText}; Box Size = ${sizes.name}")
        if (hasVariantAndNotBlank.isNullOrEmpty().not()){
            product.variants?.forEach {variant ->
                val modifier = if (sizes == BoxSizes.SINGLE_FREE_SIZE){
                    Modifier.wrapContentSize().padding(horizontal = MainTheme.dimensions.Spacing8)
                } else{
                    Modifier.width(sizes.width)
                }
                // Every button gets the general button height, followed by the width rule chosen
                // above.
                ProductSizeButtons(Modifier.height(MainTheme.dimensions.GeneralButtonHeight).then(modifier), variant, selection, bestFitVariantId){
                    onButtonClick(it)
                }
            }
        }
    }
}

/**
 * Renders the sticky bar with its own observation of productLiveData rather than a product passed
 * in. While that value is null, the name is empty and PriceRow draws nothing.
 */
@Composable
fun BottomAddToBagDetail(
    modifier: Modifier = Modifier,
    viewModel: ProductDetailsViewModel,
    buttonState : ProductDetailsViewModel.Companion.AddToBagButtonState?
){

    val productState = viewModel.productLiveData.observeAsState()

    Column(modifier = Modifier
        .background(getBackground(MaterialTheme.colors))
        .then(modifier)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        //Separator
        GeneralSeparator()

        //Product name and price
        Row(
            modifier = Modifier
                .padding(horizontal = MainTheme.dimensions.Spacing24, vertical = MainTheme.dimensions.Spacing8)
            , verticalAlignment = Alignment.CenterVertically
            , horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The name and price column has weight 2 against the button row's weight 1, so it
            // takes two thirds of the width left after padding.
            Column(
                Modifier
                    .weight(2f)
                    .padding(end = MainTheme.dimensions.Spacing32)
                    ,
                verticalArrangement = Arrangement.Top ,
                horizontalAlignment = Alignment.Start
            ) {

                val productName = productState.value?.name ?: ""
                Text(
                    text = productName,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    color =  getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.SubHeadMedium
                )

                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing8))

                PriceRow(product = productState.value)

            }

            Spacer(Modifier)

            Row(
                Modifier.weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The first modifier fixes the height to the general button height. The second
                // sets a 120dp minimum width with 8dp of horizontal padding.
                ProductDetailsAddToBagBtn(
                    Modifier.requiredHeight(MainTheme.dimensions.GeneralButtonHeight),
                    buttonState,
                    Modifier
                        .widthIn(min = 120.dp)
                        .padding(horizontal = MainTheme.dimensions.Spacing8)
                ) {
                    // Tapping the button always emits OnAddToBagClick here, whatever the button
                    // state.
                    viewModel.emitAction(ProductDetailsAction.OnAddToBagClick)
                }
            }

        }

    }
}


@Composable
private fun PriceRow(product: Product?){
    // Builds one annotated string: the price, then optional tax, savings and sold-out parts. For a
    // sale product with tax and savings, this reads as struck original, sale price, tax, saved
    // text with "(discountLabel)", each followed by a space.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start
    ){
        product?.let { product ->

            val annotatedString = buildAnnotatedString {

                //Original price if any
                if(product.inSaleAvailable()){
                    // On sale, the original price is struck through in the secondary colour and
                    // the selling price is shown in the error colour.
                    withStyle(SpanStyle(color = getSecondary(MaterialTheme.colors),
                        textDecoration = TextDecoration.LineThrough)){
                        append(product.originalPrice.priceLabel())
                    }
                    append(" ")
                    withStyle(SpanStyle(color = getError(MaterialTheme.colors))){
                        append(product.sellingPrice.priceLabel())
                    }
                } else{
                    withStyle(SpanStyle(color = getPrimary(MaterialTheme.colors))){
                        append(product.sellingPrice.priceLabel())
                    }
                }
                // A space is always added after the price, even when nothing follows it.
                append(" ")

                //Tax label if any
                val tax = product.taxLabel
                if(tax != null){
                    withStyle(SpanStyle(color = getSecondary(MaterialTheme.colors), fontWeight = FontWeight.Light, fontSize = 12.sp, fontFamily = fontFamily)){
                        append(tax)
                    }
                    // A space follows the tax only when the tax label is non-empty.
                    if(tax.isNotEmpty() || tax.isNotBlank()) append(" ")
                }

                //You save label if any
                val saving = product.savedAmount
                if (saving != null){
                    withStyle(SpanStyle(fontSize = 12.sp, color = getPrimary(MaterialTheme.colors))){
                        // The saved text comes from a string resource filled with the display
                        // amount, with the discount label added in parentheses.
                        append(stringResource(R.string.saved_amount, saving.display) + " (${product.discountLabel})")
                    }
                    // A space follows the saving only when its display text is non-empty.
                    if(saving.display.isNotEmpty()) append(" ")
                }

                // "Sold out" comes last, after any trailing space from the earlier parts.
                if(product.isSoldOut){
                    withStyle(SpanStyle(color = getError(MaterialTheme.colors), fontSize = 14.sp)){
                        append(stringResource(R.string.sold_out))
                    }
                }
            }

            Text(
                text                = annotatedString,
                style               = MainTheme.typography.BodyMedium,
            )

        }
    }
}

private fun hasAddToBagRow(state : LazyListState) : Boolean{
    // Returns true when any item in the current layout, even a partly visible one, carries the
    // "add_to_bag" key. It is read inside derivedStateOf, so the caller recomposes only when the
    // result flips.
    return state.layoutInfo.visibleItemsInfo.find {
        it.key == "add_to_bag"
    } != null
}


private fun hasSameBrandRow(state: LazyListState) : Boolean{
    // This is the same lookup as hasAddToBagRow, for the "same_brand" key. It stays false when the
    // same-brand section is not in the list at all.
    return state.layoutInfo.visibleItemsInfo.find {
        it.key == "same_brand"
    } != null
}

private fun hasRecentlyViewedRow(state: LazyListState) : Boolean{
    // This is the same lookup, for the "recently_view" key. It stays false whenever recentlyViewed
    // is empty.
    return state.layoutInfo.visibleItemsInfo.find {
        it.key == "recently_view"
    } != null
}

/** Size box widths for the variant buttons: small boxes fit short size names, big ones two per row. */
enum class BoxSizes(val width: Dp) {
    /**
     * SMALL's width serves both as the minimum adaptive column width and as each button's fixed
     * width.
     */
    SMALL(72.dp),
    /**
     * BIG is paired with two fixed columns, and each button is 160dp wide.
     */
    BIG(160.dp),
    /**
     * VariantSizingBox does not read this width: free-size buttons wrap their content and use a
     * single column.
     */
    SINGLE_FREE_SIZE(72.dp)
}
