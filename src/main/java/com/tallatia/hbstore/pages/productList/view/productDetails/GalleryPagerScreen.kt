/*
 * Shows a list of product images in a full-screen dialog where the user swipes between pages,
 * pinch-zooms, shares the current image or closes the gallery. GalleryPagerScreen sets up the
 * dialog window, then builds a pager of images, a top-right share and close bar, and a bottom row
 * of page dots drawn by GalleryPageDot. One PagerState is shared by the pager, the share action
 * and every dot, so a swipe, a dot tap and the initial scroll all move the same page index. One
 * zoom state is attached to every page and also hides and disables the dots while zoomed in.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.zensatix.sdk.api.model.symfony.Image as SymfonyImage
import com.zensatix.store.R

import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable
import kotlinx.coroutines.launch

/**
 * topPadding and bottomPadding are plain Float values added as dp to the spacing of the top bar
 * and the dot row, so the caller can keep both clear of the system bars the content is drawn
 * under. onShare gets the page index at the moment of the tap, not initIndex.
 */
@Composable
fun GalleryPagerScreen(
    imageList: List<SymfonyImage>,
    initIndex: Int = 0,
    topPadding: Float,
    bottomPadding: Float,
    onDismiss: () -> Unit,
    onShare: (currentIndex: Int) -> Unit
) {
    // Back press goes through onDismissRequest and so reaches onDismiss, while taps outside do
    // nothing; turning off the platform default width lets fillMaxSize cover the whole screen
    // width.
    val properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = false,
        usePlatformDefaultWidth = false,
        decorFitsSystemWindows = false
    )
    Dialog(onDismissRequest = { onDismiss() }, properties = properties) {
        // Inside Dialog content the host view's parent provides the dialog window; the cast throws
        // if that parent is not a DialogWindowProvider.
        val dialogWindow = (LocalView.current.parent as DialogWindowProvider).window
        // Bar colors are set only below VANILLA_ICE_CREAM, matching both bars to the gallery
        // background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            dialogWindow.statusBarColor = MaterialTheme.colors.getBackground().toArgb()
            dialogWindow.navigationBarColor = MaterialTheme.colors.getBackground().toArgb()
        }
        // No layout limits together with decorFitsSystemWindows = false let the dialog draw under
        // the status and navigation bars, which is why the overlays add topPadding and
        // bottomPadding.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // Zero dim keeps the screen behind the dialog from being darkened.
        dialogWindow.setDimAmount(0f)

        // The page count is read through a lambda, so it follows imageList; an empty list gives
        // zero pages and no dots.
        val pagerState = rememberPagerState(pageCount = { imageList.count() })
        val zoomState = rememberZoomState()
        // The page dots react only when the scale crosses 1.55, not on every small zoom change,
        // because derivedStateOf recomposes readers only when the boolean flips.
        val isZoomed by remember { derivedStateOf { zoomState.scale > 1.55f } }
        // Keyed on initIndex, so it runs on entry and again only if initIndex changes; an
        // out-of-range value, such as 3 with two images, skips the scroll and leaves page 0
        // showing. The move is animated from page 0, not a jump.
        LaunchedEffect(initIndex) {
            if (initIndex >= 0 && initIndex < imageList.size) pagerState.animateScrollToPage(initIndex)
        }
        val dimension = MainTheme.dimensions
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.getError())
                .fillMaxSize()
                .background(MaterialTheme.colors.getBackground()),
            contentAlignment = Alignment.TopStart
        ) {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // it is the page index, from 0 to pageCount minus 1.
                val image = imageList[it]
                // Prefer the original image, then fall back to the smaller renditions
                val imageUrl = if (!image.links.self.href.isNullOrEmpty()) {
                    // The isNullOrEmpty check above rules out null, so the !! does not throw here;
                    // the same holds for the two branches below.
                    image.links.self.href!!
                } else if (!image.links.xlarge.href.isNullOrEmpty()) {
                    image.links.xlarge.href!!
                } else if (!image.links.large.href.isNullOrEmpty()) {
                    image.links.large.href!!
                } else {
                    ""
                }
                // Every page attaches the same zoomState, so all pages read one shared scale and
                // offset.
                HbxGlideImage(
                    url = imageUrl,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .zoomable(zoomState),
                    contentScale = ContentScale.FillWidth
                )
            }
            // The top padding adds the raw topPadding to Spacing16's value, so 16 plus 24 gives
            // 40.dp. The second padding sits inside the translucent background and spaces the
            // icons from the bar's edge.
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = (dimension.Spacing16.value + topPadding).dp,
                        end = dimension.Spacing16
                    )
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .background(
                        MaterialTheme.colors.getBackground().copy(alpha = 0.2f),
                        shape = RoundedCornerShape(5.dp)
                    )
                    .padding(
                        horizontal = dimension.Spacing16,
                        vertical = dimension.Spacing12
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A remembered interaction source with a null indication makes the icon clickable
                // without a ripple.
                val shareInteractionSource = remember { MutableInteractionSource() }
                // currentPage is read when the tap happens, so during a swipe it is whichever page
                // the pager reports at that moment.
                Image(
                    painter = painterResource(R.drawable.ic_gallery_share),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(
                            interactionSource = shareInteractionSource,
                            indication = null
                        ) { onShare(pagerState.currentPage) }
                )
                Spacer(modifier = Modifier.size(dimension.Spacing16))
                val closeInteractionSource = remember { MutableInteractionSource() }
                // Close calls the same onDismiss as the back press.
                Image(
                    painter = painterResource(R.drawable.ic_gallery_close),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable(
                            interactionSource = closeInteractionSource,
                            indication = null
                        ) { onDismiss() }
                )
            }
            // Bottom padding adds bottomPadding to the spacing, keeping the page dots clear of
            // the navigation bar.
            LazyRow(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = (dimension.Spacing16.value + bottomPadding).dp)
                    .wrapContentWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.Bottom
            ) {
                // Each index gets its own item, with one page dot per pager page.
                repeat(pagerState.pageCount){ index ->
                    item {
                       // isZoomed is passed as a plain Boolean, so each dot recomposes only when
                       // it flips.
                       GalleryPageDot(pagerState = pagerState, index = index, isZoomedState = isZoomed)
                    }
                }
            }
        }
    }
}

// One page dot under the gallery: the current page's dot uses the primary color, a tap scrolls the
// pager to its page, and the dots fade out while the image is zoomed in.
@Composable
private fun GalleryPageDot(pagerState: PagerState, index: Int, isZoomedState: Boolean) {
    // The scope belongs to this dot, so a scroll it launched is cancelled if the dot leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Reading currentPage during composition makes the dot recolor whenever the pager's current
    // page changes.
    val color = if (pagerState.currentPage == index) MaterialTheme.colors.getPrimary() else MaterialTheme.colors.getBoarderInput()
    // Padding comes before clip and background, so Spacing8 is transparent space around a 6dp
    // circle. Clickable comes last, so only that circle takes taps. Alpha 0 while zoomed hides the
    // dot but keeps its space in the row.
    Box(
        modifier = Modifier
            .alpha(if (isZoomedState) 0f else 1f)
            .padding(MainTheme.dimensions.Spacing8)
            .clip(CircleShape)
            .background(color)
            .size(6.dp)
            .clickable(enabled = !isZoomedState) {
                // Tapping the dot of the page already shown starts no scroll.
                if (pagerState.currentPage != index) scope.launch { pagerState.animateScrollToPage(index) }
            }
    )
}
