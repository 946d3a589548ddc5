/*
 * Base sign-in screen that lets a user log in with Facebook or Google and then exchanges the
 * provider's token for an HBX session. A button tap sets authType and starts the provider flow.
 * Its result comes back through onActivityResult to either the Facebook CallbackManager or
 * handleGoogleSignInResult. A successful Google sign-in runs GoodOldGoogleOAuthAsyncTask off the
 * main thread to fetch an OAuth token; each path then stores the social token and calls
 * authenticateWithHbx, which saves the session, logs analytics and finishes with RESULT_OK.
 * Subclasses supply initViews, which onCreate runs before Facebook login is set up.
 */
package com.quarelix.android.hbx.authentication.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.core.content.res.ResourcesCompat

import com.quarelix.android.common.authentication.models.SocialNetworkAccessTokenStorage
import com.quarelix.android.common.authentication.models.SocialNetworkType
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.LoginEvent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.GoogleApiClient
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.AuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.AuthenticationSession
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import com.zensatix.store.R

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration

import java.io.IOException
import java.util.Arrays

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends LocalizationActivity so that applyLanguage can switch the locale through setLanguage.
 */
abstract class UserAuthenticationBaseActivity : LocalizationActivity() {
    /**
     * Set only when a login button is tapped. If it is still null when authenticateWithHbx
     * succeeds, a NullPointerException is reported to Crashlytics instead of a login event, and
     * logAuthError records nothing.
     */
    protected var authType: AuthType? = null

    /**
     * Built on first access, which is the first Google tap or a recovery retry, not during
     * onCreate; enableAutoManage ties its connection to this activity.
     */
    protected val googleAPIClient: GoogleApiClient  by lazy {
        buildGoogleApiClient()
    }

    /**
     * Assigned in initFacebookLogin during onCreate; onActivityResult dereferences it, so no
     * result can be handled before onCreate has run.
     */
    protected lateinit var fbCallbackManager: CallbackManager

    /**
     * Reuses the client held by HbxMainApplication when the Application is that type, so
     * setSession affects that shared instance; otherwise it builds a separate client for this
     * activity only.
     */
    private val hbxApiClient: HBXApiClient  by lazy {
        val application = application
        if(application is HbxMainApplication)
            application.hbxApiClient
        else
            HBXApiClient("1.21.9", "https://store.example/", this)
    }

    private val gaHelper: GAHelper  by lazy { GAHelper(this) }

    protected val userConfigHelper: UserConfigHelper by lazy { UserConfigHelper.getInstance(this) }

    /**
     * Non-cancelable, indeterminate and with a transparent window background; showProgressDialog
     * swaps in the custom layout after each show().
     */
    protected val progressDialog: ProgressDialog  by lazy {
        ProgressDialog(this).apply {
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isIndeterminate = true
        }
    }

    /**
     * initialize views during `onCreate()` calls
     */
    protected abstract fun initViews()

    /**
     * Status bar and language are applied before initViews. initViews runs before
     * initFacebookLogin, so fbCallbackManager is not yet assigned while views are being set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyTransparentStatusBar()
        applyLanguage()
        initViews()
        initFacebookLogin()
    }

    /**
     * Dismissed on every stop so an HBX call still in flight leaves no dialog attached;
     * hideProgressDialog only hides it.
     */
    override fun onStop() {
        progressDialog.dismiss()
        super.onStop()
    }

    /**
     * dismiss this signin page without giving out any warnings.
     */
    fun tappedCancelButton(view: View) {
        // RESULT_CANCELED tells the caller that no session was created.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    open fun tappedConnectToFbButton(view: View) {
        // authType is set before the Facebook flow starts so the callbacks' logging knows the
        // method; the outcome arrives through onActivityResult into fbCallbackManager.
        authType = AuthType.Facebook

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"))
    }

