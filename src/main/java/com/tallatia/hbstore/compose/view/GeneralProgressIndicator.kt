/*
 * Provides two circular spinners in the secondary color with a Separator-width stroke: a general
 * one sized 40.dp after the caller's modifier, and a fixed one for load-more rows at the end of a
 * list.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary

@Composable
fun GeneralProgressIndicator(modifier: Modifier) {
    val dimension = MainTheme.dimensions
    CircularProgressIndicator(
        modifier = modifier.then(Modifier.size(40.dp)),
        color = MaterialTheme.colors.getSecondary(),
        strokeWidth = dimension.Separator
    )
}

@Composable
fun ListingLoadMoreProgressIndicator() {
    val dimension = MainTheme.dimensions
    CircularProgressIndicator(
        modifier = Modifier
            .padding(all = dimension.Spacing12)
            .size(dimension.Spacing24),
        color = MaterialTheme.colors.getSecondary(),
        strokeWidth = dimension.Separator
    )
}
