/*
 * Shows a product's images as a swipeable pager with a row of dot indicators below it. The pager
 * state holds the current page. A LaunchedEffect reports each page change to the optional
 * callback, image taps report the tapped index, and dot taps animate the pager to their index
 * through a remembered coroutine scope. The Image extension picks the URL each page loads.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import android.text.TextUtils
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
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

import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundPrimary
import com.tallatia.hbstore.compose.theme.color.colorNegative
import com.jalritor.loginmodule.ui.compose.theme.notSelected
import com.zensatix.sdk.api.model.symfony.Image

import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductDetailsHorizontalGallery(
    modifier: Modifier = Modifier,
    list: List<Image>,
    onPageUpdated: ((Int) -> Unit)? = null,
    onImageClick: (Int) -> Unit,
) {
    // pageCount is a lambda, so the pager reads list.size when it needs it; an empty list gives
    // zero pages and zero dots.
    val state = rememberPagerState(pageCount = { list.size })
    val scope = rememberCoroutineScope()
    // Keyed on currentPage, the effect restarts on each page change, so onPageUpdated fires for
    // the initial page 0 and again after every swipe or dot tap; a null callback reports nothing.
    LaunchedEffect(state.currentPage) {
        onPageUpdated?.invoke(state.currentPage)
    }
    // The outer Box uses a fresh Modifier; the caller's modifier is chained after the background
    // below, so the background is drawn before the caller's modifiers are applied.
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colors.backgroundPrimary)
                .then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HorizontalPager(
                state = state
            ) {
                // The lambda parameter is the page index, used both to pick the image and as the
                // click argument.
                val imageUrl = list[it].getImageUrl()
                // Passing this source with a null indication makes taps register without a ripple;
                // remember keeps one source per page across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                // Width over height below 1 makes each image taller than wide, for example 300 dp
                // wide gives about 390 dp high, cropped to fill.
                HbxGlideImage(
                    imageUrl = imageUrl,
                    contentDescription = "",
                    modifier = Modifier
                        .wrapContentSize()
                        .aspectRatio(0.7692308f)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            onImageClick(it)
                        }
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    contentScale = ContentScale.Crop,
                )
            }
            // Page indicator dots; tapping one scrolls the pager to that page.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = MainTheme.spacing.small),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One dot per page, driven by the same count as the pager; each dot reads
                // currentPage, so its colour updates when the page changes.
                for (i in 0 until state.pageCount) {
                    item {
                        Box(
                            modifier = Modifier
                                .padding(all = MainTheme.spacing.extraSmall)
                                .clip(CircleShape)
                                .background(
                                    if (state.currentPage == i) MaterialTheme.colors.colorNegative
                                    else MaterialTheme.colors.notSelected
                                )
                                .size(6.dp)
                                .clickable {
                                    // Tapping the dot of the page already shown does nothing.
                                    if (state.currentPage != i) {
                                        // animateScrollToPage suspends, so it runs in the
                                        // composition's scope, which is cancelled when the gallery
                                        // leaves composition.
                                        scope.launch {
                                            state.animateScrollToPage(i)
                                        }
                                    }
                                }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the first href that TextUtils.isEmpty rejects neither as null nor as "", checking self,
 * then xlarge; otherwise it returns large's href without checking it.
 */
fun Image.getImageUrl(): String {
    return if (!TextUtils.isEmpty(links.self.href)) {
        links.self.href!!
    } else if (!TextUtils.isEmpty(links.xlarge.href)) {
        links.xlarge.href!!
    } else links.large.href!!
}
