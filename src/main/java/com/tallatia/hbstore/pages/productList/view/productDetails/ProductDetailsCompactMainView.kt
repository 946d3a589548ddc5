/*
 * Renders the compact product-details screen as one LazyColumn fed by ProductDetailsViewModel,
 * with an add-to-bag bar that can slide in over the bottom of the list. The main composable
 * collects product, add-to-bag state and size selection from the view model. It derives scroll
 * flags from a single LazyListState and reports them back through emitAction. buildListContent
 * appends the rows in a fixed order, and the scroll helpers depend on that order: two test
 * firstVisibleItemIndex thresholds, and two look for the "same_brand" and "recently_view" item
 * keys. Taps go to the view model, mostly as ProductDetailsAction events; only the same-brand
 * header's expand state is kept locally.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.livedata.observeAsState
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.models.ProductLinkEvent
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.view.ProductListingHeader
import com.tallatia.hbstore.pages.productList.view.ProductSpecialAndDisclaimerSection
import com.tallatia.hbstore.pages.productList.view.productLinksSection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import java.util.Locale

/**
 * Scroll-driven effects are declared before the null-product return, so they are set up even while
 * nothing is shown. With no list composed, only the toolbar effect emits, and it emits false.
 */
@Composable
fun ProductDetailsCompactMainView(
    viewModel: ProductDetailsViewModel,
    isLandscape: Boolean
) {
    // Both values are observed from LiveData and stay null until the first emission. The early
    // return below waits on product only, so addToBagState can still be null when the buttons
    // render.
    val product by viewModel.productLiveData.observeAsState()
    val addToBagState by viewModel.addToBagButtonState.observeAsState()
    // The flow is collected only while the lifecycle is at least STARTED, so selection changes
    // arriving in the background are picked up when the screen resumes.
    val selection: ProductSpecSelection by viewModel.selectionState.collectAsStateWithLifecycle()
    // The list is read directly as a SnapshotStateList, and its emptiness is checked in
    // buildListContent to decide whether the recently viewed row exists.
    val recentViewProducts = viewModel.recentlyViewed
    // This one state drives both the LazyColumn and all four visibility flags, so the flags always
    // describe the list actually on screen.
    val listState: LazyListState = rememberLazyListState()
    // Wrapping the checks in derivedStateOf means this composable recomposes only when a flag
    // flips, not on every scroll frame.
    val isAddToBagBarVisible    by remember {
        derivedStateOf { isAddToBagBarVisible(listState) }
    }
    val isRecentlyViewRowVisible by remember {
        derivedStateOf { isRecentlyViewRowVisible(listState) }
    }
    val isSameBrandRowVisible   by remember {
        derivedStateOf { isSameBrandRowVisible(listState) }
    }
    val isProductNameOnToolbarVisible by remember {
        derivedStateOf { isProductNameOnToolbarVisible(listState) }
    }
    // The effect restarts on every change of the flag but acts only on true. The action is
    // therefore emitted each time the row scrolls back into view, not just the first time.
    LaunchedEffect(isSameBrandRowVisible) {
        if (isSameBrandRowVisible) {
            viewModel.emitAction(
                ProductDetailsAction.OnSameBrandRowVisible
            )
        }
    }
    LaunchedEffect(isRecentlyViewRowVisible) {
        if (isRecentlyViewRowVisible) {
            viewModel.emitAction(
                ProductDetailsAction.OnRecentlyViewRowVisible
            )
        }
    }
    // Unlike the two effects above, this one emits on both transitions, including the initial
    // false, so the toolbar can hide the name again.
    LaunchedEffect(isProductNameOnToolbarVisible) {
        viewModel.emitAction(
            ProductDetailsAction.OnShowToolBarProductName(
                isProductNameOnToolbarVisible
            )
        )
    }
    if (product == null) return
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground()),
        contentAlignment = Alignment.TopStart
    ) {

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
        ){
            // The !! is needed because a delegated property cannot be smart-cast, even after the
            // null check above.
            buildListContent(
                model = viewModel,
                list = recentViewProducts,
                product = product!!,
                isLandscape = isLandscape,
                state = addToBagState,
                selection = selection,
                context = context,
                scope = this
            )
        }
        // Aligned to BottomCenter inside the Box and declared after the LazyColumn, so the bar
        // draws on top of the list content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter)
        ) {
            // Each offset lambda returns the full width it receives, so the bar enters from and
            // leaves toward the right edge over 150 ms.
            AnimatedVisibility(
                visible = isAddToBagBarVisible,
                enter = slideInHorizontally(
                    tween(150)
                ){
                    it
                },
                exit = slideOutHorizontally(
                    tween(150)
                ){
                    it
                }
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(MaterialTheme.colors.getBackground())
                        .padding(
                            start = 10.dp,
                            top = 5.dp,
                            end = 10.dp,
                            bottom = 10.dp
                        )
                ){
                    ProductDetailsAddToBagBtn(
                        state = addToBagState,
                        onBtnClick = {
                            viewModel.emitAction(
                                ProductDetailsAction.OnAddToBagClick
                            )
                        }
                    )
                }
            }
        }
    }

}
/**
 * Rows 0 to 5 run from the gallery to the in-list add-to-bag button. A first visible index of 6
 * means that button has fully left the top, and only then does the floating bar show.
 */
