/*
 * Shows an address suggestion screen whose content comes entirely from the view model's state, and
 * reports user choices back through the action callback. A change in the search text starts a
 * fetch. The predication state then picks what is drawn: a small spinner while loading, otherwise
 * the non-null suggestion rows and an optional attribution line. Tapping Cancel sends
 * onScreenClose, and tapping a row sends onPredicationSelect with that entry. A separate
 * processing flag draws a large centred spinner over the whole screen, because it is placed in the
 * outer Box after the content column.
 */
package com.quarelix.android.hbx.bag.view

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.bag.models.AddressPredicationAction
import com.quarelix.android.hbx.bag.viewModel.AddressPredicationViewModel
import com.quarelix.android.hbx.shop.views.SearchField
import com.quarelix.android.hbx.views.compose.HbxGlideImage
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.themeBackground
import com.tallatia.hbstore.compose.theme.color.themePrimary
import com.tallatia.hbstore.compose.theme.color.themeSecondary
import com.tallatia.hbstore.compose.theme.color.themeSurface
import com.zensatix.store.R

import java.util.Locale

/**
 * The view model's fields are read directly during composition, so the screen refreshes only when
 * those fields are backed by Compose snapshot state.
 */
@Composable
fun AddressPredicationPage(vm: AddressPredicationViewModel,
addressPredicationAction: (AddressPredicationAction) -> Unit) {

    // Reload predications whenever the search text changes
    LaunchedEffect(vm.searchInputState.searchText) {
        // The effect runs once on first composition and again on each new search text. If
        // fetchPredications suspends, a new key cancels the call still running for the previous
        // text.
        vm.fetchPredications()
    }

    MainTheme {
        // A Box is used so that the processing spinner at the end can be stacked over the column.
        // The clip rounds only the top two corners, giving a sheet-like edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .clip(
                    RoundedCornerShape(
                        topStart = MainTheme.spacing.regular,
                        topEnd = MainTheme.spacing.regular
                    )
                )
                .background(MaterialTheme.colors.themeBackground),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colors.themeBackground)
            ) {


                // Search field with cancel button
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(MainTheme.spacing.medium),
                    verticalAlignment = Alignment.CenterVertically
                ) {


                    // Because of weight(1F), the Cancel text is measured first and the search
                    // field takes whatever width is left in the row.
                    Column(
                        modifier = Modifier.weight(1F)
                    ) {

                        SearchField(
                            vm.searchInputState,
                            onSearchTextChange = {

                            },
                            onSearchDismiss = {

                            })

                    }

                    // With the indication set to null, the tap shows no ripple. The interaction
                    // source is remembered so that the same instance is kept across
                    // recompositions.
                    Text(
                        modifier = Modifier
                            .padding(start = MainTheme.spacing.medium)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Closing is left to the caller. This composable keeps no
                                // visibility state of its own.
                                addressPredicationAction(AddressPredicationAction.onScreenClose)
                            },
                        text = stringResource(R.string.cancel).uppercase(Locale.ROOT),
                        style = MainTheme.typography.button,
                        color = MaterialTheme.colors.themePrimary
                    )


                }


                // Modifier order matters here. The bottom padding comes before height and
                // background, so only a band of small height is filled with the surface colour,
                // and a large empty gap is left below it as a divider.
                Spacer(
                    Modifier
                        .padding(bottom = MainTheme.spacing.large)
                        .fillMaxWidth()
                        .height(MainTheme.spacing.small)
                        .background(MaterialTheme.colors.themeSurface)
                )


                // Loading takes priority, so any predications already present are hidden, along
                // with the attribution, until isLoading is false.
                if(vm.predicationState.isLoading) {

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(MainTheme.spacing.regular),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally) {

                        CircularProgressIndicator(modifier = Modifier.size(MainTheme.spacing.medium),
                            strokeWidth = 2.dp, color = MaterialTheme.colors.themeSecondary)

                    }

                } else {

                    // With an empty list nothing appears below the divider, not even the
                    // attribution, because that block sits inside this branch.
                    if (vm.predicationState.predications.isNotEmpty()) {

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                        ) {

                            // Null entries are skipped. Each row gets the current keyword together
                            // with its non-null predication, and the same predication object is
                            // passed back on tap.
                            vm.predicationState.predications.forEach { predication ->

                                predication?.let {

                                    AddressPredicationRow(vm.predicationState.keyword, it, onClick = {

                                        addressPredicationAction(
                                            AddressPredicationAction.onPredicationSelect(
                                                it
                                            )
                                        )
                                    })

                                }

                            }

                        }

                        // The attribution row appears only when a non-empty image URL is present,
                        // and only when there are predications to show.
                        if (vm.predicationState.poweredByImageUrl.isNotEmpty()) {

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .padding(
                                        start = MainTheme.spacing.medium,
                                        end = MainTheme.spacing.medium,
                                        top = MainTheme.spacing.large
                                    ),

                                verticalAlignment = Alignment.Bottom
                            ) {

                                Text(
                                    modifier = Modifier
                                        .padding(end = MainTheme.spacing.extraSmall),
                                    text = "Powered by",
                                    color = MaterialTheme.colors.themeSecondary,
                                    style = MainTheme.typography.caption
                                )

                                HbxGlideImage(vm.predicationState.poweredByImageUrl, "")

                            }

                        }

                    }

                }

            }

            // This flag is separate from isLoading, so both spinners can be visible at once. It
            // sits outside the column and is aligned to the Box centre, which keeps it over the
            // list rather than pushing it down.
            if(vm.predicationState.isProcessing) {

                CircularProgressIndicator(modifier = Modifier
                    .size(MainTheme.spacing.extraLarge)
                    .align(Alignment.Center),
                    strokeWidth = MainTheme.spacing.extraSmall, color = MaterialTheme.colors.themeSecondary)

            }

        }

    }

}
