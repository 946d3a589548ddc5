/*
 * Holds the login screen's observable state as Compose snapshot state, so composables that read a
 * property recompose when it is reassigned. Most fields are mutable vars with fixed defaults.
 */
package com.jalritor.loginmodule.ui.compose.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.quarelix.android.common.login.LoginType
import com.quarelix.android.common.login.UnifiedScreenType
import com.jalritor.loginmodule.config.DisplayType

class LoginUiState {
    var moreLoginTypesShown by mutableStateOf(false)
    var showExpandButton by mutableStateOf(false)
    var loginTypes by mutableStateOf<List<LoginType>>(listOf())
    var emailFormVisible by mutableStateOf(false)
    /**
     * Defaults to an email login type, passing the Email enum's string as both constructor
     * arguments.
     */
    var selectedLoginType by mutableStateOf(
        LoginType(
            MemberLoginType.Email.loginType,
            MemberLoginType.Email.loginType
        )
    )

    var linkedAccounts by mutableStateOf<List<Pair<String, String>>>(listOf())
    var messages by mutableStateOf<List<Pair<String, String>>>(listOf())

    var wechatNotFoundDialogVisible by mutableStateOf(false)
    var errorDialogMessage by mutableStateOf("")
    var webLoading by mutableStateOf(false)
    /**
     * Because it is a val backed by mutableStateOf, it can never be reassigned from outside. It
     * therefore keeps its initial value, as do countryCode, errorMessage and webUrl.
     */
    val password by mutableStateOf("")
    val countryCode by mutableStateOf("")
    val errorMessage by mutableStateOf("")
    val webUrl by mutableStateOf("")
    /**
     * The screen starts in Login mode. Links default to highlighted, not underlined, and text
     * defaults to all caps.
     */
    var displayType by mutableStateOf(DisplayType.Login)
    var underlineLinks by mutableStateOf(false)
    var highlightLinks by mutableStateOf(true)
    var allCaps by mutableStateOf(true)

    var screenType by mutableStateOf(UnifiedScreenType.Login)
}
