/*
 * Runs a browser-based login in Chrome Custom Tabs and returns the outcome to the calling
 * activity. onCreate opens a URL chosen by the view model, and the login page's redirect comes
 * back through onNewIntent. A "login" redirect either exchanges a refresh token, starts a WeChat
 * auth request, or sets an error message that the Compose screen shows. Three flags coordinate the
 * lifecycle: awaitingCallback marks that a redirect arrived, hasResumed lets the first resume
 * pass, and wechatLoginPending lets the delayed WeChat check act once. The intent should come from
 * createIntent so the shared API client is set before onCreate, which otherwise finishes at once.
 */
package com.jalritor.loginmodule.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.config.UnifiedModuleConfig
import com.jalritor.loginmodule.launchUrl
import com.jalritor.loginmodule.ui.compose.login.CustomTabsScreen
import com.jalritor.loginmodule.ui.compose.login.LoginPageEvent
import com.jalritor.loginmodule.util.ApiClientHolder
import com.jalritor.loginmodule.util.HBXLoginRepository
import com.jalritor.loginmodule.util.WechatLoginUtils
import com.jalritor.loginmodule.viewModel.AuthenWebFormViewModel
import com.jalritor.loginmodule.viewModel.BaseViewModel
import com.jalritor.loginmodule.viewModel.ViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthenWebFormActivity : AppCompatActivity() {
    private lateinit var viewModel: AuthenWebFormViewModel
    private var awaitingCallback = false         // Custom Tab 返回回调标志
    private var hasResumed = false               // 初次 resume 标志
    private var wechatLoginPending = false       // 是否发起过微信请求

    companion object {
        /**
         * The URL extra is added only when non-null, so onCreate falls back to resolveStartUrl
         * when it is absent.
         */
        private fun buildIntent(context: Context, config: UnifiedModuleConfig?, url: String?): Intent {
            return Intent(context, AuthenWebFormActivity::class.java).apply {
                putExtra("config", config)
                url?.let { putExtra("extra_provided_url", it) }
            }
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            config: UnifiedModuleConfig? = null,
            apiClient: HBXNewApiClient,
            url: String? = null
        ): Intent {
            // Stores the client in a shared holder rather than in the intent; onCreate checks this
            // holder and finishes if it is empty.
            ApiClientHolder.setApiClient(apiClient)
            return buildIntent(context, config, url)
        }
    }

    /**
     * Lazy, so one instance is reused and openCustomTab sets its inner intent's package and extras
     * again on each launch.
     */
    private val customTabsIntent: CustomTabsIntent by lazy { buildCustomTabsIntent() }
    private var pendingUrl: String? = null

    /**
     * Called by the loginResult observer; the caller reads the outcome from the "response_string"
     * extra.
     */
    private fun finishWithResult(result: String) {
        val data = Intent().apply { putExtra("response_string", result) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun handleWechatResult() {
        // Acts only while resumed and only after sendAuthRequest; the flag is cleared first so
        // later delayed checks from onResume return early.
        if (!isResumed || !wechatLoginPending) return
        wechatLoginPending = false
        val token = WechatLoginUtils.consumePendingToken()
        when {
            // A "-1" token or an empty token closes the activity; any other token becomes a new
            // URL and the tab is reopened.
            token.isNotEmpty() && token == "-1" -> finish()
            token.isNotEmpty() -> {
                // Cleared so that the next resume without a redirect finishes the activity instead
                // of waiting.
                awaitingCallback = false
                pendingUrl = viewModel.resolveWechatUrl(token)
                openCustomTab()
            }
            else -> finish()
        }
    }

    private fun buildCustomTabsIntent(): CustomTabsIntent =
        CustomTabsIntent.Builder()
            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
            .build()

    private fun openCustomTab() {
        // Does nothing when pendingUrl is null; launch exceptions are printed and not rethrown.
        pendingUrl?.let {
            try {
                customTabsIntent.intent.apply {
                    setPackage("com.android.chrome")
                    putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true)
                    putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true)
                }
                customTabsIntent.launchUrl(this, it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts true so a WeChat check that runs before any onPause is not blocked.
     */
    private var isResumed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (ApiClientHolder.apiClient == null) {
            finish()
            return
        }
        val hbxScheme = getString(R.string.hbx_scheme)
        val hbxDomain = getString(R.string.hbx_login_domain_name)
        val repository = HBXLoginRepository(hbxScheme, hbxDomain)
        val factory = ViewModelFactory(repository)
        viewModel = ViewModelProvider(this, factory)[AuthenWebFormViewModel::class.java]

        setContent {
            CustomTabsScreen(
                viewModel,
                onEvent = { loginPageEvent ->
                    when (loginPageEvent) {
                        is LoginPageEvent.OnErrorMessageClose -> {
                            awaitingCallback = false
                            // The message is cleared before the login URL is rebuilt and the tab
                            // reopened.
                            viewModel.getUiState().errorDialogMessage = ""
                            pendingUrl = viewModel.buildLoginUrl()
                            openCustomTab()
                        }
                        else -> {}
                    }
                }
            )
        }

        viewModel.loginResult.observe(this) { result -> finishWithResult(result) }

        val providedUrl = intent.getStringExtra("extra_provided_url")
        if (providedUrl != null) {
            // The return inside let skips resolveStartUrl, so a provided URL takes precedence.
            viewModel.buildCallbackUrl(providedUrl).let { pendingUrl = it
                openCustomTab()
                return
            }
        }

        pendingUrl = viewModel.resolveStartUrl(intent)
        openCustomTab()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent == null) { finish(); return }

        val data = intent.data
        if (data == null) { finish(); return }

        // Set before the host check so the onResume that follows this redirect does not finish the
        // activity.
        awaitingCallback = true
        when (data.host) {
            "login" -> {
                val state = data.getQueryParameter("state") ?: ""
                if (state == "authenticated") {
                    // A missing refresh_token finishes without setting a result.
                    val refreshToken = data.getQueryParameter("refresh_token") ?: run { finish(); return }
                    val method = data.getQueryParameter("method")
                    if (method?.isNotEmpty() == true) viewModel.setSource(method)
                    // Only the exact value "true" marks a new user; any other value leaves the
                    // flag untouched.
                    data.getQueryParameter("isNewUser")?.takeIf { it == "true" }?.let { viewModel.setNewUser(true) }

                    // The token request runs on the IO dispatcher; the result reaches
                    // finishWithResult through the loginResult observer.
                    lifecycleScope.launch(Dispatchers.IO) {
                        viewModel.setLoading(true)
                        val response = viewModel.requestAuthToken(refreshToken)
                        viewModel.handleResponse(response, BaseViewModel.Companion.LoginWay.EMAILLOGIN)
                    }
                } else if (state == "action_required") {
                    if ((data.getQueryParameter("login_option") ?: "") == "wechat") {
                        if (WechatLoginUtils.isWechatInstalled()) {
                            wechatLoginPending = true
                            WechatLoginUtils.sendAuthRequest()
                        } else {
                            viewModel.getUiState().errorDialogMessage = getString(R.string.wechat_app_not_installed)
                        }
                    } else { viewModel.getUiState().errorDialogMessage = "Invalid login option" }
                } else { viewModel.getUiState().errorDialogMessage = "Invalid callback" }
            }
            else -> finish()
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        if (!awaitingCallback) {
            // The first resume after onCreate only records itself; a later resume with no
            // redirect, for example after the user closes the tab, finishes the activity.
            if (!hasResumed) hasResumed = true else finish()
        }
        // Runs the WeChat check 300 ms after every resume; if onPause ran in that time,
        // handleWechatResult returns early.
        Handler(Looper.getMainLooper()).postDelayed({ handleWechatResult() }, 300)
    }
}
