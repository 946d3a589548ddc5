/*
 * Draws a scrolling list of environment names as tappable rows, marking each one equal to
 * currentValue with a check image. The selection is not stored here: a tap only passes the row's
 * name to onItemSelected, and the checkmark moves only when the caller recomposes with a new
 * currentValue.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.d
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.textColor
import com.zensatix.store.R

@Composable
fun EnvironmentSelector(list: List<String>, currentValue: String, onItemSelected: (String) -> Unit) {
    LazyColumn(
        modifier = Modifier
            .background(
                MaterialTheme.a().backgroundColor,
            )
            .h()
            .d()
    ) {
        // Rows are built by index, and the match uses string equality, so every entry equal to
        // currentValue, duplicates included, is checked.
        items(list.size) {
            EnvironmentSelectorRow(list[it], currentValue == list[it], onItemSelected)
        }
    }
}

@Composable
fun EnvironmentSelectorRow(name: String, isSelected: Boolean, onItemSelected: (String) -> Unit) {
    // The click handler sits on the whole row, not just the text, and reports that row's own name.
    Row(
        modifier = Modifier
            .background(
                MaterialTheme.a().backgroundColor,
            )
            .h()
            .wrapContentHeight()
            .clickable { onItemSelected(name) }
            .padding(MainTheme.radii.base),
        horizontalArrangement = Arrangement.e(),
        verticalAlignment = Alignment.i()

    ) {
        Text(
            text = name,
            style = MainTheme.typography.body,
            color = MaterialTheme.a().textColor
        )
        if (isSelected) {
            // The check image has an empty content description, so accessibility services get no
            // spoken label for it.
            Image(
                painter = painterResource(id = R.drawable.checked),
                contentDescription = "",
            )
        }
    }
}
