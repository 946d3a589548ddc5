/*
 * Serializable carrier for a login result, holding token, login type and screen type; only the
 * token is readable from outside.
 */
package com.quarelix.android.common.unifiedLogin

import com.quarelix.android.common.login.UnifiedScreenType
import java.io.Serializable

data class LoginSuccessObj (private val token : String? = null,private val loginType : String? = null,private val screenType : UnifiedScreenType? = null) : Serializable{

    @JvmName("getToken1")
    fun getToken() : String? {
       return token
    }
}
