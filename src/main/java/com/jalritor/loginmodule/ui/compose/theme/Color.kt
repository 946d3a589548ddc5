/*
 * Holds the module's colour palette, the light and dark Material `Colors` sets, and `Colors`
 * extensions that choose a colour from `isLight`. Each extension has a twin that takes `Colors` as
 * an argument. `NewLoginModuleTheme` picks one set through the `darkColors` and `lightColors`
 * properties. Code then reads a colour through `getX(colors)` or `colors.getX()`, so the same
 * `Colors` object decides light or dark everywhere.
 */
package com.jalritor.loginmodule.ui.compose.theme

import androidx.compose.material.Colors
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

/**
 * `android.graphics.Color.parseColor` accepts `#RRGGBB` or `#AARRGGBB` and throws
 * `IllegalArgumentException` on anything else. The private values below are top-level, so a bad
 * literal fails as soon as this file's class is initialised. With six digits, alpha becomes FF, so
 * `#888888` is opaque gray.
 */
fun parseHexColor(colorString: String): Color = Color(android.graphics.Color.parseColor(colorString))

private val Black = parseHexColor("#000000")
private val White = parseHexColor("#FFFFFF")
private val Gray = parseHexColor("#888888")
private val Red = parseHexColor("#EC1C23")

/**
 * Only `getBackground()` uses this, for dark mode. `DarkColors.background` stays `Black`.
 */
private val Charcoal = parseHexColor("#1c1c1e")
private val LightGray = parseHexColor("#EEEEEE")
private val DarkGray = parseHexColor("#333333")
private val MediumGray = parseHexColor("#aaaaaa")
/**
 * This holds the same value as `MediumGray`, so `getTextPlaceholder()` gives one colour in both
 * modes.
 */
private val TextPlaceholderLight = parseHexColor("#aaaaaa")
private val LightBorder = parseHexColor("#DDDDDD")
private val BorderGray = parseHexColor("#666666")

private val DeepBlue = parseHexColor("#00469b")
private val PrimaryBlue = parseHexColor("#3773e1")
private val Green = parseHexColor("#679b73")

private val NavyBlue = parseHexColor("#061d4a")
private val AccentBlue = parseHexColor("#3773e1")

/**
 * Material's `primary` here is `White`, while `getPrimary()` returns `Black` in light mode. Code
 * that reads `colors.primary` directly therefore gets a different colour from code that calls
 * `getPrimary()`.
 */
private val LightColors = lightColors(
    primary = White,
    secondary = White,
    background = White,
    surface = White,
    error = Red,
    onPrimary = Black,
    onSecondary = Black,
    onBackground = Black,
    onSurface = Black,
    onError = Red
)

/**
 * Surface is black here with white onSurface, so text drawn on a dark-theme surface keeps its
 * contrast.
 */
private val DarkColors = darkColors(
    primary = Black,
    secondary = Black,
    background = Black,
    surface = Black,
    error = Red,
    onPrimary = White,
    onSecondary = White,
    onBackground = White,
    onSurface = White,
    onError = Red
)

/**
 * Links follow getSecondary(), which is gray in both light and dark.
 */
fun Colors.getLinks(): Color = getSecondary()

/**
 * Both branches return `Red`, so `isLight` does not change the result.
 */
fun Colors.getError(): Color = if (isLight) Red else Red

/**
 * Dark mode gives `Charcoal` here but `Black` through `colors.background`. The two background
 * sources differ only in dark mode.
 */
fun Colors.getBackground(): Color = if (isLight) White else Charcoal

fun Colors.getAccent(): Color = getPrimary()

/**
 * getAccent() reads this value, so changing it recolors accents as well.
 */
fun Colors.getPrimary(): Color = if (isLight) Black else White

fun Colors.getSecondary(): Color = if (isLight) Gray else Gray

/**
 * With light colours this returns the `#EEEEEE` gray. With `DarkColors` it returns `#333333`.
 */
fun Colors.getDividerColor(): Color = if (isLight) LightGray else DarkGray

fun Colors.getBorderInputColor(): Color = if (isLight) LightBorder else BorderGray

/**
 * Both branches hold `#aaaaaa`, so switching themes leaves placeholders unchanged.
 */
fun Colors.getTextPlaceholder(): Color = if (isLight) MediumGray else TextPlaceholderLight

/**
 * The same colours taken as getX(colors), as most composables call them.
 */
@JvmName("linksOf") fun getLinks(colors: Colors): Color = colors.getLinks()
@JvmName("errorOf") fun getError(colors: Colors): Color = colors.getError()
@JvmName("backgroundOf") fun getBackground(colors: Colors): Color = colors.getBackground()
@JvmName("accentOf") fun getAccent(colors: Colors): Color = colors.getAccent()
@JvmName("primaryOf") fun getPrimary(colors: Colors): Color = colors.getPrimary()
@JvmName("secondaryOf") fun getSecondary(colors: Colors): Color = colors.getSecondary()
@JvmName("dividerColorOf") fun getDividerColor(colors: Colors): Color = colors.getDividerColor()
@JvmName("borderInputColorOf") fun getBorderInputColor(colors: Colors): Color = colors.getBorderInputColor()
@JvmName("textPlaceholderOf") fun getTextPlaceholder(colors: Colors): Color = colors.getTextPlaceholder()

/**
 * Inside this file, `darkColors(...)` with arguments calls Material's builder, while bare
 * `darkColors` is this property. It returns the same shared instance on every read.
 */
val darkColors: Colors
    get() = DarkColors

val lightColors: Colors
    get() = LightColors
