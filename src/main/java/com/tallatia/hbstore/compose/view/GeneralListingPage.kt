/*
 * Shows a list of GeneralListingItemDisplayModel rows taken from a GeneralListingViewModel, with
 * an optional search field above it. GeneralListingPage reads itemsState, selectedValue,
 * isPointListing, searchInput and bottomInsetState from the view model. Its local buildList passes
 * each item to GeneralListingItem inside a LazyColumn. A tap on a row goes back through
 * onItemClick to vm.selectItem. Each row's check mark color comes from comparing selectedValue
 * with that item's id.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.model.GeneralListingItemDisplayModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel
import com.tallatia.hbstore.pages.shop.view.SearchField
import com.zensatix.store.R

@Composable
fun GeneralListingItem(item: GeneralListingItemDisplayModel, hasSelection: Boolean, isSelected: Boolean, onItemClick: (GeneralListingItemDisplayModel) -> Unit) {

    // The interaction source is remembered, so one instance lasts across recompositions; with
    // indication set to null, a tap shows no ripple or other visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    val dim = MainTheme.dimensions
    val typography = MainTheme.typography
    val colors = MaterialTheme.colors

    Row(
        modifier = Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null) {
            // clickable comes before padding in the chain, so taps on the row's padding also
            // select the item.
            onItemClick(item)
        }
            .padding(horizontal = dim.Spacing16, vertical = dim.Spacing12)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // weight(1f) gives the text column whatever width is left beside the check mark, so a long
        // title wraps instead of pushing the mark off the row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // An empty title or subtitle emits no Text at all, so an item with both empty gives a
            // row of padding only, plus the check mark if one is drawn.
            if (item.title.isNotEmpty())
                    Text(
                        item.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = getPrimary(colors),
                        style = MainTheme.typography.HeadingMedium
                    )

            if (item.subtitle.isNotEmpty())
                Text(item.subtitle, color = getPrimary(colors), style = MainTheme.typography.SubHeadMedium)
        }

        // While nothing is selected, no mark is drawn and rows keep no room for it. Once any item
        // is selected, every row draws the mark; unselected rows tint it with the background
        // color, so it still takes up width.
        if (hasSelection) {
            val color = if (isSelected) getPrimary(colors) else getBackground(colors)

            Image(
                modifier = Modifier
                    .padding(start = dim.Spacing16)
                    .size(dim.Spacing16)
                ,
                contentDescription = "",
                painter = painterResource(R.drawable.checked),
                colorFilter = ColorFilter.tint(color)
            )
        }
    }
}

@Composable
fun GeneralListingPage( vm: GeneralListingViewModel) {

    // buildList is a plain local function, not a composable. It only adds entries to the scope it
    // is given, and it is called from inside the LazyColumn content lambda.
    fun buildList(scope: LazyListScope) {

        // The items are read once for each build; the index that itemsIndexed supplies is ignored.
        val items = vm.itemsState.value
        scope.itemsIndexed(items) { _, item ->
            // "-1" means that nothing is selected
            val hasSelected = vm.selectedValue != "-1"
            // For example, if selectedValue is "3", every row gets hasSelected true, and only the
            // row whose id equals "3" tints its mark with the primary color.
            val isItemSelected = vm.selectedValue == item.id
            // selectItem receives the whole display model, not just its id.
            GeneralListingItem(item, hasSelected, isItemSelected) { vm.selectItem(item) }
        }

        scope.item {
            // Trailing gap sized from vm.bottomInsetState, read as pixels and turned into dp with the
            // current density, so the last rows can scroll clear of whatever covers the bottom of
            // the list.
            Spacer(Modifier.height(with(LocalDensity.current) {vm.bottomInsetState.value.toDp()}))
        }
    }

    // Content is wrapped in MainTheme, so the MainTheme.dimensions read just below come from this
    // theme.
    MainTheme {
        val dim = MainTheme.dimensions

        // The fixed 56.dp bottom padding sits below the whole column and is separate from the
        // inset spacer at the end of the list.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 56.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // The search field and its separator are shown only while isPointListing is true; its
            // callbacks are empty, so typing does not reach the view model from here.
            if (vm.isPointListing.value) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = dim.Spacing16, end = dim.Spacing16, bottom = dim.Spacing16),

                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {

                    SearchField(
                        searchInputState = vm.searchInput,
                        search = { },
                        onFocusRequested = { }
                    )
                }

                // The separator sits under the search row and shares its isPointListing condition.
                GeneralSeparator(color = getSeparator(MaterialTheme.colors))
            }

            // contentPadding adds Spacing12 above the first row and below the trailing inset
            // spacer.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentPadding = PaddingValues(vertical = dim.Spacing12),
            ) {
                // The LazyListScope receiver is passed on so buildList can add the rows and the
                // trailing spacer.
                buildList(this)
            }
        }
    }
}
