/*
 * Builds the Inter font family from two bundled faces and exposes it as `interFontFamily`.
 */
package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.jalritor.loginmodule.R

/**
 * Only Bold and Normal faces exist. Other weights, such as the Medium in `BodyMediumExt`, resolve
 * to one of these two faces.
 */
private val InterFontFamily = FontFamily(
    listOf(
        Font(R.font.inter_bold, FontWeight.Bold),
        Font(R.font.inter_regular, FontWeight.Normal)
    )
)

val interFontFamily: FontFamily get() = InterFontFamily
