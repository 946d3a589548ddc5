/*
 * Shows an invoice's rendered pages one at a time in a swipeable horizontal pager, each page
 * zoomable, with a loading spinner and a "Saved to storage" dialog layered on top. The screen
 * reports its pixel width to InvoicePreviewViewModel and reads three things back from it: the list
 * of page bitmaps, a LiveData loading flag and a state flag for the dialog. Confirming the dialog
 * is the only action here that writes back to the view model.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.pages.morePage.viewModel.InvoicePreviewViewModel
import com.zensatix.store.R
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InvoicePreviewScreen(viewModel: InvoicePreviewViewModel) {
    // The pager's page count and each page's image are both read from this list, so an index from
    // the pager always stays below pages.size.
    val pages = viewModel.pagesList

    val context = LocalContext.current
    // Keyed on context so the metrics, and the width taken from them below, are looked up again
    // only when the context changes.
    val metrics = remember(context) { context.resources.displayMetrics }
    val screenWidthPx = remember(metrics) { metrics.widthPixels }

    // Pages are rendered to fit the current screen width
    LaunchedEffect(screenWidthPx){
        // The effect is keyed on the width, so it runs once on first composition and again only
        // when the width changes.
        viewModel.setRenderWidthPx(screenWidthPx)
    }

    // The count lambda reads pages.size each time the pager asks, so the page count follows the
    // list's current size.
    val pagerState = rememberPagerState { pages.size }

    // This single zoom state is passed to every page, so a zoom or pan made on one page applies to
    // the other pages as well.
    val zoomState = rememberZoomState()

    Box(
        modifier = Modifier.fillMaxSize()
    ){
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->

            Image(
                bitmap = pages[page], contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .zoomable(zoomState),
                contentScale = ContentScale.FillWidth,
            )
        }

        // A LiveData with no value yet gives null, which fails the == true test, so no spinner
        // shows until loading is set to true.
        if (viewModel.loadingState.observeAsState().value == true)
            GeneralProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )

        if (viewModel.savedDialogShown.value)
            // The dismiss callback does nothing, so tapping outside or pressing back leaves the
            // dialog open, and only the confirm button clears the flag.
            GeneralAlertDialog(
                message = "Saved to storage",
                confirmBtnText = stringResource(R.string.ok),
                dismissBtnText = "",
                onDismissRequest = { },
                onConfirmation = { viewModel.savedDialogShown.value = false },
            )
    }
}
