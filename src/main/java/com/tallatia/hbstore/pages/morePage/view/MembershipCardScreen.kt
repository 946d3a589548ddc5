/*
 * Draws a membership card: a remote card image sits behind a padded overlay of text and controls,
 * and the whole card keeps a fixed width-to-height ratio. MembershipCardScreen layers a
 * Glide-loaded image under an overlay column. The column holds the UserInfo header and, when
 * enabled, RankInfo and MoneySpentInfo. Colours come from hex strings in
 * memberCardInfo.themeColors, turned into Compose colours by String.color, and each call site has
 * its own fallback when an entry is null. Callbacks are optional, and the scan icon is drawn only
 * when a scan callback is supplied.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcomposition
import com.bumptech.glide.integration.compose.RequestState
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberCardInfo
import com.zensatix.sdk.api.model.hypebeaststore.common.MemberCardInfoColor
import com.zensatix.store.R

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun MembershipCardScreen(
    username:String,
    rankName:String,
    rankProgress:Double,
    currencyLabel:String,
    currentSpent:String,
    spendingEndDate:String,
    toUpgrade:String,
    showRankAndSpending:Boolean = true,
    onScanClicked: (() -> Unit)? = null,
    onAccumulatedSpendClicked: (() -> Unit)? = null,
    memberCardInfo: MemberCardInfo
){
    val state = remember {
        mutableStateOf<RequestState>(RequestState.Loading)
    }
    // aspectRatio sets the height from the width, so a card 320dp wide is about 201.8dp tall (320
    // / 1.5858209). The clip rounds the corners of both the image and the overlay.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .aspectRatio(1.5858209f)
            .clip(RoundedCornerShape(12.8.dp))
    ){
        // zIndex -1 here and zIndex 1 on the overlay keep the image behind the text. The image
        // starts loading again whenever cardImage changes.
        GlideSubcomposition(
            model = memberCardInfo.cardImage,
            modifier = Modifier
                .matchParentSize()
                .zIndex(-1f)
        ) {
            state.value = this.state
            // Loading and Failure both draw the same plain themed background. The card therefore
            // keeps its size and readable text whether or not the image arrives.
            when(this.state){
                is RequestState.Success ->{
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .matchParentSize()
                            .clip(RoundedCornerShape(12.8.dp))
                    )

                }
                is RequestState.Failure -> {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colors.getBackgroundHbx())
                    )
                }
                is RequestState.Loading -> {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colors.getBackgroundHbx())
                    ) {

                    }
                }
            }
        }
        // Because visible is fixed at true, the overlay only fades in on its first composition.
        AnimatedVisibility(
            visible = true,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing16
                    )
                    .zIndex(1f)
            ) {
                Column {
                    // The trailing lambda fills the header's right-hand slot. With no scan
                    // callback it emits nothing and the name column takes the full width. The icon
                    // tint uses the label colour when present, otherwise the theme primary.
                    UserInfo(username,memberCardInfo,rankName){
                        onScanClicked?.let { onScanClicked ->
                            Image(
                                painter = painterResource(id = R.drawable.ic_scan),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(36.dp)
                                    .offset(x = 4.dp, y = 4.dp)
                                    .clickable { onScanClicked.invoke() },
                                colorFilter = ColorFilter.tint(
                                    memberCardInfo.themeColors?.label?.color()
                                        ?: MaterialTheme.colors.getPrimary()
                                )
                            )
                        }
                    }
                    Spacer(Modifier.weight(1f)) // push to bottom
                    if (showRankAndSpending){
                        // Without themeColors, or without some of its entries, the rank and spend
                        // rows fall back to default colours, as the label colour does elsewhere.
                        val themeColor = memberCardInfo.themeColors ?: MemberCardInfoColor()
                        RankInfo(themeColor,rankProgress)
                        Spacer(modifier = Modifier.height(10.dp))
                        // MoneySpentInfo needs a non-null callback, so a null
                        // onAccumulatedSpendClicked becomes a click that does nothing.
                        MoneySpentInfo(
                            color = themeColor,
                            currency = currencyLabel,
                            currentSpent = currentSpent,
                            spendingEndDate = spendingEndDate,
                            toUpgrade = toUpgrade,
                            onAccumulatedSpendClicked = {onAccumulatedSpendClicked?.invoke()}
                        )
                    }
                }
            }
        }

    }
}

/**
 * Lays out two rows: the spent amount and the amount still needed on top, with their captions
 * below, both pushed apart by weighted spacers. Amounts use the label colour and captions use the
 * muted colour, falling back to black when either is null.
 */
