/*
 * Draws a horizontally scrolling set of feature categories from a list of FeatureBlockItemDisplay,
 * in one of two layouts chosen by isFullRow. The full-row layout is a LazyRow of image cards, each
 * as wide as getGridItemWidth returns for the screen width. The other layout places text chips in
 * two rows inside one horizontally scrolled Column, split at firstRowCount. Both layouts pass the
 * current view to disallowParentIntercept, and both report a tap as the item's position in the
 * full items list.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.placeholder
import com.tallatia.hbstore.compose.helper.getGridItemWidth
import com.tallatia.hbstore.compose.helper.disallowParentIntercept
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.pages.homePage.model.BannerItemSize
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay

@Composable
fun FeatureCategorySlider(items:List<FeatureBlockItemDisplay>,size: BannerItemSize,firstRowCount:Int,isFullRow:Boolean,onItemClick: (index: Int) -> Unit){
    // An empty list returns before anything is emitted, so neither layout nor its padding is
    // composed.
    if (items.isEmpty())
        return

    // The view is read once here and handed to disallowParentIntercept in whichever branch runs.
    val view = LocalView.current
    if (isFullRow){
        // contentPadding puts Spacing16 before the first card and after the last, while spacedBy
        // puts the same gap between cards, so every gap is equal.
        LazyRow(
            modifier = Modifier.disallowParentIntercept(view = view),
            contentPadding = PaddingValues(horizontal = MainTheme.dimensions.Spacing16),
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
            content = fun LazyListScope.() {
                // addFeatureItems is an extension on LazyListScope, so it can only be called
                // inside this content block.
                addFeatureItems(items,onItemClick)
            })
    }else{
        // First row shows the first firstRowCount items, the second row the rest
        Column(
            modifier = Modifier
                .disallowParentIntercept(view)
                .horizontalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
             // Unlike the LazyRow, these rows compose every chip at once, and the single
             // horizontalScroll on the Column makes both rows scroll together.
             Row(
                 horizontalArrangement = Arrangement.Start,
                 verticalAlignment = Alignment.Top
             ){
                 // This leading spacer takes the place of start padding; the end of each row
                 // instead gets the 10dp spacer that follows its last chip.
                 Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
                 // take tolerates a count larger than the list, so a firstRowCount above
                 // items.size puts every item in the first row without throwing.
                 items.take(firstRowCount).forEachIndexed { index, categoryItem ->
                     FeatureCategorySliderCompactItem(categoryItem.name){
                         // take keeps the original order from position zero, so the index here is
                         // already the item's position in items.
                         onItemClick(index)
                     }
                     Spacer(modifier = Modifier.width(10.dp))
                 }
            }
            // The second row appears only when items remain after the first row's share; with 5
            // items and firstRowCount 5 the condition is 5 <= 4, so no empty row or extra
            // spacer is drawn.
            if (firstRowCount <= items.lastIndex){
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ){
                    Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing16))
                    items.drop(firstRowCount).forEachIndexed { index, categoryItem ->
                        FeatureCategorySliderCompactItem(categoryItem.name){
                            // Indices in the second row restart at zero after drop, so adding
                            // firstRowCount maps them back to positions in the full items
                            // list; for example, with firstRowCount 4 the first chip here
                            // reports index 4.
                            onItemClick(index+firstRowCount)
                        }
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                }
            }
        }
    }
}

/**
 * Registers one lazy item per entry and reads that entry by index, so taps report positions in the
 * full list.
 */
private fun LazyListScope.addFeatureItems(
    items: List<FeatureBlockItemDisplay>,
    onItemClick: (index: Int) -> Unit){
    items(items.size) { index ->
        val title = items[index].name
        // When image, self or href is null, an empty string is passed and the card shows its error
        // placeholder colour instead of a picture.
        val imageUrl = items[index].image?.self?.href ?: ""
        // Every card gets the same width, computed from the current screen width in dp, and it is
        // read again when the configuration changes.
        val width = getGridItemWidth(LocalConfiguration.current.screenWidthDp.toFloat())
        FeatureCategorySliderExpandedView(name=title,image=imageUrl, width = width) {
        onItemClick(index)
        }
    }
}

/**
 * Each chip shows only the name and sizes itself to its text plus Spacing16 padding on every side.
 */
@Composable
fun FeatureCategorySliderCompactItem(name:String,onItemClick:(()->Unit)){
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .background(color = MaterialTheme.colors.getBackgroundHbx(), shape = RoundedCornerShape(5.dp))
            .clickable(
                interactionSource = remember {
                    // The remembered interaction source lasts as long as the chip stays in
                    // composition, and indication null means a tap shows no ripple.
                    MutableInteractionSource()
                },
                indication = null
            ){ onItemClick.invoke() }
            .padding(MainTheme.dimensions.Spacing16),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        Text(
            text = name,
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.SubHeadMedium)
    }
}

/**
 * Each card is a fixed-width column with a cropped image and the name beneath it, and the whole
 * column responds to a tap.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun FeatureCategorySliderExpandedView(
    name:String,
    image:String,
    width: Dp,
    onItemClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .width(width)
            .wrapContentHeight()
            .clickable(
                interactionSource = remember {
                    MutableInteractionSource()
                },
                indication = null
            ) { onItemClick.invoke() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // aspectRatio 0.76 sets the height to the width divided by 0.76, so a 100dp card gets an
        // image about 131.6dp tall. The loading and error placeholders use the same background
        // colour, so a failed load looks like one still in progress.
        HbxGlideImage(
            url = image,
            contentDescription = name,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.76f)
                .clip(RoundedCornerShape(MainTheme.dimensions.Spacing4)),
            contentScale = ContentScale.Crop,
            placeholder = placeholder(ColorPainter(MaterialTheme.colors.getBackgroundHbx())),
            errorPlaceholder = placeholder(ColorPainter(MaterialTheme.colors.getBackgroundHbx())),
        )
        // No maxLines is set, so a long name wraps and can make one card taller than its
        // neighbours.
        Text(
            text = name,
            modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium
        )
    }
}
