/*
 * Draws the product details screen from a ProductDetailsViewModel: it picks a two-pane or
 * single-pane body by window width class, then stacks overlays over it in one Box. The overlays
 * are an error dialog, a loading spinner, an added-to-bag banner, an image gallery, a variant
 * picker and size notes. Later Box children draw above earlier ones, so the sheets and gallery
 * cover the body and banner. Each overlay shows only while its view-model state is set. The user's
 * actions go back to the view model as ProductDetailsAction values or direct state writes, which
 * hide the overlays again.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.os.Build
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.product.Variant
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.productFilters.view.SizeNotesBottomSheet
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.view.AddedToBagLayout
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.tallatia.hbstore.utils.pxToDp
import com.zensatix.store.R

/**
 * Callbacks wrapped in remember(viewModel) keep the same lambda across recompositions and are
 * rebuilt only when a different view model is passed.
 */
@Composable
fun ProductDetailsMainView(
    viewModel : ProductDetailsViewModel,
    windowSizeClass : WindowSizeClass
) {
    val isLoading = viewModel.loadingState.observeAsState()
    val alertMessage = viewModel.errorMessage.value
    val addedToBagState by viewModel.addedToBagLiveData.observeAsState()

    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.getBackground()),
        contentAlignment = Alignment.TopStart,
    ) {
        // Medium and Expanded widths share the two-pane layout, which still gets the exact width
        // class to tell them apart.
        when (windowSizeClass.widthSizeClass) {
            WindowWidthSizeClass.Expanded, WindowWidthSizeClass.Medium -> {
                TwoPaneProductDetailsMainView(
                    viewModel = viewModel,
                    windowSize = windowSizeClass.widthSizeClass
                )
            }

            WindowWidthSizeClass.Compact -> {
                // Compact width always gets the single-pane layout, here with isLandscape taken
                // from the current orientation.
                ProductDetailsCompactMainView(
                    viewModel = viewModel,
                    isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
                )
            }

            else -> {}
        }
        // This runs during composition, so the view model is told the width class again on every
        // recomposition of this content, not only when it changes.
        viewModel.updateWindowWidth(windowSizeClass.widthSizeClass)

        // The dialog stays up until OK is pressed, because dismissing does nothing. OK sets the
        // message to an empty string, which fails this check and removes the dialog.
        if(alertMessage.isNotEmpty()) {
            GeneralAlertDialog(
                message =  alertMessage,
                confirmBtnText = HbxMainApplication.instance.getString(R.string.ok),
                onConfirmation = remember(viewModel) {
                    {
                        viewModel.errorMessage.value = ""
                    }
                },
                dismissBtnText = "",
                onDismissRequest = remember {
                    {
                        // 'do nothing'
                    }
                }
            )
        }

        // A null loading state counts as not loading; only an explicit true shows the centered
        // spinner.
        if(isLoading.value == true) {
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }

        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.TopCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The banner appears only while addedToBagLiveData holds an item, and tapping it asks
            // the view model to go to checkout.
            addedToBagState?.let {
                AddedToBagLayout(
                    item = it,
                    onItemClick = remember(viewModel) {
                        {
                            viewModel.emitAction(ProductDetailsAction.NavigateToCheckoutPage)
                        }
                    })
            }
        }

        // The gallery overlay is shown only while galleryImageIndex is zero or more; its value is the
        // selected image index, so -1 hides it, and the image click below sends -1 to close it.
        if (viewModel.galleryImageIndex.intValue >= 0) {
            // On Android 15 (API 35), coordinates are based on pixels and needs to be converted to dp accordingly.
            val top = if (Build.VERSION.SDK_INT >= 35) viewModel.topBarHeight.toFloat().pxToDp() else 0.dp
            // Below API 35 both paddings are 0.dp, so the gallery gets 0f for top and bottom; the
            // floats passed on are the raw dp values.
            val bottom = if (Build.VERSION.SDK_INT >= 35) viewModel.bottomBarHeight.toFloat().pxToDp() else 0.dp
            GalleryPagerScreen(
                imageList = viewModel.productLiveData.value?.images ?: listOf(),
                onDismiss = remember(viewModel) {
                    {
                        viewModel.emitAction(ProductDetailsAction.OnGalleryImageClick(-1))
                    }
                },
                initIndex = viewModel.galleryImageIndex.intValue,
                topPadding = top.value,
                bottomPadding = bottom.value,
                onShare = remember(viewModel) {
                    { index: Int ->
                        viewModel.emitAction(ProductDetailsAction.OnShareGalleryImage(index))
                    }
                }
            )
        }

        if (viewModel.showVariantPicker.value) {
            // If no size is selected, selectedId falls back to 0L. bestFitId comes from the size
            // recommendation, so the sheet can mark the current and the recommended variant.
            ProductDetailsVariantBottomSheet(
                list = viewModel.productLiveData.value?.variants ?: listOf(),
                selectedId = viewModel.selectionState.value.size?.id ?: 0L,
                bestFitId = viewModel.sizeRecommendationId.longValue,
                onDismiss = remember(viewModel) {
                    {
                        // Dismissing the picker goes through cancelAutoAddToBag rather than
                        // writing showVariantPicker directly.
                        viewModel.cancelAutoAddToBag()
                    }
                },
                onVariantSelected = remember(viewModel) {
                    { variant: Variant ->
                        viewModel.selectVariant(variant)
                    }
                })
        }

        // Unlike the variant picker, this sheet is closed by writing showSizeNotes directly: its
        // dismiss sets the flag to false, and this check then drops the sheet.
        if (viewModel.showSizeNotes.value) {
            SizeNotesBottomSheet(
                showMessage = true, onDismiss = remember(viewModel) {
                    {
                        viewModel.showSizeNotes.value = false
                    }
                })
        }
    }
}
