/*
 * Builds a section list panel with three parts: a header holding a title and a cancel action, a
 * separator, and one tappable row for each data subset in the cached mobile config. Each row
 * reports its subset's name to onSectionSelected. The check mark is chosen differently: the user's
 * stored store value is compared with each subset's store field, so the shown label and the
 * matched key are separate fields. Picking a row does not close anything here, so the caller
 * decides what happens next.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.config.DataModel
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.store.R

@Composable
fun SectionPicker(onDismiss: () -> Unit, onSectionSelected: (String) -> Unit) {
    // The same context drives both the config cache lookup and the user config lookup.
    val context = LocalContext.current
    // If there is no cached config or no subsets, the list is empty and only the header and
    // separator appear.
    val dataSubsets = MobileConfigCacheManager.getInstance(context).cachedConfig?.dataSubsets
        ?: listOf<DataModel>()
    // A missing stored value is turned into an empty string, so the comparison in each row never
    // deals with null.
    val currentSection = UserConfigHelper.create(context).getStore() ?: ""

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing12
                )
        ) {
            Text(
                text = stringResource(id = R.string.section),
                modifier = Modifier.align(Alignment.CenterStart),
                style = MainTheme.typography.HeadingMedium,
                color = getPrimary(MaterialTheme.colors)
            )
            // Cancel only calls onDismiss. Setting the indication to null drops the ripple, and
            // the remembered interaction source keeps the same instance across recompositions.
            Text(
                text = stringResource(id = R.string.cancel),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        onDismiss()
                    },
                style = MainTheme.typography.SubHeadMedium,
                color = getSecondary(MaterialTheme.colors)
            )
        }
        GeneralSeparator()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(vertical = 14.dp)
        ) {
            // Rows keep the order of the config list. Nothing removes duplicates, so repeated
            // subsets appear as repeated rows.
            dataSubsets.forEach {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            horizontal = MainTheme.dimensions.Spacing16,
                            vertical = 14.dp
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // A subset with no name reports an empty string, which matches the
                            // blank label shown in its row.
                            onSectionSelected(it.name ?: "")
                        }
                ) {
                    Text(
                        text = it.name ?: "",
                        modifier = Modifier.align(Alignment.CenterStart),
                        style = MainTheme.typography.BodyMedium,
                        color = getPrimary(MaterialTheme.colors)
                    )
                    // Mark the section the user is currently in
                    if (currentSection == it.store) {
                        // Every row whose store equals the current value gets the check mark, so
                        // more than one row is marked if several subsets share a store. With no
                        // stored value, only rows whose store is also empty match.
                        Image(
                            painter = painterResource(id = R.drawable.checked),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(MainTheme.dimensions.Spacing16)
                        )
                    }
                }

            }
        }
    }
}
