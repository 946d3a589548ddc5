/*
 * Renders a product listing header as a column capped at 800 dp wide, with up to four optional
 * parts in fixed order: title, HTML description, a wrapping row of link labels, and an HTML
 * footer. Each part appears only when its value is non-null and non-empty. The composable keeps no
 * state of its own. The caller supplies maxLines and showMore, and learns about title visibility,
 * description overflow and taps on "more" through callbacks. Link taps from the description, the
 * link row and the footer all go to onDescriptionLinkClick.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.tallatia.hbstore.compose.helper.isFullyVisible
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralHtmlText
import com.zensatix.sdk.api.model.hypebeaststore.common.BasicLink

@Composable
fun ProductListingHeader(
    modifier: Modifier,
    title: String?,
    titleStyle: TextStyle = MainTheme.typography.HeadingLarge,
    description: String?,
    links: List<BasicLink>?,
    footer: String?,
    maxLines: Int,
    showMore: Boolean,
    onTitleVisibilityChange: (Boolean) -> Unit,
    onDescriptionLinkClick: (selfUrl: String) -> Unit,
    onDescriptionHasOverflow: () -> Unit,
    onDescriptionMoreClick: () -> Unit,
) {

    val colors = MaterialTheme.colors

    // The width cap and background come before the caller's modifier, so padding passed in by the
    // caller sits inside the background and within the 800 dp limit.
    Column(
        modifier = Modifier
            .widthIn(max = 800.dp)
            .background(colors.getBackground())
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        val view = LocalView.current
        // The elvis fallback below is never reached after this check. It only satisfies the
        // compiler, because negating isNullOrEmpty with not() does not smart-cast title to
        // non-null.
        if (title.isNullOrEmpty().not()) {
            // onGloballyPositioned runs again whenever the text's position changes, for example
            // while scrolling. The visibility callback can therefore fire many times with the same
            // value.
            Text(
                text = title ?: "",
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    onTitleVisibilityChange(coordinates.isFullyVisible(view))
                },
                style = titleStyle
            )
        }

        if (description.isNullOrEmpty().not()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = MainTheme.dimensions.Spacing16),
                contentAlignment = Alignment.TopStart
            ) {
                // The description is clipped to the caller's maxLines. When the caller changes
                // that value, animateContentSize animates the height change over 200 ms.
                GeneralHtmlText(
                    description ?: "",
                    color = colors.getPrimary(),
                    style = MainTheme.typography.BodyMedium,
                    modifier = Modifier
                        .animateContentSize(
                            animationSpec = tween(
                                durationMillis = 200,
                                easing = FastOutSlowInEasing
                            )
                        ),
                    linkTextDecoration = TextLinkStyles(
                        SpanStyle(
                            color = colors.getAction()
                        )
                    ),
                    textAlign = TextAlign.Start,
                    maxLines = maxLines,
                    onLinkClick = onDescriptionLinkClick,
                    onTextLayout = {
                        if (it.hasVisualOverflow) onDescriptionHasOverflow()
                    }
                )

                // The "more" view is aligned to the Box's bottom end, so it draws over the end of
                // the description's last visible line rather than below it.
                if (showMore) {
                    ProductsListingTitleMoreView(
                        modifier = Modifier.align(Alignment.BottomEnd),
                        onClick = onDescriptionMoreClick
                    )
                }
            }
        }

        // A null or empty list skips the links and still shows the footer.
        if (!links.isNullOrEmpty()) {

            // Wrapped rows are spaced 8 apart vertically. Horizontal gaps come from the spacers
            // added between items.
            FlowRow(
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                verticalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing8)
            ) {
                links.forEachIndexed { index, link ->

                    Text(
                        text = link.name ?: "",
                        modifier = Modifier.clickable {
                            // A link whose name is null renders as empty text but still takes taps
                            // and reports its self URL.
                            onDescriptionLinkClick(link._links.getSelfUrl())
                        },
                        color = colors.getAction(),
                        style = MainTheme.typography.BodySmall
                    )

                    // Spacers go only between items. For three links, that gives two 16-wide gaps
                    // and none after the last.
                    if (index != links.lastIndex) {
                        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
                    }
                }
            }
        }

        // Unlike the description, the footer has no line limit and reports no overflow, since its
        // onTextLayout is empty. Its links use the secondary color with an underline.
        if (footer.isNullOrEmpty().not()) {
            GeneralHtmlText(
                footer ?: "",
                color = colors.getSecondary(),
                style = MainTheme.typography.BodyXSmall,
                linkTextDecoration = TextLinkStyles(
                    SpanStyle(
                        color = colors.getSecondary(),
                        textDecoration = TextDecoration.Underline
                    )
                ),
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing24),
                onLinkClick = onDescriptionLinkClick,
                onTextLayout = { }
            )
        }
    }
}
