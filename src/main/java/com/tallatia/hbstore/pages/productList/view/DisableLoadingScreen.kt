/*
 * Fills all available space with the primary colour and shows a general progress indicator, using
 * a full-size Column inside a full-size Box.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator

@Composable
fun DisabledLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getPrimary())
    ) {
        // With one child, SpaceBetween puts the indicator at the top, centred horizontally, not in
        // the middle of the screen.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) { GeneralProgressIndicator(Modifier) }
    }
}
