/*
 * Keeps composable lambdas as fixed values on a singleton object: one draws a 12 dp spacer inside
 * a lazy list item, and two both render the login screen from sample data. The sample content
 * builds three login types, each given the same value for both LoginType arguments. It sets them
 * on a new LoginUiState with the expand button shown and passes that state to NewLoginScreen with
 * a handler that drops every event. Nothing is remembered between calls, so each render builds its
 * list and state again.
 */
package com.jalritor.loginmodule.ui.compose.login

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.common.login.LoginType
import com.jalritor.loginmodule.R

object ComposableSingletonsNewLoginScreen {
    /**
     * Public, unlike the other two lambdas, and its LazyItemScope receiver means it can only run
     * inside a lazy list item.
     */
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        renderSpacer()
    }
    private val lambda2: @Composable () -> Unit = {
        renderLoginContent()
    }
    private val lambda3: @Composable () -> Unit = {
        renderLoginContent()
    }

    @Composable
    private fun LazyItemScope.renderSpacer() {
        Spacer(Modifier.height(12.dp))
    }

    // Login screen with sample state offering every social login type.
    @Composable
    private fun renderLoginContent() {
        // The order of the adds below sets the order of login types in the state.
        val loginTypes = mutableListOf<LoginType>()
        val type = MemberLoginType.Facebook
        LoginType(type.loginType, type.loginType).also { loginTypes.add(it) }
        val type2 = MemberLoginType.Apple
        LoginType(type2.loginType, type2.loginType).also { loginTypes.add(it) }
        val type3 = MemberLoginType.Google
        LoginType(type3.loginType, type3.loginType).also { loginTypes.add(it) }
        val termsAgreements = mutableListOf<Pair<String, String>>()
        val terms = stringResource(R.string.login_module_terms_of_use)
        val string = "https://www.google.com"
        Pair(terms, string).also { termsAgreements.add(it) }
        val privacy = stringResource(R.string.login_module_privacy_policy)
        val string2 = "https://www.store.example"
        Pair(privacy, string2).also { termsAgreements.add(it) }
        LoginType(type3.loginType, type3.loginType)
        val uiState = LoginUiState()
        uiState.loginTypes = loginTypes
        uiState.showExpandButton = true
        // Because ignoreEvent is passed, taps and other events on this rendering change nothing.
        NewLoginScreen(uiState, ::ignoreEvent)
    }

    private fun ignoreEvent(it: LoginPageEvent) {}
}