@Composable
fun MoneySpentInfo(
    color: MemberCardInfoColor,
    currency:String,
    currentSpent:String,
    spendingEndDate:String,
    toUpgrade: String,
    onAccumulatedSpendClicked: () -> Unit
){
    Row {
        Box(
            Modifier
                .fillMaxWidth()
                .wrapContentSize()
        ) {
            Column {
                Row {
                    // The currency is joined with no separator, so "$" and "120" display as
                    // "$120".
                    Text(
                        text = currency + currentSpent,
                        color = color.label?.color() ?: Color.Black,
                        style = MainTheme.typography.BodyMedium,
                        )
                    Spacer(Modifier.weight(1f))
                    // The "-" placeholder is shown bare so it never gets a currency prefix: "-"
                    // stays "-", while "50" becomes "$50".
                    Text(
                        text = if (toUpgrade == "-") toUpgrade else currency + toUpgrade,
                        color = color.label?.color() ?: Color.Black,
                        style = MainTheme.typography.BodyMedium,
                        textAlign = TextAlign.End
                    )
                }
                Spacer(modifier = Modifier.height(3.dp))
                // Keying on spendingEndDate throws away the caption row's composition, including
                // any remembered state inside it, and builds it again whenever the date string
                // changes.
                key(spendingEndDate) {
                    Row {
                        // Only the caption and its info icon form the click target. The "to
                        // upgrade" caption on the right does not respond to taps.
                        Row(
                            modifier = Modifier.clickable { onAccumulatedSpendClicked.invoke() },
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.accumulated_spend_bubble_title),
                                modifier = Modifier,
                                color = color.muted?.color() ?: Color.Black,
                                style = MainTheme.typography.BodySmall,
                                )
                            Spacer(modifier = Modifier.width(2.dp))
                            Image(
                                painter = painterResource(R.drawable.ic_info),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(10.dp)
                                    .padding(top = 1.dp),
                                colorFilter = ColorFilter.tint(color.muted?.color() ?: Color.Black)
                            )
                        }
                        Spacer(Modifier.weight(1f))
                        Text(
                            text = stringResource(R.string.to_upgrade),
                            modifier = Modifier,
                            color = color.muted?.color() ?: Color.Black,
                            style = MainTheme.typography.BodySmall,
                            textAlign = TextAlign.End,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a progress caption above a thin full-width bar that shows how far the member has moved
 * toward the next rank.
 */
@Composable
private fun RankInfo(
    color: MemberCardInfoColor,
    rankProgress:Double
){
    Column {
        Text(
            text = stringResource(R.string.level_progress),
            color = color.label?.color() ?: Color.Black,
            style = MainTheme.typography.BodyMedium,
        )
        Spacer(modifier = Modifier.height(10.dp))
        // A 14dp corner radius on a bar only 6dp tall is more than half its height, so both ends
        // come out fully rounded.
        val modifier = Modifier
            .fillMaxWidth()
            .height(6.dp)
            .clip(
                shape = RoundedCornerShape(14.dp)
            )
        // Progress is read as a fraction, so 0.35 fills 35% of the bar. The filled part uses the
        // primary theme colour, falling back to the app primary, and the track uses the secondary
        // colour, falling back to light grey.
        LinearProgressIndicator(
            progress = rankProgress.toFloat(),
            modifier = modifier,
            color = color.primary?.color() ?: MaterialTheme.colors.getPrimary(),
            backgroundColor = color.secondary?.color() ?: Color.LightGray
        )
    }
}

/**
 * Builds the header row. The name and rank column takes all the width left after a 16-spacing gap
 * and the caller's content slot, so a long name is squeezed rather than pushing the slot off the
 * card.
 */
@Composable
private fun UserInfo(
    username:String,
    memberCardInfo: MemberCardInfo,
    rankName:String,
    content: @Composable () -> Unit
){
    //header
    Row(
        modifier = Modifier.fillMaxWidth()
    ){

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // The username may wrap to two lines and then ends in an ellipsis. The rank name below
            // it has no line limit and uses the title colour instead of the label colour.
            Text(
                text = username,
                color = memberCardInfo.themeColors
                    ?.label?.color() ?: Color.Black,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MainTheme.typography.HeadingMedium
            )
            Text(
                text = rankName,
                color = memberCardInfo.themeColors
                    ?.title?.color() ?: Color.Black,
                style = MainTheme.typography.SubHeadMedium
            )
        }
        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
        // The content is invoked last, so it always sits at the row's right edge.
        content.invoke()
    }
}

/**
 * Android's parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" becomes opaque
 * red. It throws IllegalArgumentException on text it cannot parse, and the ?: fallbacks at the
 * call sites only cover null values, not malformed strings.
 */
fun String.color(): Color {
    return Color(android.graphics.Color.parseColor(this))
}
