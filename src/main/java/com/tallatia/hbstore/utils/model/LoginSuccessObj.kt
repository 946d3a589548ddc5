/*
 * A Serializable data holder for a login result: token, login type, screen type and a
 * mobile-config flag that defaults to false.
 */
package com.tallatia.hbstore.utils.model

import com.quarelix.android.common.login.UnifiedScreenType

import java.io.Serializable

data class LoginSuccessObj(
    var token: String? = null,
    private var loginType: String? = null,
    private var screenType: UnifiedScreenType? = null,
    var needToLoadMobileConfig: Boolean? = false
) : Serializable
