/*
 * Shows a product's images as a swipeable full-width pager with a row of indicator dots laid over
 * its bottom edge. The page count comes from the image list's size, and each page loads the URL
 * picked by getBestImageUrl. One PagerState drives both the pager and the dots, so swiping
 * recolours the dots. Page changes are reported through onPageUpdated, and taps report the tapped
 * page index through onImageClick.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.text.TextUtils
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.zensatix.sdk.api.model.symfony.Image

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductDetailsHorizontalGallery(
    list: List<Image>,
    onPageUpdated: ((Int) -> Unit)? = null,
    onImageClick: (Int) -> Unit
) {
    // The pager always starts on the first image. The count lambda reads the list's size, so a
    // list with a different length changes the number of pages.
    val state = rememberPagerState(initialPage = 0, pageCount = { list.getPageCount() })
    val scope = rememberCoroutineScope()

    // Keying the effect on currentPage restarts it on each page change, so the callback runs once
    // per new current page, including page 0 on first composition.
    LaunchedEffect(key1 = state.currentPage) {
        onPageUpdated?.invoke(state.currentPage)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors))
    ) {
        HorizontalPager(
            state = state
        ) { page ->
            HbxGlideImage(
                list.get(page).getBestImageUrl(),
                "",
                modifier = Modifier
                    .wrapContentWidth()
                    .aspectRatio(0.76f)
                    .clickable(indication = null, interactionSource = remember {
                        MutableInteractionSource()
                    }) {
                        // Only the page index is passed out, so the caller maps it back to its own
                        // list.
                        onImageClick.invoke(page)
                    }
                    .fillMaxWidth()
                    .wrapContentHeight(), contentScale = ContentScale.FillHeight
            )
        }

        // The row is declared after the pager inside the Box, so the dots draw on top of the
        // image, centred at the bottom.
        LazyRow(
            modifier = Modifier
                .padding(bottom = MainTheme.dimensions.Spacing16)
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            state.addPageItems(this)
        }
    }
}


// Adds one indicator dot per page, highlighting the current one.
@OptIn(ExperimentalFoundationApi::class)
private fun PagerState.addPageItems(lazyListScope: LazyListScope) {
    // Each dot reads currentPage, so dots recolour as the page changes. For example, with 3 pages
    // and currentPage 1, only the second dot uses the primary colour.
    repeat(pageCount) { page ->
        lazyListScope.item {
            val color =
                if (currentPage == page) getPrimary(MaterialTheme.colors) else getBoarderInput(
                    MaterialTheme.colors
                )
            Box(
                modifier = Modifier
                    .padding(MainTheme.dimensions.Spacing8)
                    .clip(CircleShape)
                    .background(color)
                    .size(6.dp)
            )
        }
    }
}

private fun List<Image>.getPageCount(): Int {
    return size
}

fun Image.getBestImageUrl(): String {
    // isEmpty treats both null and "" as empty, so a blank self link falls through to xlarge, and
    // then to large.
    return if (!TextUtils.isEmpty(links.self.href)) {
        links.self.href!!
    } else if (!TextUtils.isEmpty(links.xlarge.href)) {
        links.xlarge.href!!
    } else {
        links.large.href!!
    }
}
