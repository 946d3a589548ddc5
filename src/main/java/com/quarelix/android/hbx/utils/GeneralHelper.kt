/*
 * Extension properties on MobileConfigCacheManager read login settings from its cached
 * configResponse and turn a missing value at any level into an empty string.
 * createUnifiedModuleConfig gathers them into a UnifiedModuleConfig. The other extensions, on a
 * nullable Context, show or hide the soft keyboard and show a one-button wishlist dialog.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.jalritor.loginmodule.config.DisplayType
import com.jalritor.loginmodule.config.UnifiedModuleConfig
import com.zensatix.store.R

/* -----------------------------------------------------------------------------
 * Login configuration
 * ---------------------------------------------------------------------------*/

val MobileConfigCacheManager.wechatLoginId: String
    get() {
        val response = this.configResponse
        return response?.userAuthentication?.run {
            // The two lists are joined only when both exist, and if either is null the result is
            // "". The first entry named exactly "wechat" supplies the id, so with primary [email]
            // and additional [wechat], the wechat entry's id is returned.
            primaryLoginTypes?.let { primary -> additionalLoginTypes?.let { primary + it } }
                ?.toMutableList()
                ?.find { login ->
                    login?.name == "wechat"
                }?.id
        } ?: ""
    }

val MobileConfigCacheManager.authPrimaryValue: String
    get() {
        val response = this.configResponse
        return response?.userAuthentication?.primaryLoginSequence ?: ""
    }

val MobileConfigCacheManager.authSecondaryValue: String
    get() {
        val response = this.configResponse
        return response?.userAuthentication?.additionalLoginSequence ?: ""
    }

fun MobileConfigCacheManager.createUnifiedModuleConfig(isLogin: Boolean): UnifiedModuleConfig {
    // isLogin true selects DisplayType.Login, and false selects DisplayType.SignUp.
    return UnifiedModuleConfig(
        type = if (isLogin) DisplayType.Login else DisplayType.SignUp,
        primaryLoginSequence = this.authPrimaryValue,
        additionalLoginSequence = this.authSecondaryValue,
        wechatLoginID = this.wechatLoginId,
    )
}


/* -----------------------------------------------------------------------------
 * Keyboard
 * ---------------------------------------------------------------------------*/
fun Context?.hideKeyboard(view: View?) = toggleKeyboard(view, true)

fun Context?.toggleKeyboard(view: View?, hide: Boolean? = false) {
    if (view == null) return

    // With a null context the manager is null and no keyboard call runs, but showing still moves
    // focus to the view.
    val inputMethodManager = this?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    // A null hide counts as show, the same as false.
    if (hide == true) {
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    } else {
        view.requestFocus()
        inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun Context?.showWishlistMergedAlert() {
    if (this == null) return
    DialogBuilder.builder(this)
        .setPositiveButtonRes(R.string.ok) { }
        .show(getString(R.string.wishlist_merged_alert))
}
