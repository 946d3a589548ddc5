/*
 * Draws the header of a collapsing product listing. It has a banner image with parallax, a pinned
 * strip holding a back button, an optional centred title and a bottom divider. Every layer is
 * driven by one toolbar progress value, read once at the top, where 1 is fully expanded and 0
 * fully collapsed. Each layer maps that value differently, so they cross-fade as the list scrolls.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.zIndex

import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.zensatix.store.R

import me.onebone.toolbar.CollapsingToolbarScaffoldState
import me.onebone.toolbar.CollapsingToolbarScope

/**
 * Runs inside the collapsing toolbar scope, whose parallax and pin modifiers it uses.
 * toolbarHeight sizes the pinned strip, and imageHeight sizes the banner that collapses away.
 */
@Composable
fun CollapsingToolbarScope.ScaffoldingToolbar(
    state: CollapsingToolbarScaffoldState,
    uiState: ProductListingState,
    title: String,
    bannerUrl: String,
    toolbarHeight: Dp,
    imageHeight: Dp,
    onLeftIconClick: () -> Unit,
) {
    // Reading progress here recomposes this function on each scroll step, so all layers below use
    // the same value in a frame.
    val progress = state.toolbarState.progress
    // Keyed on progress, so the flag is rebuilt whenever progress changes. It turns true only at
    // exactly 0.
    val isToolbarCollapsed by remember(progress) { derivedStateOf { isFullyCollapsed(progress) } }

    // Parallax 0.4 moves the image slower than the scroll. Alpha follows progress, so at 0.5 the
    // banner is half transparent and at 0 it is invisible.
    val headerModifier = Modifier
        .fillMaxWidth()
        .height(imageHeight)
        .parallax(0.4f)
        .alpha(progress)
    // The same placeholder is used while loading and on failure, so a bad or empty URL still fills
    // the header.
    HbxGlideImage(
        url = bannerUrl,
        contentDescription = "",
        modifier = headerModifier,
        alignment = Alignment.Center,
        contentScale = ContentScale.Crop,
        placeholder = placeholder(R.drawable.brand_header_placeholder),
        errorPlaceholder = placeholder(R.drawable.brand_header_placeholder)
    )

    // Pinned so it stays at the top while the banner collapses. The z index draws it over the
    // image.
    val nestedScrollToolbarModifier = Modifier
        .statusBarsPadding()
        .fillMaxWidth()
        .zIndex(2f)
        .height(toolbarHeight)
        .pin()

    Box(
        modifier = nestedScrollToolbarModifier,
        contentAlignment = Alignment.TopStart
    ) {
        IconButton(
            onClick = onLeftIconClick,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(horizontal = 5.dp),
        ) {
            // Progress sets red, green and blue alike: white when expanded, black when collapsed,
            // mid grey at 0.5.
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = null,
                tint = Color(progress, progress, progress)
            )
        }
    }


    // Visibility follows the listing state's filter flag, not scrolling. The fades only animate
    // toggles of that flag.
    AnimatedVisibility(
        visible = uiState.isShowFilters,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        val primaryColor = getPrimary(MaterialTheme.colors)
        // Alpha of 1 minus progress is the inverse of the banner's, so the title appears as the
        // image fades. wrapContentHeight centres the text vertically in the strip.
        val textToolbarModifier = Modifier
            .statusBarsPadding()
            .fillMaxWidth()
            .height(toolbarHeight)
            .wrapContentHeight(Alignment.CenterVertically)
            .alpha(1 - progress)
            .zIndex(2f)
        // Near collapse, below 0.2, the title is cut to one ellipsized line; otherwise two lines
        // fit.
        Text(
            title,
            modifier = textToolbarModifier,
            color = primaryColor,
            fontSize = 17.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (progress < 0.2f) 1 else 2,
            style = MainTheme.typography.HeadingLarge,
        )
    }

    val toolbarBorderModifier = Modifier
        .statusBarsPadding()
        .fillMaxWidth()
        .height(toolbarHeight)
        .zIndex(2f)
    // A third overlay of the same size and z index, which only hosts the bottom divider.
    Box(
        toolbarBorderModifier,
        contentAlignment = Alignment.TopStart
    ) {

        // Bottom divider shown only while the toolbar is fully collapsed
        if (isToolbarCollapsed) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(MainTheme.dimensions.Separator)
                    .fillMaxWidth()
                    .background(getSeparator(MaterialTheme.colors)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
            }
        }
    }
}

/**
 * True only when progress is exactly 0, which is the fully collapsed state; the divider above
 * depends on that meaning.
 */
private fun isFullyCollapsed(progress: Float) = progress == 0f
