/*
 * Maps each supported member login method to its lowercase string identifier.
 */
package com.jalritor.loginmodule.ui.compose.login

enum class MemberLoginType(val loginType: String) {
    Facebook("facebook"),
    Apple("apple"),
    Google("google"),
    WeChat("wechat"),
    Email("email")
}