private fun isAddToBagBarVisible(state: LazyListState): Boolean = state.firstVisibleItemIndex > 5

/**
 * True as soon as any part of the keyed row is laid out in the viewport. The key exists only when
 * the recently viewed list is non-empty.
 */
private fun isRecentlyViewRowVisible(state: LazyListState): Boolean {
    return state.layoutInfo
        .visibleItemsInfo
        .any { it.key == "recently_view" }
}
/**
 * Matches the key given to the same-brand products row, which is added only when sameBrandProducts
 * is non-empty.
 */
private fun isSameBrandRowVisible(state: LazyListState): Boolean {
    return state.layoutInfo
        .visibleItemsInfo
        .any { it.key == "same_brand" }

}
/**
 * Index 3 is the price row, so the flag turns true once the gallery, brand and product name rows
 * are all off the top.
 */
private fun isProductNameOnToolbarVisible(state: LazyListState): Boolean = state.firstVisibleItemIndex > 2

/**
 * Row order here is load-bearing: the index thresholds above assume gallery, brand, name, price,
 * options and add-to-bag at indices 0 to 5. Inserting an item before them shifts when the toolbar
 * name and the floating bar appear.
 */
private fun buildListContent(
    model: ProductDetailsViewModel,
    list: SnapshotStateList<Product>,
    product: Product,
    isLandscape: Boolean,
    state: ProductDetailsViewModel.Companion.AddToBagButtonState?,
    selection: ProductSpecSelection,
    context: Context,
    scope: LazyListScope
) {
    scope.item {

        // The tapped image index is forwarded unchanged in the action.
        ProductDetailsHorizontalGallery(
            list = product.images,
            onImageClick = {
                model.emitAction(
                    ProductDetailsAction.OnGalleryImageClick(
                        index = it
                    )
                )
            }
        )
    }
    //brandName
    scope.item {
        // Locale.ROOT keeps the uppercasing independent of the device locale. The three positional
        // padding values are start, top and end, with bottom left at zero.
        Text(
            text = product.brandName.uppercase(Locale.ROOT),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.SubHeadMedium,
            modifier = Modifier
                .padding(
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    model.emitAction(
                        ProductDetailsAction.OpenBrandListingPage
                    )
                }
        )
    }
    //product name
    scope.item {
        Text(
            text = product.name,
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.HeadingMedium,
            modifier = Modifier.padding(
                MainTheme.dimensions.Spacing16,
                MainTheme.dimensions.Spacing8,
                MainTheme.dimensions.Spacing16
            )
        )
    }
    //price

    scope.item {
        // The price is highlighted only in landscape.
        ProductDetailsPriceAndLabelView(
            modifier = Modifier.padding(horizontal = MainTheme.dimensions.Spacing16),
            product = product,
            highlighted = isLandscape
        )
    }

    // layout = product options
    scope.item {
        // The picker is hidden when the button state is sold out, even if the product has
        // variants. It also stays hidden when the product reports no variance.
        val hasVariance =
            (state != ProductDetailsViewModel.Companion.AddToBagButtonState.ButtonStateSoldOut) && product.hasVariance()
        if (hasVariance) {
            ProductDetailsOptionView(
                modifier = Modifier.padding(
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16
                ),
                showSizeGuide = product.links?.hasSizeAndFit() ?: false,
                sizeRecommendationEnabled = product.isSizeRecommendationEnabled,
                onSizeGuideClick = {
                    model.emitAction(
                        ProductDetailsAction.OnLinkRowClick(
                            ProductLinkEvent.SizingClick
                        )
                    )
                },
                onFindYourSizeClick = {
                    model.emitAction(
                        ProductDetailsAction.OnLinkRowClick(
                            ProductLinkEvent.FindYourSizeClick
                        )
                    )
                },
                onSizeClick = {
                    model.setAutoAddToBag()
                },
                productSpecSelection = selection,
                onSelectedSizeClick = {
                    model.emitAction(
                        ProductDetailsAction.OnSelectedSizeClick
                    )
                }
            )
        }
        // Keyed on selection, so the lookup is rebuilt whenever a new selection arrives. It yields
        // null when no size is selected or no variant id matches.
        val selectedVariant by remember(selection) {
            derivedStateOf {
                product.variants?.firstOrNull {
                    val selected = selection.size
                    selected != null && it.id == selected.id
                }
            }
        }
        val variant = selectedVariant
        // The remaining-stock message sits 4 dp-scale spacing under the options picker when that
        // is shown. Otherwise it gets the full Spacing16 gap from the price.
        if (variant != null && variant.isLastStock()) {
            RemainingItemMessage(
                selectedVariant = variant,
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = if (hasVariance) {
                        MainTheme.dimensions.Spacing4
                    } else {
                        MainTheme.dimensions.Spacing16
                    }
                )
            )
        }
    }
    scope.item {
        // Index 5 in the list; scrolling this row off screen is what brings up the floating bar.
        ProductDetailsAddToBagBtn(
            modifier = Modifier
                .padding(
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16,
                    MainTheme.dimensions.Spacing16
                )
                .height(MainTheme.dimensions.GeneralButtonHeight),
            state = state,
            onBtnClick = {
                model.emitAction(
                    ProductDetailsAction.OnAddToBagClick
                )
            }
        )
    }
    scope.item {
        // Estimates are read once per composition of this item from the view model's current
        // values.
        ProductDetailsShipmentView(
            modifier = Modifier.padding(
                MainTheme.dimensions.Spacing16,
                MainTheme.dimensions.Spacing16,
                MainTheme.dimensions.Spacing16
            ),
            standardEst = model.standardEstimate.value,
            expressEst = model.expressEstimate.value
        )
    }
    // specials and disclaimers
    scope.item {

        // Null specials or disclaimers become empty lists. A special without a details link sends
        // an empty href in the action.
        ProductSpecialAndDisclaimerSection(
            modifier = Modifier.padding(
                MainTheme.dimensions.Spacing16,
                MainTheme.dimensions.Spacing16,
                MainTheme.dimensions.Spacing16
            ),
            showDisclaimer = true,
            specialsList = ArrayList(product.specials ?: listOf()),
            disclaimerList = ArrayList(product.disclaimers ?: listOf()),
            onURLClick = { special->
                val href =
                    special._links?.details?.href ?: ""
                model.emitAction(
                    ProductDetailsAction.OnSpecialLinkClick(href)
                )
            }
        )
    }
    scope.item {

    }


    //product links

    scope.item {
        // Every link row tap is wrapped in OnLinkRowClick with the event the section supplies.
        productLinksSection(
            modifier = Modifier.padding(MainTheme.dimensions.Spacing16),
            product = product,
            endpoints = model.localizedLinks,
            onLinkAction = {
                model.emitAction(
                    ProductDetailsAction.OnLinkRowClick(
                        it
                    )
                )
            }
        )
    }
    scope.item {

    }
    //related products
    if(model.sameBrandProducts.isNotEmpty()) {

        // Header item has no key, so only the products row below is matched by the same-brand
        // visibility check.
        scope.item {
            // The description starts at three lines; "more" is offered once it overflows.
            var sameBrandDescriptionMaxLines by remember { mutableIntStateOf(3) }
            // Set by the overflow callback and cleared again when the text is expanded.
            var showSameBrandDescriptionMore by remember { mutableStateOf(false) }
            // Arguments are positional, so their order must match the ProductListingHeader
            // parameter list.
            ProductListingHeader(
                Modifier
                    .padding(
                        start = MainTheme.dimensions.Spacing16,
                        top = MainTheme.dimensions.Spacing24,
                        end = MainTheme.dimensions.Spacing16,
                        bottom = MainTheme.dimensions.Spacing16
                    )
                    .animateItem(),
                model.title.value,
                MainTheme.typography.HeadingMedium,
                model.description.value,
                model.ctas,
                model.disclaimer.value,
                sameBrandDescriptionMaxLines,
                showSameBrandDescriptionMore,
                {

                },
                { link ->
                    model.emitAction(
                        ProductDetailsAction.OnGeneralLinkClick(link)
                    )
                },
                {
                    showSameBrandDescriptionMore = true
                },
                {
                    // Expanding removes the line limit and hides "more", so the link cannot
                    // reappear for the expanded text.
                    showSameBrandDescriptionMore = false
                    sameBrandDescriptionMaxLines = Int.MAX_VALUE
                }
            )
        }
        // The key must stay "same_brand", or isSameBrandRowVisible stops firing
        // OnSameBrandRowVisible.
        scope.item(key = "same_brand") {
            ProductsListingSection(
                title = null,
                productsList = model.sameBrandProducts,
                isOnWifi = Connectivity.isConnectedWifi(context),
                isGrid = false,
                itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
                style = MainTheme.typography.HeadingMedium,
                onProductItemClick = {
                    model.onProductClick(it, true)
                },
                onProductIndexClick = {

                },
                modifier = Modifier
                    .padding(bottom = MainTheme.dimensions.Spacing24)
                    .animateItem()
            )
        }
    }
    // most recent view products
    if(list.isNotEmpty()) {
        // An empty item is placed between the two product rows only when both are present.
        if (model.sameBrandProducts.isNotEmpty()) {
            scope.item {

            }
        }
        // The key must stay "recently_view" for isRecentlyViewRowVisible to match this row.
        scope.item(key = "recently_view") {
            ProductsListingSection(
                title = stringResource(R.string.recent_view),
                productsList = list,
                isOnWifi = Connectivity.isConnectedWifi(context),
                isGrid = false,
                itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
                style = MainTheme.typography.HeadingMedium,
                onProductItemClick = {
                    model.onProductClick(it, false)
                },
                onProductIndexClick = {

                },
                modifier = Modifier.animateItem()
            )
        }
    }


    scope.item {

    }
}