    open fun tappedConnectToGoogleButton(view: View) {
        // When Play services are missing, checkGooglePlayServices has already shown an error
        // dialog, and authType is left unchanged.
        if (!checkGooglePlayServices())
            return

        authType = AuthType.Google

        // The result returns with GOOGLE_AUTH_REQUEST_CODE and is handled by
        // handleGoogleSignInResult.
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleAPIClient)
        startActivityForResult(signInIntent, GOOGLE_AUTH_REQUEST_CODE)
    }

    protected fun applyLanguage() {
        setLanguage(LanguageHelper.getInstance(this).language)
    }

    /**
     * Silent counterpart of checkGooglePlayServices: it returns the same Boolean but shows no
     * dialog.
     */
    protected fun hasGooglePlayServices() =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS

    /**
     * white status bar; dark status bar icons where supported.
     */
    protected fun applyTransparentStatusBar() {
        // Setting the status bar color needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT < 21) {
            return
        }

        window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val resources = resources
            it.statusBarColor = ResourcesCompat.getColor(resources, android.R.color.white, null)
            // The light-status-bar flag needs API 23, so API 21 and 22 get only the white color.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) return@let
            val decor = it.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Returns false and shows the error string for the Play services result code when they are
     * unavailable, otherwise true.
     */
    protected fun checkGooglePlayServices() =
            GoogleApiAvailability.getInstance().let {
                val ret = it.isGooglePlayServicesAvailable(this)

                if (ret != ConnectionResult.SUCCESS) {
                    val message = it.getErrorString(ret)
                    DialogBuilder.create(this).showMessage(message)
                    return@let false
                }

                true
            }

    protected fun showProgressDialog() {
        // Showing a dialog on a finishing activity is skipped; the layout is set after show() so
        // it replaces the content ProgressDialog builds when first shown.
        if (isFinishing) return

        progressDialog.show()
        progressDialog.setContentView(R.layout.progress_dialog)
    }

    protected fun hideProgressDialog() {
        // Uses hide() rather than dismiss(), so the lazily built dialog can be shown again by the
        // next call.
        if (isFinishing) return
        progressDialog.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Return from the consent screen started by GoodOldGoogleOAuthAsyncTask: the whole Google
        // flow is retried whatever resultCode is, and the result is not forwarded to Facebook or
        // the sign-in handler.
        if (requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR) {
            // re-run the process

            window?.decorView?.let {
                // The decor view only satisfies the View parameter; tappedConnectToGoogleButton
                // does not use it.
                tappedConnectToGoogleButton(it)
            }
            return
        }

        // Every other result goes to both handlers; each one ignores request codes that are not
        // its own.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        handleGoogleSignInResult(requestCode, resultCode, data)
    }

    private fun handleGoogleSignInResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != GOOGLE_AUTH_REQUEST_CODE) return

        // A null result is treated as a login failure and reported.
        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
        if (result == null) {
            Log.e("UserAuthBaseActivity", "received null from getSignInResultFromIntent; " +
                    "is Google services installed?")
            logAuthError("getSignInResultFromIntent returned null", null)
            DialogBuilder.create(this).
                    showMessage(getString(R.string.login_failed))
            return
        }

        // On success the email is handed to the async task; a missing account or email becomes an
        // empty account name. The blocking token fetch happens off the main thread.
        if (result.isSuccess) {
            result.signInAccount.let {
                Log.d("UserAuthBaseActivity", "auth successful, email is: ${it?.email}")

                GoodOldGoogleOAuthAsyncTask().setAccountName(
                        it?.email ?: "").execute()
            }

            return
        }

        // Default message for any failed status; only SIGN_IN_CANCELLED switches to the cancelled
        // text.
        var message = getString(R.string.google_service_error)

        result.status.let {
            Log.e("UserAuthBaseActivity", "failed to sign in; statusCode=${it.statusCode}; " +
                    "statusMessage=${it.statusMessage}")

            if (it.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                message = getString(R.string.login_cancelled)

            logAuthError(message, it.statusCode)
        }

        DialogBuilder.create(this).showMessage(message)
    }

    /**
     * Shows the progress dialog and enqueues the login asynchronously. Retrofit on Android
     * delivers both callbacks on the main thread, and each one hides the dialog first.
     */
    protected fun authenticateWithHbx(hbxCredential: UserCredential) {
        showProgressDialog()

        hbxApiClient.login(hbxCredential).enqueue(
                object : Callback<AuthenticationResponse> {
                    override fun onFailure(call: Call<AuthenticationResponse>, t: Throwable) {
                        hideProgressDialog()

                        Log.e("UserAuthBaseActivity", "failed to authenticate user due to " +
                                "server / connection error", t)

                        // log to fabric
                        logAuthError(t.message ?: getString(R.string.unknown_error), null)

                        DialogBuilder.create(this@UserAuthenticationBaseActivity).
                                showMessage(getString(R.string.connection_error))
                    }

                    override fun onResponse(call: Call<AuthenticationResponse>,
                                            response: Response<AuthenticationResponse>) {
                        hideProgressDialog()

                        // Continues only with a 2xx response whose body parsed; the body's own
                        // isSuccessful then decides between a session and an error message.
                        response.body()?.takeIf { response.isSuccessful }?.let {
                            if (it.isSuccessful()) {
                                // store session info; log to fabric;
                                // notify other components for auth change

                                val session = AuthenticationSession(it.getSessionId(), it.getJsonWebToken())
                                // The session is saved in user config and set on the API client so
                                // later requests carry it.
                                userConfigHelper.saveSession(session)
                                hbxApiClient.setSession(session)

                                if(authType == null)
                                    Crashlytics.logException(NullPointerException(
                                            "fabricReportAuthType is null"))
                                else
                                    logLoginAfterSuccess()

                                // Intercom identification only happens when the credential has a
                                // non-empty username.
                                if (!TextUtils.isEmpty(hbxCredential.getUsername())) {
                                    Intercom.client().registerIdentifiedUser(
                                            Registration.create().withUserId(hbxCredential.getUsername()))
                                }

                                GenericUserAction.getInstance().notifyLoginChanged(true)

                                // finish this activity
                                setResult(Activity.RESULT_OK)

                                // setResult is called before finish so the caller receives
                                // RESULT_OK.
                                finish()

                                return
                            } else {
                                val message = it.toErrorMessage()
                                logAuthError(message, response.code())
                                DialogBuilder.create(this@UserAuthenticationBaseActivity).showMessage(message)
                            }

                            // An application-level failure is reported above and must not fall
                            // through to the HTTP status mapping.
                            return
                        }

                        // Reached for non-2xx responses or a 2xx response with no body. For
                        // example, 401 gives login_failed, 403 gives server_error, and 503 or a
                        // body-less 200 gives unknown_error.
                        val message = when (response.code()) {
                            401 -> {
                                getString(R.string.login_failed)
                            }
                            400 -> {
                                // invalid request

                                response.errorBody()?.let {
                                    // The error body is parsed as an AuthenticationResponse. A
                                    // parse exception yields null and unknown_error, and a missing
                                    // error body yields login_failed.
                                    val responseBody = try {
                                        hbxApiClient.getResponseBodyConverter<AuthenticationResponse>(
                                                AuthenticationResponse::class.java).convert(it)
                                    } catch (e: Exception) {
                                        Log.e("UserAuthBaseActivity", "failed to parse error body", e)
                                        null
                                    }

                                    return@let responseBody?.toErrorMessage() ?: getString(R.string.unknown_error)
                                } ?: getString(R.string.login_failed)
                            }
                            404, 500, 403, 502 -> {
                                // various server error
                                getString(R.string.server_error)
                            }
                            else -> {
                                getString(R.string.unknown_error)
                            }
                        }

                        logAuthError(message, response.code())
                        DialogBuilder.create(this@UserAuthenticationBaseActivity).showMessage(message)
                    }

                    // Builds the top-level message, a blank line, then one line per embedded
                    // error. For example, message "Invalid" with errors "a" and "b" gives
                    // "Invalid\n\na\nb\n".
                    fun AuthenticationResponse.toErrorMessage() =
                            StringBuilder().
                                    append("${message}\n\n").
                                    apply {
                                        embeddedObject?.errors?.forEach {
                                            append(it.message)
                                            appendln()
                                        }
                                    }.
                                    toString()
                })
    }

    /**
     * log a successful login to GA and Fabric.
     */
    private fun logLoginAfterSuccess() {
        // Does nothing without an authType; the method name sent to Answers and GA is the enum
        // constant name, such as "Facebook".
        authType?.let {
            val event = LoginEvent().apply {
                putMethod(it.name)
                putSuccess(true)
            }

            Answers.getInstance().logLogin(event)

            gaHelper.logLoginSuccess(it.name)
        }
    }

    /**
     * log error messages to GA and Fabric.
     */
    private fun logAuthError(message: String, statusCode: Int? = null) {
        // Failures are recorded only when a login method is known.
        val type = authType ?: return

        // keep the error attribute under 100 characters
        val safeMessage = message.let {
            // Answers gets at most 99 characters: a 150-character message, or one of exactly 100,
            // is cut to its first 99. GA still receives the full message.
            if (it.length >= 100) it.substring(0, 99) else it
        }

        val event = LoginEvent().apply {
            putMethod(type.name)

            statusCode?.let {
                putCustomAttribute("statusCode", it)
            }

            putCustomAttribute("error", safeMessage)
            putSuccess(false)
        }

        Answers.getInstance().logLogin(event)

        // statusCode is an HTTP code from the HBX call or a Google sign-in status code, depending
        // on the caller, and null where none applies.
        gaHelper.logLoginFailure(type.name, message, statusCode)
    }

    private fun initFacebookLogin() {
        // The SDK is initialized here only if it has not been already, before CallbackManager and
        // LoginManager are used.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(applicationContext)
        }

        // A new CallbackManager is created for each activity instance and registered on the
        // singleton LoginManager, pointing Facebook results at this activity.
        fbCallbackManager = CallbackManager.Factory.create()

        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(fbCallbackManager,
                object : FacebookCallback<LoginResult> {
                    // The Facebook token is stored for later use and then exchanged for an HBX
                    // session via authenticateWithHbx.
                    override fun onSuccess(loginResult: LoginResult) {
                        // remember FB Access Token for future use
                        SocialNetworkAccessTokenStorage.forActivity(this@UserAuthenticationBaseActivity).let {
                            it.setNetworkType(SocialNetworkType.FACEBOOK)
                            it.saveToken(loginResult.accessToken.token)
                        }

                        // request HBX API to authenticate user against their
                        // auth server
                        val credential = UserCredential(AuthType.Facebook)
                        credential.setAccessToken(loginResult.accessToken.token)

                        authenticateWithHbx(credential)
                    }

                    override fun onCancel() {
                        DialogBuilder.create(this@UserAuthenticationBaseActivity).
                                showMessage(getString(R.string.login_cancelled))
                    }

                    override fun onError(error: FacebookException) {
                        // an authorization error while a token is still present:
                        // log out and start the login again
                        if (error is FacebookAuthorizationException &&
                                AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut()
                            tappedConnectToFbButton(window.decorView)
                            return
                        }

                        // Falls back from the localized message to the raw message, then to a
                        // generic text, before formatting it into the failure string.
                        val message = error.localizedMessage ?:
                                error.message ?:
                                getString(R.string.unknown_error)

                        DialogBuilder.create(this@UserAuthenticationBaseActivity).
                                showMessage(getString(R.string.failed_fb_login_format, message))
                    }
                })
    }

    /**
     * Sign-in options are built with the server_google_client_id resource and added to the client
     * under the Google sign-in API.
     */
    private fun buildGoogleApiClient(): GoogleApiClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.f).let {
            it.b()
            it.a(getString(R.string.server_google_client_id))

            it.build()
        }

        return GoogleApiClient.Builder(this).let {
            // Connection failures with a resolution show Google's message and start the
            // resolution; failures without one are only logged.
            it.enableAutoManage(this, object : GoogleApiClient.OnConnectionFailedListener {
                override fun onConnectionFailed(result: ConnectionResult) {
                    Log.e("UserAuthBaseActivity", "failed to request google api token; " +
                            "error=${result.errorMessage}")

                    if (result.hasResolution()) {
                        result.errorMessage?.let {
                            DialogBuilder.create(this@UserAuthenticationBaseActivity).showMessage(it)
                        }

                        try {
                            result.startResolutionForResult(this@UserAuthenticationBaseActivity, 16)
                        } catch (e: IntentSender.SendIntentException) {
                            Log.e("UserAuthBaseActivity", "failed to recover from google api error", e)
                            DialogBuilder.create(this@UserAuthenticationBaseActivity)
                                    .showMessage(getString(R.string.google_service_error))
                        }

                    }
                }
            }).addApi(Auth.GOOGLE_SIGN_IN_API, gso)

            it.build()
        }
    }

    /**
     * Fetches a Google OAuth token for the signed-in account off the main thread, then exchanges
     * it for an HBX session on the main thread. setAccountName must be called before execute and
     * returns this for chaining.
     */
    protected inner class GoodOldGoogleOAuthAsyncTask : AsyncTask<Void, Void, String>() {
        private var accountName: String? = null
        private var authException: Exception? = null

        /**
         * Requests a token for the PLUS_LOGIN scope. Either caught exception is stored in
         * authException and null is returned, so onPostExecute sees both the error and the null
         * token.
         */
        override fun doInBackground(vararg params: Void): String? =
                try {
                    GoogleAuthUtil.getToken(this@UserAuthenticationBaseActivity,
                            accountName,
                            "oauth2:${Scopes.PLUS_LOGIN}")
                } catch (ex: GoogleAuthException) {
                    Log.e("UserAuthBaseActivity", "failed to request auth code due to GoogleAuthException", ex)
                    authException = ex
                    null
                } catch (e: IOException) {
                    Log.e("UserAuthBaseActivity", "failed to request auth code due to IOException", e)
                    authException = e
                    null
                }

        fun setAccountName(accountName: String): GoodOldGoogleOAuthAsyncTask {
            this.accountName = accountName
            return this
        }

        override fun onPostExecute(auth: String?) {
            super.onPostExecute(auth)

            authException?.let {
                // UserRecoverableAuthException is a GoogleAuthException, so it must be matched
                // first: it launches Google's consent screen with
                // REQUEST_CODE_RECOVER_FROM_AUTH_ERROR instead of showing an error dialog.
                when (it) {
                    is UserRecoverableAuthException -> {
                        it.intent?.let {
                            startActivityForResult(it, REQUEST_CODE_RECOVER_FROM_AUTH_ERROR)
                        }

                        logAuthError("failed to sign in; error=${it.message}", null)
                    }

                    is GoogleAuthException, is IOException -> {
                        logAuthError("failed to sign in; error=${it.message}", null)

                        DialogBuilder.create(this@UserAuthenticationBaseActivity).
                                showMessage(getString(R.string.google_service_error))
                    }
                }
            }

            // Each failure above also arrives here with a null token, so a failed fetch is logged
            // twice and no HBX call is made.
            if (auth == null) {
                Log.w("UserAuthBaseActivity", "skip hbx api call due to null google " +
                        "auth token")
                logAuthError("null google auth token received", null)
                return
            }

            // remember the auth token for future use
            SocialNetworkAccessTokenStorage.forActivity(this@UserAuthenticationBaseActivity).let {
                it.setNetworkType(SocialNetworkType.Google)
                it.saveToken(auth)
            }

            val credential = UserCredential(AuthType.Google)
            credential.setAccessToken(auth)
            authenticateWithHbx(credential)
        }
    }

    companion object {
        /**
         * The two request codes must differ so onActivityResult can tell a recovery return from a
         * sign-in result.
         */
        private const val GOOGLE_AUTH_REQUEST_CODE = 16
        private const val REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 17
    }
}
