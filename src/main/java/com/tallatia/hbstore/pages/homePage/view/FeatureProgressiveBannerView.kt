/*
 * Draws one rounded home-page banner that plays a video while it is the current, settled page, or
 * else shows a still image under a darkening gradient. Text and call-to-action links sit over the
 * media, anchored bottom-left. Taps anywhere on the banner, or on a single link, go out through
 * onLinkClicked as a feature key plus a link index. Video duration, play position, completion and
 * errors go to the caller's callbacks, and a playback error switches the banner to the image for
 * as long as it stays composed.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.view.VideoView
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureType

/**
 * The caller supplies isCurrent and isScrollInProgress, typically from a pager, and these decide
 * whether video is composed and whether it plays or pauses.
 */
@OptIn(ExperimentalGlideComposeApi::class, ExperimentalLayoutApi::class)
@Composable
fun FeatureProgressiveBannerView(
    item: FeatureBlockItemDisplay,
    modifier: Modifier = Modifier,
    isCurrent: Boolean,
    isScrollInProgress: Boolean,
    onLinkClicked: (featureType: String, positionInGroup: Int) -> Unit,
    onVideoDurationFound: (duration: Float) -> Unit,
    onVideoPlayPosition: (playPosition: Long) -> Unit,
    onVideoComplete: () -> Unit,
    onVideoError: () -> Unit,
) {
    // The whole banner is tappable with no ripple, but it reports a click only when the item has
    // at least one CTA.
    Box(
        modifier = modifier
            .clip(
                RoundedCornerShape(
                    MainTheme.dimensions.Spacing4
                )
            )
            .background(color = MaterialTheme.colors.getBackground())
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {
                    if (item.ctaList.isNotEmpty()) {
                        // A tap outside the links counts as a tap on the first CTA, index 0.
                        onLinkClicked(FeatureType.BANNER_CTA.key, 0)
                    }
                }
            )
    ) {
        // Once playback fails the banner falls back to the still image
        var hasError by remember { mutableStateOf(false) }

        // Video is used only when all three conditions hold, so any non-current banner renders the
        // image. Once hasError is set it stays true while remembered, so playback is not retried.
        if (item.video != null && isCurrent && !hasError) {
            // item.video is read again here, and an empty URL is passed if the video or its URL is
            // null at that read.
            val videoUrl = item.video?.videoUrl ?: ""
            // VideoView returns a player handle that the effect below controls. Pause positions
            // are ignored, and the duration is converted to Float before it reaches the caller.
            val player = VideoView(
                videoUri = videoUrl,
                viewModifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                onDurationFoundCallback = { duration ->
                    onVideoDurationFound(duration.toFloat())
                },
                onPlayPositionCallback = { playPosition ->
                    onVideoPlayPosition(playPosition)
                },
                onPausePositionCallback = { },
                onVideoCompleteCallback = {
                    onVideoComplete()
                },
                onPlaybackError = { error ->
                    hasError = true
                    onVideoError()
                }
            )

            // This restarts whenever the current state, the scroll state or the player instance
            // changes. For example, a settled current banner plays; starting a swipe pauses it;
            // when the swipe settles back, it plays again from the same point.
            LaunchedEffect(key1 = isCurrent, key2 = isScrollInProgress, key3 = player) {
                if (isCurrent && !isScrollInProgress) {
                    /**
                     * Resume video instead reset to start again
                     * **/
                    player.play()
                } else {
                    // Pausing keeps the position, so a later play() resumes rather than restarts.
                    player.pause()
                    if (!isCurrent) {
                        player.seekTo(0)
                    }
                }
            }
        } else {
            // This fallback is shown when there is no video, the banner is not current, or
            // playback failed.
            Box(Modifier.fillMaxSize()) {
                // Loading and failure use the same flat colour, and a missing href becomes an
                // empty model that falls to the failure placeholder.
                GlideImage(
                    model = item.image?.self?.href ?: "",
                    failure = placeholder(ColorPainter(color = MaterialTheme.colors.getBackgroundHbx())),
                    contentDescription = item.name,
                    contentScale = ContentScale.Crop,
                    loading = placeholder(ColorPainter(color = MaterialTheme.colors.getBackgroundHbx())),
                    modifier = Modifier.fillMaxSize()
                )
                // The top half is clear and the bottom fades to 60% black, which keeps the overlay
                // text readable over bright images.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0.0f to Color.Transparent,
                                0.5f to Color.Transparent,
                                1.0f to Color.Black.copy(alpha = 0.60f)
                            )
                        )
                )
            }
        }

        // This Column is the Box's last child, so it draws above the video or image. It is pinned
        // to the bottom-start and only as tall as its content.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing12
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.BottomStart), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Empty name or description strings are skipped entirely rather than leaving blank
            // space.
            if (item.name.isNotEmpty())
                Text(
                    text = item.name,
                    color = MaterialTheme.colors.getBackground(),
                    style = MainTheme.typography.HeadingMedium
                )


            if (item.description.isNotEmpty())
                Text(
                    text = item.description,
                    modifier = Modifier
                        .padding(top = 6.dp),
                    color = MaterialTheme.colors.getBackground(),
                    style = MainTheme.typography.BodyMedium,
                )

            if (item.ctaList.isNotEmpty()) {
                // Links wrap onto new rows when they exceed the width, with 16 between links and 4
                // between rows.
                FlowRow(
                    modifier = Modifier
                        .padding(top = MainTheme.dimensions.Spacing16),
                    horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
                    verticalArrangement = Arrangement.spacedBy(
                        MainTheme.dimensions.Spacing4
                    ),
                ) {
                    // Each link reports its own position, so tapping the third link sends index 2.
                    // A null link name shows as empty text.
                    item.ctaList.forEachIndexed { index, it ->
                        Text(
                            modifier = Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    onLinkClicked(FeatureType.BANNER_CTA.key, index)
                                }
                            ),
                            text = it.name ?: "",
                            color = MaterialTheme.colors.getBackground(),
                            style = MainTheme.typography.SubHeadMedium
                        )
                    }
                }
            }
        }
    }
}
