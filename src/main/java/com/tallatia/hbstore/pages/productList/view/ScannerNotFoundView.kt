/*
 * Renders the screen shown when a scan finds nothing: a heading and description, then one or two
 * action buttons, and, when products are supplied, a separator and a product listing below. The
 * caller holds all state. This composable reads its parameters plus the current context and
 * configuration, and reports each tap back through the matching lambda. The `showTryAgain` flag
 * picks which buttons appear, and the product list's emptiness decides whether the listing section
 * is composed at all.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

/**
 * Stateless entry point. Every user action goes out through a callback. The value returned by
 * `onProductClick` is discarded here.
 */
@Composable
fun DisplayScannerNotFoundView (
    showTryAgain: Boolean,
    listTitle: String,
    windowSizeClass: WindowSizeClass,
    productList: List<Product>,
    onScanAnotherClick: () -> Unit,
    onSwitchToInputPage: () -> Unit,
    onInputPageTryAgain: () -> Unit,
    onProductClick: (product: Product) -> Unit?,
    onProductTitleClick: () -> Unit,

)
{


    // Wi-Fi status is a plain call rather than observed Compose state, so a network change alone
    // does not recompose this view. It is re-read only when something else triggers recomposition,
    // and it is passed on to the listing as `isOnWifi`.
    val haveWifi = Connectivity.isConnectedWifi(LocalContext.current)

    // Captured at the top of the body so `screenWidthDp` is available when the item width is
    // computed below.
    val configuration = LocalConfiguration.current
    // The outer column fills the available space and scrolls vertically, so the header, buttons
    // and listing scroll together as one unit.
    Column(
        modifier = Modifier
            .background(Color.Transparent)
            .fillMaxHeight()
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(bottom = MainTheme.dimensions.Spacing12),
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(
                    start = MainTheme.dimensions.Spacing16,
                    end = MainTheme.dimensions.Spacing16,
                    top = MainTheme.dimensions.Spacing12,
                    bottom = MainTheme.dimensions.Spacing12
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        )
        {
            Text(
                text = stringResource(id = R.string.scanner_empty_title),
                color = getPrimary( MaterialTheme.colors),
                style = MainTheme.typography.HeadingMedium,
            )

            Text(
                text = stringResource(id = R.string.scanner_empty_description),
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = MainTheme.dimensions.Spacing16,
                    end = 0.dp,
                    bottom = MainTheme.dimensions.Spacing12
                ),
                color = getPrimary( MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium,
            )

            // Selects the button set. When true, only Try again is shown, and it calls
            // `onInputPageTryAgain`. When false, two buttons are shown: Scan another and Enter
            // manually.
            if (showTryAgain) {
                DisplayGeneralBorderButton(
                    title = stringResource(id = R.string.try_again),
                    textColor = Color.Black,
                    modifier = Modifier.padding(
                        vertical = MainTheme.dimensions.Spacing16
                    ),
                    onClickCallback = {
                        onInputPageTryAgain()
                    },
                    backgroundColor = Color.Transparent,
                    borderColor = Color.Black
                )
            } else {

                // An outlined button with black text on a transparent background, set visually
                // apart from the filled manual-entry button below it.
                DisplayGeneralBorderButton(
                    title = stringResource(id = R.string.scan_another),
                    textColor = Color.Black,
                    modifier = Modifier.padding(
                        vertical = MainTheme.dimensions.Spacing16
                    ),
                    onClickCallback = {
                        onScanAnotherClick()
                    },
                    backgroundColor = Color.Transparent,
                    borderColor = Color.Black
                )
                // Adds Spacing24 of gap on top of the Spacing16 vertical padding that each button
                // already carries.
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
                // A filled black button with white text that calls `onSwitchToInputPage`.
                DisplayGeneralBorderButton(
                    title = stringResource(id = R.string.scanner_enter_manually),
                    textColor = Color.White,
                    modifier = Modifier.padding(
                        vertical = MainTheme.dimensions.Spacing16
                    ),
                    onClickCallback = {
                        onSwitchToInputPage()
                    },
                    backgroundColor = Color.Black,
                    borderColor = Color.Transparent
                )
            }

        }
        // An empty list composes neither the separator nor the listing, so the screen ends after
        // the buttons.
        if ( productList.isNotEmpty() ){
            // Thin separator line above the product list
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(getSeparator(MaterialTheme.colors)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ){
            }
            // A compact width turns the staggered grid off, while medium and expanded widths turn
            // it on. `isGrid` is passed as false in both cases.
            val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
            // The width is computed from the full screen width in dp regardless of size class. For
            // example, a 360 dp screen passes 360f to the helper.
            val itemWidth = getCompactItemWidth(
                screenWidth = configuration.screenWidthDp.toFloat()
            )

            // The title and heading style come from the caller's `listTitle` and the theme. Item
            // taps forward the tapped `Product` to `onProductClick`, and title taps call
            // `onProductTitleClick`.
            ProductsListingSection(title = listTitle,
                isOnWifi = haveWifi,
                productsList = productList,
                isStaggeredGrid = ! isCompactWidth,
                isGrid = false,
                itemWidth = itemWidth,
                style = MainTheme.typography.HeadingMedium,
                onProductItemClick = {
                    onProductClick( it )
                },
                onProductIndexClick = {},
                onTitleClick = {
                    onProductTitleClick()
                }
            )
        }
    }
}
