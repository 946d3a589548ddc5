package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Holds the module's text styles, all in the Inter family. Bold headings run from 22sp down to
 * 11sp, and body styles run from 13sp down to 10sp. `lineHeight` is in em, so it scales with font
 * size: for example, 22sp × 1.1 gives 24.2sp. `Subtext` defaults from the `BodyMedium` parameter,
 * so passing a custom `BodyMedium` also changes `Subtext` unless it is given too. As a data class,
 * two instances built with defaults compare equal.
 */
data class CustomTypograhy(
    val HeadingXXLarge: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily,
        lineHeight = 1.1.em
    ),
    val HeadingXLarge: TextStyle = TextStyle(
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val HeadingLarge: TextStyle = TextStyle(
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val HeadingMedium: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val HeadingXSmall: TextStyle = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val BodyMedium: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val Subtext: TextStyle = BodyMedium.copy(fontSize = 13.sp),
    val BodyMediumExt: TextStyle = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val BodySmall: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    ),
    val BodyXXSmall: TextStyle = TextStyle(
        fontSize = 10.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = interFontFamily,
        lineHeight = 1.2.em
    )
)
