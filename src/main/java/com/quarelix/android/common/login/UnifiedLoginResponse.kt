/*
 * Serializable holder for the AuthRepsonseJson and EndpointsConfigListJson strings, the method,
 * the screen type and the new-user flag.
 */
package com.quarelix.android.common.login

import java.io.Serializable

data class UnifiedLoginResponse(

    var AuthRepsonseJson: String = "",

    var EndpointsConfigListJson: String = "",

    var method: String = "",

    var screenType: UnifiedScreenType = UnifiedScreenType.Login,

    val isNewUser: Boolean? = false

) : Serializable
