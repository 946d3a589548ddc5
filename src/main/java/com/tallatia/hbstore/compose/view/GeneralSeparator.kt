/*
 * Draws a horizontal divider line as an empty Column that fills the width, is Separator tall and
 * is painted in the given color.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSeparator

@Composable
fun GeneralSeparator(modifier: Modifier = Modifier, color: Color = MaterialTheme.colors.getSeparator()){
    val dimension = MainTheme.dimensions
    Column(
        modifier = modifier.then(
            Modifier
                .fillMaxWidth()
                .height(dimension.Separator)
                .background(color = color)
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {}
}
