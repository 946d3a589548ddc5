/*
 * Renders the product-details screen for the current window width. Compact widths get a
 * single-pane view, while Medium and Expanded widths get a two-pane view. On every recomposition,
 * the chosen layout flag and the width class are pushed into the view model. The error dialog,
 * progress spinner and added-to-bag banner are emitted after the layout inside the same Box, so
 * they draw above it. loading and addedToBagDisplay are observed as LiveData state, while
 * errorMessage is read directly through value.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.quarelix.android.hbx.productList.views.AddedToBag
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.progressIndicatorColor
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.store.R

@Composable
fun ProductDetailsMainView(
    viewModel: ProductDetailsViewModel,
    windowSizeClass: WindowSizeClass,
) {
    // Null until the LiveData first emits, which is why the spinner check compares with true.
    val isLoading = viewModel.loading.observeAsState().value
    val errorMessage = viewModel.errorMessage.value
    val addedToBagDisplayObject = viewModel.addedToBagDisplay.observeAsState().value

    // as a base content view
    // use a Box
    Box(
        Modifier.fillMaxSize()
    ) {

        // based on selected size class
        when (windowSizeClass.widthSizeClass) {
            WindowWidthSizeClass.Compact -> {
                // Runs during composition, so the flag is set again each time this branch
                // recomposes, not only when the width class changes.
                viewModel.setFlagged(true)
                ProductDetailsCompactMainView(
                    viewModel = viewModel,
                    flagged = true
                )
            }
            // Medium and Expanded are handled the same way: no flag and a two-pane view that
            // receives the width class.
            WindowWidthSizeClass.Medium -> {
                viewModel.setFlagged(false)
                TwoPaneProductDetailsMainView(
                    viewModel = viewModel,
                    windowWidthSizeClass = windowSizeClass.widthSizeClass
                )
            }
            WindowWidthSizeClass.Expanded -> {
                viewModel.setFlagged(false)
                TwoPaneProductDetailsMainView(
                    viewModel = viewModel,
                    windowWidthSizeClass = windowSizeClass.widthSizeClass
                )
            }
        }

        // Called after the pane view has been emitted, so the view model receives the width class
        // only after the layout has been chosen.
        viewModel.setWindowWidthClass(windowSizeClass.widthSizeClass)

        // display error dialog if
        //  errorMessage string is not empty
        //  Dismiss = error message cleared
        //  Confirm = no action
        if (errorMessage.isNotEmpty()) {
            // Dismissing sets the message to an empty string, which makes the check above false
            // and removes the dialog on the next recomposition. Confirm does nothing.
            GeneralAlertDialog(
                title = errorMessage,
                message = "",
                confirmText = HbxMainApplication.instance().getString(R.string.ok),
                dismissClicked = { viewModel.errorMessage.value = "" },
                confirmClicked = { }
            )
        }

        // loading indicator on top
        if (isLoading == true) {
            // Emitted after the content, so it sits centred over the panes.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(MainTheme.spacing.progressIndicatorSize),
                color = MaterialTheme.colors.progressIndicatorColor,
                strokeWidth = MainTheme.spacing.progressIndicatorStrokeWidth
            )
        }

        // Pinned to the top centre of the Box, so the banner appears above everything else.
        Column(
            Modifier
                .fillMaxHeight()
                .wrapContentHeight()
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The banner shows only while the LiveData holds a value. Tapping it sets
            // dialogVisible to true.
            if (addedToBagDisplayObject != null) {
                AddedToBag(
                    addedToBagDisplayObject = addedToBagDisplayObject,
                    dialogClicked = {
                        viewModel.dialogVisible.value = true
                    }
                )
            }
        }
    }
}
