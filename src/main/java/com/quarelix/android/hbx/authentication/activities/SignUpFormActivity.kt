/*
 * Drives an email sign-up screen: onCreate sets up the status bar, language and layout, and
 * tapping sign up validates the two fields before authenticate sends the credential through the
 * API client. The asynchronous callback either saves the returned session to the config helper and
 * the client, then finishes with RESULT_OK once the success dialog is dismissed, or turns the
 * failure into a message shown in a dialog. Every failure path and the success path report to both
 * the Answers and GA trackers. The helpers, validator and progress dialog are lazy properties,
 * created on first use.
 */
package com.quarelix.android.hbx.authentication.activities

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat

import com.quarelix.android.common.ui.utils.DialogAction
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.SignUpEvent
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.AuthenticationResponse
import com.zensatix.sdk.api.model.common.authentication.AuthenticationSession
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import com.zensatix.store.R

import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.identity.Registration

import kotlinx.android.synthetic.main.sign_up_form_activity.*

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpFormActivity : LocalizationActivity() {

    /**
     * Only its name is used, as the method label sent to Answers and GA; the credential itself is
     * built with AuthType.Email directly.
     */
    private val authType = AuthType.Email

    /**
     * Reuses the application's shared client when the app is an HbxMainApplication; otherwise each
     * activity instance builds its own client.
     */
    private val hbxApiClientDelegate = lazy {
        application.let {
            if (it is HbxMainApplication) {
                it.hbxApiClient
            }
            else {
                HBXApiClient("1.21.9", "https://store.example/", this)
            }
        }
    }

    private val gaHelperDelegate = lazy {
        GAHelper(this)
    }

    private val userConfigHelperDelegate = lazy {
        UserConfigHelper.getInstance(this)
    }

    /**
     * Must not be touched before setContentView, because the validations bind to the layout's text
     * fields; the first access is in tappedSignUpButton, after initViews.
     */
    private val validatorDelegate = lazy {
        AwesomeValidation(ValidationStyle.BASIC).apply {
            addValidation(usernameTextField, Patterns.EMAIL_ADDRESS, getString(R.string.invalid_email))
            // The pattern needs at least one non-whitespace character, so an empty or blank
            // password fails validation.
            addValidation(passwordTextField, """(?m)^\s*\S+[\s\S]*${'$'}""", getString(R.string.invalid_password))
        }
    }

    /**
     * Non-cancelable and indeterminate; its content view is replaced by a custom layout each time
     * showProgress runs.
     */
    private val progressDialogDelegate = lazy {
        ProgressDialog(this).apply {
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isIndeterminate = true
        }
    }

    /**
     * A missing drawable is logged and reported to Crashlytics instead of crashing, leaving the
     * back button without an icon.
     */
    private fun setBackButtonIcon() {
        try {
            val icon = AppCompatResources.getDrawable(this, R.drawable.ic_back)
            backButton?.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
        catch (e: Resources.NotFoundException) {
            Log.e("SignUpFormActivity", "failed to set buttons drawable", e)
            Crashlytics.logException(e)
        }
    }

    private fun showDisclaimer() {
        // The localized sentence must contain the two title strings verbatim, since each title is
        // swapped for a link by plain text replacement; a title missing from the sentence stays
        // plain text.
        var disclaimer = "<span>${getString(R.string.agree_to_terms_and_privacy_policy)}</span>"
        val termsOfUseTitle = getString(R.string.terms_of_use)
        val privacyPolicyTitle = getString(R.string.privacy_policy)

        val termsOfUseUrl = getString(R.string.terms_of_use_url)
        val privacyPolicyUrl = getString(R.string.privacy_policy_url)

        val termsOfUse = "<a href=\"${termsOfUseUrl}\" target=\"blank\">${termsOfUseTitle}</a>"
        // replace changes every occurrence of the title, not just the first.
        disclaimer = disclaimer.replace(termsOfUseTitle, termsOfUse)

        val privacyPolicy = "<a href=\"${privacyPolicyUrl}\" target=\"blank\">${privacyPolicyTitle}</a>"
        disclaimer = disclaimer.replace(privacyPolicyTitle, privacyPolicy)

        // LinkMovementMethod is what makes the anchors tappable; fromHtml alone only styles them.
        disclaimerLabel?.let {
            if (Build.VERSION.SDK_INT < 24) {
                it.text = Html.fromHtml(disclaimer)
            }
            else {
                it.text = Html.fromHtml(disclaimer, 256)
            }
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun trackSignUp() {
        Answers.getInstance().logSignUp(SignUpEvent()
                .putMethod(authType.name)
                .putSuccess(true))
        gaHelper.trackSignUpSuccess(authType.name)
    }

    protected fun hideKeyboard() {
        // With a focused view, focus is cleared and the keyboard hidden through its window token;
        // with no focus, the window's soft input mode is set to always hidden instead.
        currentFocus?.let {
            it.clearFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        } ?: window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    protected fun hideProgress() {
        // Skips the dialog once the activity is finishing, so a callback arriving late does not
        // touch a window being torn down.
        if (isFinishing) return
        progressDialog.hide()
    }

    protected fun applyUserLanguage() {
        val languageHelper = LanguageHelper.getInstance(this)
        setLanguage(languageHelper.currentLanguage)
    }

    /**
     * Must run before anything that reads the synthetic view properties, since they resolve
     * against this layout.
     */
    protected fun initViews() {
        // Prepare layout
        setContentView(R.layout.sign_up_form_activity)

        backButton?.setOnClickListener { tappedBackButton(it) }
        signUpButton?.setOnClickListener { tappedSignUpButton(it) }

        (findViewById(android.R.id.content) as ViewGroup).getChildAt(0).setOnTouchListener { v, event ->
            when (event.action) {
                // Returning true consumes ACTION_DOWN, so a tap anywhere on the root view
                // dismisses the keyboard; every other action returns false.
                MotionEvent.ACTION_DOWN -> {
                    Log.d("SignUpFormActivity", "tap to dismiss keyboard")
                    hideKeyboard()
                    true
                }

                else -> false
            }
        }

        setBackButtonIcon()
    }

    protected fun showProgress() {
        if (isFinishing) return
        progressDialog.show()
        progressDialog.setContentView(R.layout.progress_dialog)
    }

    protected fun setupStatusBar() {
        // lollipop or later
        if (Build.VERSION.SDK_INT < 21) return

        // Clearing the translucent flag and adding the system bar background flag are both needed
        // for statusBarColor to take effect.
        window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            val color = ResourcesCompat.getColor(resources, android.R.color.white, null)
            statusBarColor = color

            // dark status bar text
            if (Build.VERSION.SDK_INT > 22) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Order matters: the language is applied before initViews inflates the layout that reads
        // the localized strings.
        setupStatusBar()
        applyUserLanguage()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the disclaimer text and links are rebuilt each time the screen
        // returns.
        showDisclaimer()
    }

    override fun onStart() {
        super.onStart()

        // focus on Username field and popup keyboard
        focusAndShowKeyboard(usernameTextField)
    }

    override fun onStop() {
        // Reading progressDialog here creates the dialog if it was never shown, then dismisses it
        // so it does not outlive the visible activity.
        progressDialog.dismiss()
        super.onStop()
    }

    /**
     * Reports RESULT_CANCELED so the caller can tell a backed-out sign-up from a successful one.
     */
    protected fun tappedBackButton(view: View) {
        hideKeyboard()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Shows the progress dialog, then queues the request; every callback branch calls hideProgress
     * before showing a result dialog.
     */
    protected fun authenticate(hbxCredential: UserCredential) {
        showProgress()

        val call = hbxApiClient.signUp(hbxCredential)
        call.enqueue(object : Callback<AuthenticationResponse> {

            // Puts the top message, a blank line, then each embedded error on its own line; for
            // message "Failed" with errors "a" and "b" the result is "Failed", blank line, "a",
            // "b".
            private fun AuthenticationResponse.toErrorMessage(): String {
                val builder = StringBuilder(this.message + "\n\n")
                this.embeddedObject?.errors?.let {
                    for (e in it) {
                        builder.append(e.message)
                        builder.appendln()
                    }
                }
                return builder.toString()
            }

            override fun onFailure(call: Call<AuthenticationResponse>, t: Throwable) {
                hideProgress()
                Log.e("SignUpFormActivity", "failed to authenticate user", t)
                // The thrown message goes only to the trackers, falling back to the unknown-error
                // string when it is null; the user always sees the generic connection error.
                val errorMessage = t.message ?: run { getString(R.string.unknown_error) }
                recordSignUpFailure(errorMessage, null)
                DialogBuilder.create(this@SignUpFormActivity).showMessage(getString(R.string.connection_error))
            }

            override fun onResponse(call: Call<AuthenticationResponse>, response: Response<AuthenticationResponse>) {
                hideProgress()
                val authenticationResponse = response.body()
                // Success needs both a 2xx status and a parsed body; anything else goes to the
                // status-code branch below.
                if (response.isSuccessful && authenticationResponse != null) {
                    Log.w("SignUpFormActivity", "authenticationResponse.isSuccessful = " + if (authenticationResponse.isSuccessful) "yes" else "no")
                    Log.w("SignUpFormActivity", "authenticationResponse.message is null is null? " + if (authenticationResponse.sessionId == null) "yes" else "no")
                    Log.w("SignUpFormActivity", "authenticationResponse.sessionId is null? " + if (authenticationResponse.sessionId == null) "yes" else "no")

                    if (authenticationResponse.sessionId != null) {
                        Log.d("SignUpFormActivity", "sessionId received")
                    }

                    // A 2xx reply can still report failure in its body, which is handled in the
                    // else branch with the body's own errors.
                    if (authenticationResponse.isSuccessful) {
                        val session = AuthenticationSession(authenticationResponse.sessionId, authenticationResponse.jsonWebToken)
                        userConfigHelper.saveSession(session)
                        hbxApiClient.session = session

                        trackSignUp()

                        // Registers the Intercom user only when a username was entered; an empty
                        // username skips registration.
                        if (!TextUtils.isEmpty(hbxCredential.username)) {
                            Intercom.client().registerIdentifiedUser(Registration.create().withUserId(hbxCredential.username))
                        }

                        GenericUserAction.getInstance().setSignedIn(true)

                        // show succeeded message
                        val builder = DialogBuilder.create(this@SignUpFormActivity)
                        // The activity finishes with RESULT_OK only after the user taps the dialog
                        // button, not when the request returns.
                        builder.setSingleButtonCallback(object : DialogBuilder.SingleButtonCallback {
                            override fun onClick(dialog: Dialog, which: DialogAction) {
                                Log.d("SignUpFormActivity", "dismiss dialog on success")
                                // dismiss sign up activity
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                        builder.showMessage(getString(R.string.successful_login))
                    }
                    else {
                        val errorMessage = authenticationResponse.toErrorMessage()
                        recordSignUpFailure(errorMessage, response.code())
                        DialogBuilder.create(this@SignUpFormActivity).showMessage(errorMessage)
                    }
                }
                else {
                    Log.e("SignUpFormActivity", "failed to sign up user account; code=" + response.code())
                    // A 400 reply is parsed as an AuthenticationResponse to show its own errors;
                    // 401 means bad login, the listed 4xx and 5xx codes map to a server error, and
                    // any other code to unknown error.
                    val errorResponseMessage = when (response.code()) {
                        400 -> {
                            val converter = hbxApiClient.getResponseBodyConverter<AuthenticationResponse>(AuthenticationResponse::class.java)
                            val errorBody: ResponseBody? = response.errorBody()
                            if (errorBody == null) {
                                getString(R.string.login_failed)
                            } else {
                                // A body that cannot be converted is logged and treated as null,
                                // which falls through to the unknown-error message.
                                val err: AuthenticationResponse? = try {
                                    converter.convert(errorBody)
                                } catch (e: Exception) {
                                    Log.e("SignUpFormActivity", "failed to parse error body", e)
                                    null
                                }
                                if (err != null) {
                                    err.toErrorMessage()
                                }
                                else {
                                    getString(R.string.unknown_error)
                                }
                            }
                        }

                        401 -> getString(R.string.login_failed)
                        403, 404, 500, 502 -> getString(R.string.server_error)

                        else -> getString(R.string.unknown_error)
                    }

                    recordSignUpFailure(errorResponseMessage, response.code())
                    DialogBuilder.create(this@SignUpFormActivity).showMessage(errorResponseMessage)
                }
            }
        })
    }

    private fun focusAndShowKeyboard(editText: EditText) {
        editText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    protected fun tappedSignUpButton(view: View) {
        // A failed validation returns without a request; the validator marks the invalid fields.
        if (!validator.validate()) return

        val credential = UserCredential(AuthType.Email)
                .setUsername(usernameTextField?.text.toString())
                .setPassword(passwordTextField?.text.toString())
        authenticate(credential)
    }

    /**
     * Sends one failed SignUpEvent to Answers and one failure to GA; the status code attribute is
     * added only when there was an HTTP reply.
     */
    private fun recordSignUpFailure(error: String, statusCode: Int?) {
        // Caps the Answers attribute at 99 characters: a 150-character error keeps its first 99,
        // and a 99-character error stays whole.
        val errorMessage = if (error.length >= 100) error.substring(0, 99) else error

        val signUpEvent = SignUpEvent()
                .putMethod(authType.name)

        if (statusCode != null) {
            signUpEvent.putCustomAttribute("statusCode", statusCode)
        }
        signUpEvent.putCustomAttribute("error", errorMessage)
                .putSuccess(false)

        Answers.getInstance().logSignUp(signUpEvent)
        // GA receives the full error text, not the shortened one sent to Answers.
        gaHelper.trackSignUpFailure(authType.name, error, statusCode)
    }

    /**
     * Each property reads its lazy delegate, so the helper, client or dialog is built on first
     * access and reused after that.
     */
    protected val hbxApiClient: HBXApiClient by hbxApiClientDelegate
    private val gaHelper: GAHelper by gaHelperDelegate
    protected val userConfigHelper: UserConfigHelper by userConfigHelperDelegate
    protected val progressDialog: ProgressDialog by progressDialogDelegate
    protected val validator: AwesomeValidation by validatorDelegate

    companion object
}
