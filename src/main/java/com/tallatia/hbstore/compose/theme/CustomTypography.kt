/*
 * Defines the shared Inter font family in bold, regular and medium weights. It also defines a base
 * text style and sp font sizes that are private to this file.
 */
package com.tallatia.hbstore.compose.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zensatix.store.R

val fontFamily = FontFamily(
    Font(
        R.font.inter_bold,
        FontWeight.Bold
    ),
    Font(
        R.font.inter_regular,
        FontWeight.Normal
    ),
    Font(
        R.font.inter_medium,
        FontWeight.Medium
    )
)

/**
 * Turning off includeFontPadding drops the extra platform padding above and below the glyphs, so
 * text height follows the font metrics.
 */
val baseTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(
        includeFontPadding = false
    ),
)

private val fontSize12 = 12.sp
private val fontSize14 = 14.sp
private val fontSize16 = 16.sp
private val fontSize18 = 18.sp
private val fontSize24 = 24.sp
