package com.tallatia.hbstore.compose.theme.color

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

/**
 * All palette values are parsed once, when the file is first loaded; parseHexColor accepts
 * "#RRGGBB" strings, so these are fully opaque.
 */
private val blackColor = parseHexColor("#000000")
private val whiteColor = parseHexColor("#FFFFFF")
private val grayColor = parseHexColor("#888888")
private val lightGrayColor = parseHexColor("#CCCCCC")
private val boarderGrayColor = parseHexColor("#DDDDDD")
private val separatorColor = parseHexColor("#EEEEEE")

private val placeholderColor = parseHexColor("#AAAAAA")

private val errorRedColor = parseHexColor("#C5281C")
private val errorPinkColor = parseHexColor("#F4D4D2")

private val successGreenColor = parseHexColor("#008000")
private val successLightGreenColor = parseHexColor("#CCE6CC")
private val progressGreenColor = parseHexColor("#0DB75E")

private val hbxBackgroundColor = parseHexColor("#F2F1F0")

private val actionBlueColor = parseHexColor("#00469B")
private val actionButtonBlueColor = parseHexColor("#185DC5")

/**
 * Light palette uses white for primary and surface with black content; onError is the same red as
 * error, so error content drawn on an error background has no contrast.
 */
val lightColors = lightColors(
        primary = whiteColor,
        secondary = whiteColor,

        background = whiteColor,
        surface = whiteColor,
        error = errorRedColor,

        onPrimary = blackColor,
        onSecondary = blackColor,
        onBackground = blackColor,
        onSurface = blackColor,
        onError = errorRedColor
)

/**
 * Dark palette keeps a white surface while onSurface is also white, so surface content only shows
 * if it overrides its color.
 */
val darkColors = darkColors(
        primary = blackColor,
        secondary = blackColor,

        background = blackColor,
        surface = whiteColor,
        error = errorRedColor,

        onPrimary = whiteColor,
        onSecondary = whiteColor,
        onBackground = whiteColor,
        onSurface = whiteColor,
        onError = errorRedColor
)

/**
 * Both branches of each isLight check return the same color, so these accessors give one value in
 * light and dark themes alike.
 */
val Colors.Background get() = if (this.isLight) whiteColor else whiteColor

val Colors.Primary get() = if (this.isLight) blackColor else blackColor
val Colors.Secondary get() = if (this.isLight) grayColor else grayColor

// BackgroundHbx
val Colors.BackgroundHbx get() = if (this.isLight) hbxBackgroundColor else hbxBackgroundColor

// BoarderInput
val Colors.BoarderInput get() = if (this.isLight) boarderGrayColor else boarderGrayColor

val Colors.TextPlaceholder get() = if (this.isLight) placeholderColor else placeholderColor

val Colors.Error get() = if (this.isLight) errorRedColor else errorRedColor
/**
 * Same red as Colors.Error, readable without a Colors receiver.
 */
val errorRed get() = errorRedColor

val Colors.Progress get() = if (this.isLight) progressGreenColor else progressGreenColor

val Colors.Action get() = if (this.isLight) actionBlueColor else actionBlueColor
val Colors.ActionButton get() = if (this.isLight) actionButtonBlueColor else actionButtonBlueColor

val Colors.Separator get() = if (this.isLight) separatorColor else separatorColor

val Colors.Unselected get() = if (this.isLight) lightGrayColor else lightGrayColor

val Colors.Success get() = if (this.isLight) successGreenColor else successGreenColor
/**
 * android.graphics.Color.parseColor throws IllegalArgumentException on an unknown or malformed
 * string, so a bad literal above fails on first use of this file.
 */
fun parseHexColor(colorString: String): Color { return Color(android.graphics.Color.parseColor(colorString)); }
