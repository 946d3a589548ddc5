/*
 * Shows a bottom sheet for picking a country. The list is split once into featured and other
 * countries. It is rebuilt into display entries whenever the search query changes and is drawn as
 * a scrolling list under a search field, with a column of index letters over its right edge.
 * Tapping a letter stores its position in selectedIndex, and an effect keyed on that value scrolls
 * the country rows and, if needed, the letter column. Both lists read the same displayList, so
 * letter n and country row n describe the same entry.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.tallatia.hbstore.pages.address.buildCountryDisplayList
import com.tallatia.hbstore.pages.address.model.CountryDisplayObject
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.pages.shop.view.SearchField
import com.zensatix.store.R

/**
 * onDismissRequest is used twice: GeneralBottomSheet gets it as onDismiss, and the Cancel text
 * calls it directly. Picking a country calls only onCountrySelect.
 */
@Composable
fun CountryListBottomSheet(
    fullCountryList: List<CountryModel>,
    onDismissRequest: () -> Unit,
    onCountrySelect: (country: CountryModel) -> Unit
) = GeneralBottomSheet(onDismiss = onDismissRequest) {
    // The split is keyed on fullCountryList, so it is computed again only when the caller passes a
    // different list. Any isFeatured value other than true puts the country in normalList.
    val (featuredList, normalList) = remember(fullCountryList) {
        fullCountryList.partition { countryModel ->
            countryModel.isFeatured == true
        }
    }
    // Remembered without a key, so the query survives recomposition but starts fresh each time the
    // sheet enters composition.
    val searchInputState = remember { SearchInputState() }
    // Scroll state of the country rows, whose item 0 is the search field.
    val countryListState = rememberLazyListState()
    // Scroll state of the index letters, kept apart from the country rows so each column scrolls
    // on its own.
    val indexListState = rememberLazyListState()
    // A snapshot state list, so both LazyColumns recompose when the effect below replaces its
    // contents. It starts empty, so until that effect first runs only the search field is shown.
    val displayList = remember { mutableStateListOf<CountryDisplayObject>() }
    // Position in displayList of the last tapped letter, starting at 0. Writing the value it
    // already holds does not restart the effect keyed on it.
    val selectedIndex = remember { mutableStateOf(0) }

    // Runs once with 0 on entry, then again each time a tap changes the value. A new value cancels
    // a scroll that is still running.
    LaunchedEffect(selectedIndex.value) {
        scrollToSelectedIndex(indexListState, selectedIndex, countryListState)
    }

    // rebuild the displayed list whenever the search query changes
    LaunchedEffect(searchInputState.getQuery) {
        // Clearing and refilling in one step replaces every entry, so the rows and the letters
        // always show the same list.
        displayList.apply {
            clear()
            addAll(buildCountryDisplayList(featuredList, normalList, searchInputState.getQuery))
        }
    }

    // The sheet takes at most 70% of the height it is offered; the list box below fills the rest.
    Column(
        modifier = Modifier
            .fillMaxHeight(0.7f)
            .background(MaterialTheme.colors.getBackground())
    ) {
        // header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing12
                )
        ) {
            // The title is centred and Cancel is pinned to the end of the same Box, so both share
            // one header row.
            Text(
                stringResource(R.string.country),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.HeadingMedium
            )

            // A click with no indication: tapping Cancel shows no ripple, it only calls
            // onDismissRequest.
            Text(
                stringResource(R.string.cancel),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onDismissRequest.invoke() },
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodyMedium
            )
        }

        // divider
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(MainTheme.dimensions.Separator)
                .background(MaterialTheme.colors.getSeparator())
        )

        // list
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .clipToBounds()
                .background(MaterialTheme.colors.getBackground())
        ) {
            // The country rows scroll under the letter column, which is drawn later in the same
            // Box and so sits on top at the right edge.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                state = countryListState,
            ) {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                start = MainTheme.dimensions.Spacing16,
                                top = MainTheme.dimensions.Spacing16,
                                end = MainTheme.dimensions.Spacing16
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            // Both callbacks do nothing here. Filtering happens only through the
                            // query that the LaunchedEffect above reads.
                            SearchField(
                                searchInputState = searchInputState,
                                search = {},
                                onFocusRequested = {}
                            )
                        }
                    }
                }
                // One row per display entry, placed after the search-field item, so row n of this
                // list sits at position n + 1 of countryListState. The first entry gets no divider
                // above its header (index 0); every later one does.
                items(displayList.size) { index ->
                    CountryListItem(
                        displayObject = displayList[index],
                        selectedCountryCode = "",
                        showDivider = index != 0,
                        onCountryClick = { model -> onCountrySelect.invoke(model) }
                    )
                }
            }

            // index chips
            LazyColumn(
                modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .align(Alignment.CenterEnd)
                    .padding(vertical = MainTheme.dimensions.Spacing16),
                state = indexListState,
                verticalArrangement = Arrangement.spacedBy(space = 0.dp)
            ) {
                // One chip per display entry, showing its indexChar in upper case. The chip's
                // position is the index that a tap writes into selectedIndex.
                items(displayList.size) { index ->
                    Text(
                        displayList[index].indexChar.toString().uppercase(),
                        modifier = Modifier
                            .padding(
                                horizontal = MainTheme.dimensions.Spacing8,
                                vertical = 0.dp
                            )
                            .pointerInput(Unit) {
                                handleItemTap(indexListState, index, selectedIndex)
                            },
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.BodySmall
                    )
                }
            }
        }

    }


}

/**
 * Scrolls the country rows to the section of the selected index letter (row n sits at position
 * n + 1, after the search field; the first section scrolls to the very top, search field included)
 * and brings the selected letter into view when it is scrolled out of the index chips.
 */
private suspend fun scrollToSelectedIndex(
    indexListState: LazyListState,
    selectedIndex: MutableState<Int>,
    countryListState: LazyListState
) {
    // Example: tapping letter 3 gives 3, so country item 4 is scrolled to the top, because the
    // search field occupies item 0.
    val index = selectedIndex.value
    countryListState.scrollToItem(if (index == 0) 0 else index + 1)
    // visibleItemsInfo holds only the letters laid out on screen. If letter 12 is tapped while
    // letters 0 to 9 are visible, the letter column scrolls so that 12 becomes its first item.
    if (indexListState.layoutInfo.visibleItemsInfo.none { it.index == index }) {
        indexListState.scrollToItem(index)
    }
}

/**
 * A tap on an index letter selects its section. A tap that only stops the letters' own scrolling
 * selects nothing.
 */
private suspend fun PointerInputScope.handleItemTap(
    indexListState: LazyListState,
    index: Int,
    selectedIndex: MutableState<Int>
) {
    // Captured per chip and set at each press, before the gesture is known to be a tap.
    var pressedWhileScrolling = false
    // onPress fires on the down event, so it records whether the letter column was already
    // scrolling when the finger landed.
    detectTapGestures(onPress = { pressedWhileScrolling = indexListState.isScrollInProgress }) {
        // The tap callback runs only when the press ends as a tap. The stored flag then decides
        // whether the tap selects this chip's section.
        if (!pressedWhileScrolling) selectedIndex.value = index
    }
}
