/*
 * Holds helpers for showing or hiding the soft keyboard and for appending content into an HTML
 * template's body. Others read the login and registration URLs from the cached mobile config, and
 * others classify URLs by host and path keyword. Each config getter falls back to "" when the
 * cache or a nested field is missing. toUnifiedModuleConfig bundles those getters' results for the
 * login module.
 */
package com.tallatia.hbstore.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quarelix.android.common.login.LoginType
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.jalritor.loginmodule.config.DisplayType
import com.jalritor.loginmodule.config.UnifiedModuleConfig
import java.net.URI
import org.jsoup.Jsoup

fun Context?.hideKeyboard(view: View?) = setKeyboardVisibility(view, true)

fun Context?.setKeyboardVisibility(
    view: View?,
    hide: Boolean?,
) {
    if (view != null) {
        // A null context gives a null manager, so only requestFocus still has an effect. A null
        // hide counts as a request to show the keyboard.
        val inputMethodManager = this?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (hide == true) {
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            view.requestFocus()
            inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}

fun fillHtmlTemplate(
    template: String,
    content: String,
): String =
    try {
        val doc = Jsoup.parse(template)
        // content is parsed as HTML and added after the body's existing children. Any exception
        // makes the whole result "".
        doc.body().append(content)
        doc.outerHtml()
    } catch (e: Exception) {
        ""
    }

fun MobileConfigCacheManager.getRegisterUrl(): String = this.getCachedConfig()?.userAuthentication?.registerUrl ?: ""

fun MobileConfigCacheManager.getLoginUrl(): String = this.getCachedConfig()?.userAuthentication?.loginUrl ?: ""

fun MobileConfigCacheManager.getWechatLoginUrl(): String =
    this
        .getCachedConfig()
        ?.userAuthentication
        ?.let {
            // The list exists only when both options and moreOptions are non-null. If either is
            // null, or no entry has code "wechat", the result is "".
            val options: List<LoginType?>? = it.options?.let { primary -> it.moreOptions?.let { more -> primary.plus(more) } }
            options?.find { it?.code == "wechat" }?.let { it.webUrl ?: "" } ?: ""
        }.orEmpty()

fun MobileConfigCacheManager.toUnifiedModuleConfig(isLogin: Boolean): UnifiedModuleConfig =
    UnifiedModuleConfig(
        displayType = if (isLogin) DisplayType.Login else DisplayType.SignUp,
        loginUrl = getLoginUrl(),
        registerUrl = getRegisterUrl(),
        checkWeChatAppUrl = getWechatLoginUrl(),
    )

fun String.isRegisterUrl(): Boolean {
    // URI throws on malformed input, and nothing here catches it.
    val uri = URI(this)

    val validPathKeywords = listOf("register")

    // The host must equal this exact string. The keyword may then appear anywhere in the path, in
    // any case.
    if (uri.host != "store.example") return false
    if (validPathKeywords.none { uri.path.contains(it, ignoreCase = true) }) return false

    return true
}

fun String.isLoginUrl(): Boolean {
    val uri = URI(this)

    val validPathKeywords = listOf("login")

    // Uses the same host and path rules as isRegisterUrl, with "login" as the keyword.
    if (uri.host != "store.example") return false
    if (validPathKeywords.none { uri.path.contains(it, ignoreCase = true) }) return false

    return true
}
