/*
 * Fixed hex colours are parsed once into Compose colours, two Material palettes are built from
 * them, and each named colour is exposed both as an extension on Colors and as a plain
 * getX(colors) wrapper that forwards to that extension. Every extension getter tests
 * Colors.isLight, but both branches return the same colour, so these getters give the same value
 * under the light and the dark palette. The palettes' own slots do differ: background is white in
 * lightColors and black in darkColors.
 */
package com.tallatia.hbstore.compose.theme.color

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

/**
 * Each value is parsed when the file's top-level properties are initialised, and a six-digit
 * #RRGGBB string yields a fully opaque colour.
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
 * Slots not passed here, such as primaryVariant and secondaryVariant, keep the defaults of
 * Material's lightColors; isLight is true for this palette.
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
 * Dark palette uses a black surface with white content, matching its background.
 */
val darkColors = darkColors(
        primary = blackColor,
        secondary = blackColor,

        background = blackColor,
        surface = blackColor,
        error = errorRedColor,

        onPrimary = whiteColor,
        onSecondary = whiteColor,
        onBackground = whiteColor,
        onSurface = whiteColor,
        onError = errorRedColor
)

/**
 * isLight comes from whichever palette built this Colors (true for lightColors, false for
 * darkColors), yet this getter returns white either way, unlike darkColors.background.
 */
fun Colors.getBackground() = if (this.isLight) whiteColor else whiteColor

fun Colors.getPrimary() = if (this.isLight) blackColor else blackColor
fun Colors.getSecondary() = if (this.isLight) grayColor else grayColor

// BackgroundHbx
fun Colors.getBackgroundHbx() = if (this.isLight) hbxBackgroundColor else hbxBackgroundColor

// BoarderInput
fun Colors.getBoarderInput() = if (this.isLight) boarderGrayColor else boarderGrayColor

fun Colors.getTextPlaceholder() = if (this.isLight) placeholderColor else placeholderColor

fun Colors.getError() = if (this.isLight) errorRedColor else errorRedColor
/**
 * Same red as Colors.getError(), readable without a Colors receiver.
 */
fun getErrorRed() = errorRedColor

fun Colors.getProgress() = if (this.isLight) progressGreenColor else progressGreenColor

fun Colors.getAction() = if (this.isLight) actionBlueColor else actionBlueColor
fun Colors.getActionButton() = if (this.isLight) actionButtonBlueColor else actionButtonBlueColor

fun Colors.getSeparator() = if (this.isLight) separatorColor else separatorColor

fun Colors.getUnselected() = if (this.isLight) lightGrayColor else lightGrayColor

fun Colors.getSuccess() = if (this.isLight) successGreenColor else successGreenColor
/**
 * The same colours taken as getX(colors), as most composables call them.
 */
@JvmName("backgroundOf") fun getBackground(colors: Colors) = colors.getBackground()
@JvmName("primaryOf") fun getPrimary(colors: Colors) = colors.getPrimary()
@JvmName("secondaryOf") fun getSecondary(colors: Colors) = colors.getSecondary()
@JvmName("backgroundHbxOf") fun getBackgroundHbx(colors: Colors) = colors.getBackgroundHbx()
@JvmName("boarderInputOf") fun getBoarderInput(colors: Colors) = colors.getBoarderInput()
@JvmName("textPlaceholderOf") fun getTextPlaceholder(colors: Colors) = colors.getTextPlaceholder()
@JvmName("errorOf") fun getError(colors: Colors) = colors.getError()
@JvmName("progressOf") fun getProgress(colors: Colors) = colors.getProgress()
@JvmName("actionOf") fun getAction(colors: Colors) = colors.getAction()
@JvmName("actionButtonOf") fun getActionButton(colors: Colors) = colors.getActionButton()
@JvmName("separatorOf") fun getSeparator(colors: Colors) = colors.getSeparator()
@JvmName("unselectedOf") fun getUnselected(colors: Colors) = colors.getUnselected()
@JvmName("successOf") fun getSuccess(colors: Colors) = colors.getSuccess()

/**
 * android.graphics.Color.parseColor returns a packed ARGB Int, which Color(Int) turns into a
 * Compose Color; an unrecognised string throws IllegalArgumentException, so a bad literal above
 * would fail when this file's properties initialise.
 */
fun parseHexColor(colorString: String): Color { return Color(android.graphics.Color.parseColor(colorString)); }
