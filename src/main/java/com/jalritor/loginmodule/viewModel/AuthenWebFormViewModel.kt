/*
 * Turns a UnifiedModuleConfig passed in the launching Intent into the first URL a web form loads.
 * Later WeChat and callback URLs are built from the stored base URLs plus repository query
 * strings. resolveStartUrl must run first to fill these bases.
 */
package com.jalritor.loginmodule.viewModel

import android.content.Intent
import com.jalritor.loginmodule.config.DisplayType
import com.jalritor.loginmodule.config.UnifiedModuleConfig
import com.jalritor.loginmodule.util.LoginRepository
import retrofit2.Response

class AuthenWebFormViewModel(private val repository: LoginRepository) : BaseViewModel(repository) {

    private var loginUrl: String? = null
    private var signUpUrl: String? = null
    private var wechatUrl: String? = null

    fun resolveStartUrl(intent: Intent): String? {
        (intent.getSerializableExtra("config") as? UnifiedModuleConfig)?.let { config ->
            loginUrl = config.loginUrl
            signUpUrl = config.registerUrl
            wechatUrl = config.checkWeChatAppUrl

            // The SignUp display type opens the register URL and every other type opens the login
            // URL, each with the callback query appended.
            return if (config.displayType == DisplayType.SignUp) {
                buildSignUpUrl()
            } else {
                buildLoginUrl()
            }
        } ?: return null
    }

    fun resolveWechatUrl(wechatToken: String): String {
        // Stores the token as the repository's code so that buildWechatUrl appends it as
        // ?code=token.
        repository.setCode(wechatToken)
        return buildWechatUrl()
    }

    private fun buildSignUpUrl(): String {
        return signUpUrl + repository.buildCallbackUrlQuery()
    }

    private fun buildWechatUrl(): String {
        return wechatUrl + repository.getCodeQuery()
    }

    fun buildLoginUrl(): String {
        return loginUrl + repository.buildCallbackQuery()
    }

    fun buildCallbackUrl(url: String): String {
        return repository.buildCallbackUrl(url)
    }

    suspend fun requestAuthToken(token: String?): Response<*> {
        return repository.fetchAuthToken(token)
    }
}
