/*
 * Renders one bordered, clickable row for a sign-in method, and a tap passes back the LoginType
 * the row was given. The row shows an icon and a label that both depend on the method's code. Two
 * plain functions map that code to a drawable and to a localized string by checking the Apple,
 * Facebook, WeChat and Google entries of MemberLoginType in turn, and any other code falls back to
 * the email icon and text. The label also depends on DisplayType: Login gets the "continue"
 * wording and any other value gets the sign-up wording.
 */
package com.jalritor.loginmodule.ui.compose.general

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.common.login.LoginType
import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.config.DisplayType
import com.jalritor.loginmodule.ui.compose.login.MemberLoginType
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.getBackground
import com.jalritor.loginmodule.ui.compose.theme.getBorderInputColor
import com.jalritor.loginmodule.ui.compose.theme.getSecondary

@Composable
fun DisplayItemLoginType(
    loginType: LoginType,
    screenType: DisplayType,
    allCaps: Boolean,
    onClickCallback: (LoginType) -> Unit
) {
    // The context is read from LocalContext so that getLoginTypeLabel can resolve string
    // resources, and the label is worked out again on each recomposition.
    val context = LocalContext.current
    val loginTypeIcon = getLoginTypeIcon(loginType = loginType)
    // Both branches call getLoginTypeLabel with the same arguments. allCaps only adds uppercase,
    // so a resolved label is shown in all capitals.
    val loginTypeLabel = if(allCaps){
        getLoginTypeLabel(
            loginType = loginType,
            screenType = screenType,
            context = context
        ).uppercase()
    }else{
        getLoginTypeLabel(
            loginType = loginType,
            screenType = screenType,
            context = context
        )
    }
    // Modifier order matters here. The border and background are drawn over the whole row, and
    // clickable covers the whole row. The padding added after clickable only insets the content
    // top and bottom, leaving the icon flush with the start edge.
    Row(
        Modifier
            .fillMaxWidth()
            .height(LoginModuleTheme.dimensions.itemHeight)
            .border(
                BorderStroke(
                    LoginModuleTheme.dimensions.borderWidth,
                    MaterialTheme.colors.getBorderInputColor
                )
            )
            .background(MaterialTheme.colors.getBackground)
            .clickable {
                onClickCallback(
                    loginType
                )
            }.padding(
                start = 0.dp,
                top = LoginModuleTheme.dimensions.standardPadding,
                end = 0.dp,
                bottom = LoginModuleTheme.dimensions.standardPadding
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is sized to standardPadding, and the iconSpacing end padding is applied inside
        // that size. The spacing therefore shrinks the drawn image instead of adding a gap outside
        // it.
        Image(
            painter = painterResource(loginTypeIcon),
            contentDescription = "",
            modifier = Modifier
                .size(LoginModuleTheme.dimensions.standardPadding)
                .padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = LoginModuleTheme.dimensions.iconSpacing,
                    bottom = 0.dp
                )
        )

        Text(
            text = loginTypeLabel,
            color = MaterialTheme.colors.getSecondary,
            style = LoginModuleTheme.typography.loginTypeLabel
        )

    }
}

fun getLoginTypeLabel(
    loginType: LoginType,
    screenType: DisplayType,
    context: Context
): String {
    // The checks run in the order Apple, Facebook, WeChat, Google. A code that matches none of
    // them falls to the email branch, so an unrecognized code gets email text rather than an
    // error.
    return if (loginType.code == MemberLoginType.Apple.loginType) {
        if (screenType == DisplayType.Login) {
            context.getString(R.string.continue_with_apple)
        } else {
            context.getString(R.string.sign_up_with_apple)
        }
    } else if (loginType.code == MemberLoginType.Facebook.loginType) {
        if (screenType == DisplayType.Login) {
            context.getString(R.string.continue_with_facebook)
        } else {
            context.getString(R.string.sign_up_with_facebook)
        }
    } else if (loginType.code == MemberLoginType.WeChat.loginType) {
        if (screenType == DisplayType.Login) {
            context.getString(R.string.continue_with_wechat)
        } else {
            context.getString(R.string.sign_up_with_wechat)
        }
    } else if (loginType.code == MemberLoginType.Google.loginType) {
        if (screenType == DisplayType.Login) {
            context.getString(R.string.continue_with_google)
        } else {
            context.getString(R.string.sign_up_with_google)
        }
    } else {
        if (screenType == DisplayType.Login) {
            context.getString(R.string.email_login)
        } else {
            context.getString(R.string.email_sign_up)
        }
    }
}

/**
 * Returns a drawable resource id for painterResource, using the same order and email fallback as
 * getLoginTypeLabel so that the icon and text stay paired. When adding a login type, both chains
 * must be updated together.
 */
fun getLoginTypeIcon(loginType: LoginType): Int {
    return if (loginType.code == MemberLoginType.Apple.loginType) {
        R.drawable.ic_apple
    } else if (loginType.code == MemberLoginType.Facebook.loginType) {
        R.drawable.ic_facebook
    } else if (loginType.code == MemberLoginType.WeChat.loginType) {
        R.drawable.ic_wechat
    } else if (loginType.code == MemberLoginType.Google.loginType) {
        R.drawable.ic_google
    } else {
        R.drawable.ic_email
    }
}
