/*
 * Shows a bottom sheet for picking a province from a supplied list, with a search box that narrows
 * the list by name prefix. ProvinceListBottomSheet wraps its content in GeneralBottomSheet and
 * keeps two pieces of state: a SearchInputState and an observable list of matching provinces. A
 * LaunchedEffect rebuilds that list whenever the query changes. A lazy list then shows the search
 * field followed by one ProvinceDisplayItem row per match. Tapping a row passes the province to
 * onProvinceSelect, while both the Cancel text and the sheet's own dismissal call
 * onDismissRequest.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.quarelix.android.hbx.revamp.country.Province
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.pages.shop.view.SearchField
import com.zensatix.store.R

/**
 * Draws one province as a full-width tappable row and hands the receiver Province back through
 * onClick when tapped.
 */
@Composable
fun Province.ProvinceDisplayItem(onClick: (Province) -> Unit) {
    // The remembered interaction source, together with indication = null, makes the row clickable
    // without any ripple or press highlight.
    val interactionSourceProvinceItem = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.getBackground())
            .clickable(
                interactionSource = interactionSourceProvinceItem,
                indication = null,
                onClick = { onClick(this@ProvinceDisplayItem) },
            )
            .padding(
                horizontal = MainTheme.dimensions.Spacing16,
                vertical = MainTheme.dimensions.Spacing8,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // A province with a null name renders as blank text, but its row still takes up space and
        // can still be tapped.
        Text(
            text = name ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium,
        )
    }
}
/**
 * Selecting a province only calls onProvinceSelect. Closing the sheet afterwards is left to the
 * caller, because nothing here calls onDismissRequest on selection.
 */
@Composable
internal fun ProvinceListBottomSheet(provinceList: List<Province>,
                                     onDismissRequest: () -> Unit,
                                     onProvinceSelect: (Province) -> Unit) {
    GeneralBottomSheet(onDismiss = { onDismissRequest() }) {
            // Both remembered values live inside the sheet content, so the query and the filtered
            // list persist across recompositions only while that content stays composed.
            val searchInputState = remember { SearchInputState() }
            val filterProvince = remember { mutableStateListOf<Province>() }

            // Keyed on the query, the effect first runs with the initial query and then restarts
            // on every change. Until that first run finishes, filterProvince is empty, so only the
            // search field appears.
            LaunchedEffect(key1 = searchInputState.getQuery) {
                // An empty query keeps every province, including ones with null names. Otherwise a
                // name must start with the query, ignoring case. For example, the query "no" keeps
                // "Northern" and "north bay" but drops "Sonora", and null names are dropped
                // because of the ?: false fallback.
                val matchingProvinces = provinceList.filter {
                    (searchInputState.getQuery.isEmpty()) or (it.name?.startsWith(
                        prefix = searchInputState.getQuery,
                        ignoreCase = true
                    ) ?: false)
                }
                // Clearing and then refilling the state list replaces its contents, so the items
                // block below recomposes with the new matches.
                filterProvince.clear()
                filterProvince.addAll(matchingProvinces)
            }


            // The column fills at most 70% of the height the bottom sheet offers, which keeps the
            // sheet from covering the whole screen.
            Column(
                modifier = Modifier
                    .fillMaxHeight(0.7f)
                    .background(MaterialTheme.colors.getBackground()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Title
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            horizontal = MainTheme.dimensions.Spacing16,
                            vertical = MainTheme.dimensions.Spacing16,
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Centered Content
                    Text(
                        text = stringResource(id = R.string.province_state),
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colors.getPrimary(),
                        style = MainTheme.typography.SubHeadMedium,
                    )

                    // Right Content
                    val interactionSourceCancel = remember { MutableInteractionSource() }
                    // Cancel is aligned to the end of the same Box as the centred title, so the
                    // two can overlap if the title is long.
                    Text(
                        text = stringResource(id = R.string.cancel),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable(
                                interactionSource = interactionSourceCancel,
                                indication = null,
                                onClick = { onDismissRequest() },
                            ),
                        color = MaterialTheme.colors.getSecondary(),
                        style = MainTheme.typography.SubHeadMedium,
                    )
                }

                // A full-width line, as tall as the separator dimension, that divides the title
                // bar from the scrolling content.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(MainTheme.dimensions.Separator)
                        .background(MaterialTheme.colors.getSeparator()),
                )

                // Data
                val listState = rememberLazyListState()
                // Because the search field is inside the lazy list, it scrolls away with the
                // provinces rather than staying pinned.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    state = listState,
                ) {
                    // The single header item holds the search field, and the province rows follow
                    // it.
                    item {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(
                                    all = MainTheme.dimensions.Spacing16,
                                ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The search and focus callbacks do nothing. Filtering is driven
                                // entirely by the query stored in searchInputState, which the
                                // LaunchedEffect above observes.
                                SearchField(
                                    searchInputState = searchInputState,
                                    search = {},
                                    onFocusRequested = {},
                                )
                            }
                        }
                    }
                    // Rows are built by index into filterProvince. Reading its size and elements
                    // during composition means any change to the list recomposes these items.
                    items(filterProvince.size) {
                        val province = filterProvince[it]
                        // Here `it` is the Province that ProvinceDisplayItem passes back, not the
                        // index from the outer lambda, which it shadows.
                        province.ProvinceDisplayItem {
                            onProvinceSelect(it)
                        }
                    }
                }
            }
    }
}
