/*
 * Defines a fixed text scale for Jetpack Compose with three weight families, each in the same
 * eleven sizes, so that every style shares one font family and one base style. Each default copies
 * baseTextStyle and overrides only font family, weight, size and line height, so any other
 * attribute (color, letter spacing and so on) comes unchanged from baseTextStyle. Heading uses
 * SemiBold, SubHead uses Medium and Body uses Normal, while the size suffixes map to the same sp
 * values in all three families. A theme can take the defaults or replace single entries through
 * the data class copy.
 */
package com.tallatia.hbstore.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Sizes run 40, 30, 22, 17, 15, 14, 13, 12, 11, 10 and 9 sp, from XXXXLarge down to XXXSmall. The
 * three largest steps use a 1.1 em line height and the rest use 1.2 em. Because em is relative to
 * the style's own font size, HeadingXXXXLarge gets 40 × 1.1 = 44 sp lines and BodyMedium gets 13 ×
 * 1.2 = 15.6 sp lines. To change a size, edit all three families together to keep them aligned.
 * The default expressions run each time a constructor call omits that argument. Equality and copy
 * cover all 33 properties, so one changed style makes two instances unequal.
 */
data class HBXTypography(
    val HeadingXXXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 40.sp,
        lineHeight = 1.1.em
    ),
    val HeadingXXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 30.sp,
        lineHeight = 1.1.em
    ),
    val HeadingXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        lineHeight = 1.1.em
    ),
    val HeadingXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        lineHeight = 1.2.em
    ),
    val HeadingLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.sp,
        lineHeight = 1.2.em
    ),
    val HeadingMediumLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 1.2.em
    ),
    val HeadingMedium: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 13.sp,
        lineHeight = 1.2.em
    ),
    val HeadingSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        lineHeight = 1.2.em
    ),
    val HeadingXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 11.sp,
        lineHeight = 1.2.em
    ),
    val HeadingXXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 10.sp,
        lineHeight = 1.2.em
    ),
    val HeadingXXXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 9.sp,
        lineHeight = 1.2.em
    ),
    val BodyXXXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 40.sp,
        lineHeight = 1.1.em
    ),
    val BodyXXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 30.sp,
        lineHeight = 1.1.em
    ),
    val BodyXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 22.sp,
        lineHeight = 1.1.em
    ),
    val BodyXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 17.sp,
        lineHeight = 1.2.em
    ),
    val BodyLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 1.2.em
    ),
    val BodyMediumLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 1.2.em
    ),
    val BodyMedium: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 1.2.em
    ),
    val BodySmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 1.2.em
    ),
    val BodyXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 11.sp,
        lineHeight = 1.2.em
    ),
    val BodyXXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 10.sp,
        lineHeight = 1.2.em
    ),
    val BodyXXXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 9.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadXXXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 40.sp,
        lineHeight = 1.1.em
    ),
    val SubHeadXXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 30.sp,
        lineHeight = 1.1.em
    ),
    val SubHeadXXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 22.sp,
        lineHeight = 1.1.em
    ),
    val SubHeadXLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 17.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 15.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadMediumLarge: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadMedium: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 13.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadXXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 10.sp,
        lineHeight = 1.2.em
    ),
    val SubHeadXXXSmall: TextStyle = baseTextStyle.copy(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 9.sp,
        lineHeight = 1.2.em
    )
)
