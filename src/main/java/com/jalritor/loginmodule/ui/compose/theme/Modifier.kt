/*
 * Centres content horizontally within a maximum width of 840dp while filling the available height.
 */
package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * `wrapContentWidth` comes before `widthIn`, so a child narrower than the space is centred rather
 * than left-aligned.
 */
fun Modifier.withMaxWidth(): Modifier =
    fillMaxHeight().wrapContentWidth(Alignment.CenterHorizontally).widthIn(max = 840.dp)
