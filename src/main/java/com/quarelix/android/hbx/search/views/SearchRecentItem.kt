/*
 * Draws one recent-search row, with the term on the left and a remove icon at the end. The row and
 * the icon each have their own clickable. A tap on the row body reports selection through
 * onItemSelected, and a tap on the icon reports onItemRemove. Both handlers are plain callbacks,
 * and the composable keeps no state beyond its remembered interaction sources.
 */
package com.quarelix.android.hbx.search.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.textColor
import com.zensatix.store.R

@Composable
fun SearchRecentItem(searchTerm: String, onItemRemove: () -> Unit, onItemSelected: () -> Unit) {

    // indication = null draws no ripple on tap. The interaction source is remembered, so
    // recomposition does not create a new one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = MaterialTheme.colors.backgroundColor
            )
            //add on row -> get the right click
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onItemSelected()
            }
            .padding(all = MainTheme.dimensions.contentPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the text all the width left after the fixed-size icon, so long terms
        // wrap instead of pushing the icon off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                text = searchTerm,
                color = MaterialTheme.colors.textColor,
                style = MainTheme.typography.body
            )
        }

        // The icon's own clickable takes taps on the icon, so they reach onItemRemove without also
        // firing the row's onItemSelected.
        Image(
            modifier = Modifier
                .size(size = MainTheme.dimensions.iconSize)
                //for touch area host the on click
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onItemRemove()
                },
            imageVector = ImageVector.vectorResource(R.drawable.ic_recent_search_remove),
            contentDescription = ""
        )
    }
}
