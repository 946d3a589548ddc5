/*
 * Shows an address search sheet: the user types a query, sees suggested places and picks one,
 * while an AddressPredicationViewModel does the work and results go to the caller through an
 * AddressPredicationAction callback. A LaunchedEffect keyed on the query runs vm.search() when the
 * sheet opens and again each time the query changes. Tapping a suggestion passes its placeId to
 * vm.selectPlace. Any non-null vm.suggestionDetails is forwarded as OnSuggestionDetailsReturn and
 * then cleared. Closing the sheet or tapping cancel sends OnScreenClose. One loading indicator
 * takes the place of the list, and a second one sits over it.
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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.quarelix.android.hbx.revamp.address.AddressPredication
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.tallatia.hbstore.pages.address.model.AddressPredicationAction
import com.tallatia.hbstore.pages.address.viewModel.AddressPredicationViewModel
import com.tallatia.hbstore.pages.shop.view.SearchField
import com.zensatix.store.R

@Composable
fun AddressPredicationBottomSheet(
    vm: AddressPredicationViewModel,
    addressPredicationAction: (AddressPredicationAction) -> Unit
)
{
    // This check runs in the composable body, not in an effect, so the callback fires during
    // composition whenever a recomposition finds details waiting.
    if (vm.suggestionDetails.value != null) {
        addressPredicationAction(
            AddressPredicationAction.OnSuggestionDetailsReturn(
                predication = vm.suggestionDetails.value!!
            )
        )
        // Setting the value back to null right after forwarding stops the same details from being
        // sent again on the next recomposition. Without it, OnSuggestionDetailsReturn would repeat
        // every time the sheet redraws.
        vm.suggestionDetails.value = null
    }

    GeneralBottomSheet(
        onDismiss = {sendScreenClose(addressPredicationAction)}
    )
    {
        // LaunchedEffect runs its block once on first composition, so the starting query is
        // searched too. After that it cancels and restarts whenever getQuery returns a different
        // value. For example, typing "a" then "ab" starts two runs, and the first is cancelled if
        // it has not finished.
        LaunchedEffect(key1 = vm.searchState.getQuery, block = {
            vm.search()
        })

        MainTheme {
            // fillMaxHeight(0.7f) limits the sheet content to 70% of the height the bottom sheet
            // allows, whatever the number of suggestions.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.7f)
                    .background(color = MaterialTheme.colors.getBackground())
            )
            {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(color = MaterialTheme.colors.getBackground()))
                {
                    // search bar
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            all = MainTheme.dimensions.Spacing16
                        ),
                    verticalAlignment = Alignment.CenterVertically)
                    {
                        // With weight(1F), the search field takes all the row width left after the
                        // cancel text is measured.
                        Column(modifier = Modifier.weight(1F))
                        {
                            // Query edits do nothing here. The search comes from the
                            // LaunchedEffect keyed on vm.searchState.getQuery.
                            SearchField(searchInputState = vm.searchState,
                                search = {ignoreSearchSubmit()},
                                onFocusRequested = {})
                        }

                        // indication = null, with its own interaction source, gives the cancel
                        // text no ripple on tap. It sends the same OnScreenClose as dismissing the
                        // sheet.
                        Text(
                            text = stringResource(id = R.string.cancel),
                            modifier = Modifier
                                .padding(
                                    start = MainTheme.dimensions.Spacing16
                                )
                                .clickable (
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = {
                                        closeScreen(addressPredicationAction = addressPredicationAction)
                                    }
                                ),
                            color = MaterialTheme.colors.getPrimary(),
                            style = MainTheme.typography.BodyMedium
                        )
                    }

                    // separator
                    Spacer(modifier = Modifier
                        .padding(
                            bottom = MainTheme.dimensions.Spacing8
                        )
                        .fillMaxWidth()
                        .height(height = MainTheme.dimensions.Separator)
                        .background(color = MaterialTheme.colors.getSeparator())
                    )

                    // predication
                    if (vm.state.isLoading){
                        // This centred spinner replaces the whole suggestion list while
                        // state.isLoading is true, so no stale rows show during a search.
                        Column(modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                all = MainTheme.dimensions.Spacing16
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally)
                        {
                            GeneralProgressIndicator(modifier = Modifier)
                        }
                    }
                    else
                    {
                        // When not loading and the list is empty, nothing is drawn below the
                        // separator, and the "Powered by" row is hidden too.
                        if (vm.state.suggestions.isNotEmpty())
                        {
                            Column(modifier = Modifier.fillMaxWidth().wrapContentHeight())
                            {
                                // Null entries in suggestions are skipped. Each non-null one
                                // becomes a row that gets the current state.query as its keyword
                                // and calls selectPredication when tapped.
                                vm.state.suggestions.forEach { predication ->
                                    predication?.let { predication->
                                        AddressPredicationRow(
                                            keyword = vm.state.query,
                                            predication = predication,
                                            onItemClick = {selectPredication(viewModel = vm, predication = it)})
                                    }
                                }
                            }

                            // The attribution row appears only when there is a logo URL and at
                            // least one suggestion; an empty logoUrl hides it.
                            if (vm.logoUrl.isNotEmpty())
                            {
                                // powered by
                                Row(modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(
                                        start = MainTheme.dimensions.Spacing16,
                                        top = MainTheme.dimensions.Spacing8,
                                        end = MainTheme.dimensions.Spacing16
                                    ),
                                    verticalAlignment = Alignment.Bottom
                                )
                                {
                                    Text(text = "Powered by",
                                        color = MaterialTheme.colors.getSecondary(),
                                        style = MainTheme.typography.BodySmall,
                                        modifier = Modifier.padding(
                                            end = MainTheme.dimensions.Spacing16))

                                    // The logo gets an empty content description, so nothing is
                                    // given for accessibility services to announce.
                                    HbxGlideImage(url = vm.logoUrl, contentDescription = "")
                                }
                            }
                        }
                    }
                }

                // Drawn after the Column inside the Box, so this indicator sits over the list,
                // centred. It is separate from the state.isLoading indicator, which takes the place
                // of the list.
                if ( vm.loadingState.observeAsState().value == true )
                {
                    GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }
}

/**
 * Used as the sheet's onDismiss handler. It sends the same action as closeScreen, so the caller
 * cannot tell a dismiss from a cancel tap.
 */
private fun sendScreenClose(
    addressPredicationAction: (AddressPredicationAction) -> Unit
)
{
    addressPredicationAction(AddressPredicationAction.OnScreenClose)
}

/**
 * Only the placeId is passed on. The composable does not use a return value; it forwards whatever
 * later appears in vm.suggestionDetails.
 */
private fun selectPredication(viewModel: AddressPredicationViewModel, predication: AddressPredication)
{
    viewModel.selectPlace(placeId = predication.placeId)
}

/**
 * A named no-op handed to SearchField as its search callback, so submitting from the keyboard adds
 * no search of its own.
 */
private fun ignoreSearchSubmit()
{
    // ignore the search click
}

/**
 * Called from the cancel text's click handler. Its body matches sendScreenClose.
 */
private fun closeScreen(addressPredicationAction: (AddressPredicationAction) -> Unit)
{
    addressPredicationAction(AddressPredicationAction.OnScreenClose)
}
