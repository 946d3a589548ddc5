/*
 * Defines the closed set of actions a login screen reports upward through its onEvent callback.
 * Plain objects stand for actions without data, and data classes carry payloads such as a login
 * type string, a target screen, a URL or email credentials.
 */
package com.jalritor.loginmodule.ui.compose.login

import com.quarelix.android.common.login.UnifiedScreenType

sealed class LoginPageEvent {
    object Close : LoginPageEvent()
    object ClosePage : LoginPageEvent()
    object ExpandButton : LoginPageEvent()
    object WechatNotFoundDialogClose : LoginPageEvent()
    object OnErrorMessageClose : LoginPageEvent()
    data class OnErrorMessage(val message: String) : LoginPageEvent()
    data class LoginBy(val loginType: String) : LoginPageEvent()
    data class SwitchTo(val screen: UnifiedScreenType) : LoginPageEvent()
    data class OpenWebView(val url: String) : LoginPageEvent()
    data class EmailLogin(val email: String, val password: String) : LoginPageEvent()
    data class EmailSignUp(val email: String, val password: String) : LoginPageEvent()
}
