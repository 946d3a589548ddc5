/*
 * Draws two full-width clickable button rows with a centred text label. The primary row has a
 * solid accent background and white text, and its height comes from its content. The secondary row
 * has a fixed height, a border in a colour the caller passes in, the theme background, and text in
 * the theme primary colour. Both can upper-case the title before showing it, and both run the
 * caller's callback on each click.
 */
package com.jalritor.loginmodule.ui.compose.general

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.accent
// Aliased so the theme extensions are not shadowed by the Colors members of the same name.
import com.jalritor.loginmodule.ui.compose.theme.background as themeBackground
import com.jalritor.loginmodule.ui.compose.theme.primary as themePrimary

@Composable
fun DisplayGeneralBorderPrimaryButton(title: String, uppercase: Boolean, modifier: Modifier = Modifier, onClickCallback: () -> Unit) {
    // Upper-casing uses Kotlin's locale-independent rules, so "Sign in" becomes "SIGN IN" on every
    // device language.
    var titleText = title

    if (uppercase)
        titleText = title.uppercase()

    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClickCallback() }
            .background(MaterialTheme.colors.accent)
            .padding(
                horizontal = 0.dp,
                vertical = LoginModuleTheme.dimensions.buttonVerticalPadding,
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = titleText, color = Color.White, style = LoginModuleTheme.typography.buttonText)
    }
}

@Composable
fun DisplayGeneralBorderSecondaryButton(title: String, buttonIconBorderColor:Color, uppercase: Boolean, modifier: Modifier = Modifier, onClickCallback: () -> Unit) {
    var titleText = title

    if (uppercase)
        titleText = title.uppercase()

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(LoginModuleTheme.dimensions.buttonHeight)
            .border(
                BorderStroke(
                    LoginModuleTheme.dimensions.borderWidth,
                    buttonIconBorderColor
                )
            )
            .clickable { onClickCallback() }
            .background(MaterialTheme.colors.themeBackground)
            .padding(
                horizontal = 0.dp,
                vertical = LoginModuleTheme.dimensions.buttonVerticalPadding,
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = titleText, color = MaterialTheme.colors.themePrimary, style = LoginModuleTheme.typography.buttonText)
    }
}
