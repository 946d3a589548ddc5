/*
 * Runs the email login screen: it checks the username and password fields and hands the
 * credentials to the inherited login, or opens a forgot-password page. initUIElements sets the
 * layout, reads the forgot-password link from the cached mobile config, and wires the buttons,
 * text watchers and keyboard action. The two validators are built lazily on first use, which
 * happens after the layout is set. The forgot-password link is read once here and then drives both
 * the button label and the URL opened on tap.
 */
package com.quarelix.android.hbx.authentication.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.applyDeviceConfiguration
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.store.R
import kotlinx.android.synthetic.main.login_form_activity.*
import org.kodein.di.generic.instance

class LoginFormActivity : UserAuthenticationBaseActivity() {

    override val cacheManager: MobileConfigCacheManager by instance()
    private val gaHelper by lazy { GAHelper(this) }
    private var configResponse: MobileConfigResponse? = null
    /**
     * Stays null when there is no cached response or it has no "forgot-password" endpoint; the
     * button label and the URL then fall back to bundled strings.
     */
    private var forgotPasswordLink: LocalizedLink? = null

    /**
     * Must run before the button label is set in initUIElements, because that label reads the link
     * loaded here.
     */
    private fun loadForgotPasswordLink(){
        this.configResponse = this.cacheManager.getCachedResponse()
        this.forgotPasswordLink = this.configResponse?.configData?.getEndpointByName("forgot-password")
    }

    /**
     * Marks usernameContainer with invalid_email when its text does not match Android's
     * EMAIL_ADDRESS pattern.
     */
    protected val emailValidator: AwesomeValidation by lazy {
        val validator = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        validator.addValidation(
                this,
                R.id.usernameContainer,
                android.util.Patterns.EMAIL_ADDRESS,
                R.string.invalid_email
        )
        validator.setTextInputLayoutErrorTextAppearance(R.style.TextInputLayoutErrorStyle)
        validator
    }


    protected val passwordValidator: AwesomeValidation by lazy {
        val validator = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        // The pattern needs some line to contain a non-whitespace character after optional leading
        // whitespace, so "   " fails but "  pw" passes.
        validator.addValidation(this, R.id.passwordContainer, "(?m)^\\s*\\S+[\\s\\S]*\$", R.string.invalid_password)
        validator.setTextInputLayoutErrorTextAppearance(R.style.TextInputLayoutErrorStyle)
        validator
    }


    override fun initUIElements() {
        this.setContentView(R.layout.login_form_activity)

        this.loadForgotPasswordLink()

        backButton?.setOnClickListener { tappedBackButton(it) }
        loginButton?.setOnClickListener { tappedLoginButton(it) }
        forgotPasswordButton?.setOnClickListener{ tappedForgotPasswordButton(it) }

        /** Localize Strings */
        val localized = forgotPasswordLink?.title ?: this.getString(R.string.forgot_password)
        // Uses the title from the config link when it has one, otherwise the bundled
        // forgot_password string.
        forgotPasswordButton.text = localized

        /** Register a text changed listeners to clear the validation errors when user enters text. */
        usernameTextField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Hides the error from the last validation as soon as the user edits the field.
                emailValidator.clear()
            }
        })

        passwordTextField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                passwordValidator.clear()
            }
        })

        // Pressing Done on the keyboard submits as if the login button was tapped; returning true
        // consumes only that action, and every other action is left to default handling.
        passwordTextField?.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tappedLoginButton(v)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        usernameContainer.setTypeface(ResourcesCompat.getFont(this, R.font.nimbus_san_d_bol))
        passwordContainer.setTypeface(ResourcesCompat.getFont(this, R.font.nimbus_san_d_bol))
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package exists.
     */
    protected fun isPackageInstalled(packageName: String): Boolean {
        val pm = applicationContext.packageManager
        var installed = false
        try {
            pm.getPackageInfo(packageName, 0)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            installed = false
        }
        return installed
    }

    protected fun openUrlChooser(url: Uri, launchHint: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = url
        // The chooser is shown even when a default browser is set, titled with launchHint.
        startActivity(Intent.createChooser(browserIntent, launchHint))
    }

    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyDeviceConfiguration(this)
    }


    /** Button Handlers */
    protected fun tappedBackButton(view: View) {
        // The keyboard is closed and RESULT_CANCELED is reported, so the caller can tell that no
        // login took place.
        this.hideKeyboard()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun tappedForgotPasswordButton(view: View) {
        val linkdestination = this.forgotPasswordLink?.url
        // The config link URL wins when present; otherwise the resource URL is used, with its
        // production host prefix swapped for the test host in the test environment.
        var endpoint: String = if (HbxMainApplication.isTestEnvironment()) {
            this.getString(R.string.forgot_password_url).replace("https://hbx.com/", "https://test.hbx.com/")
        } else {
            this.getString(R.string.forgot_password_url)
        }
        val endpointUrl = Uri.parse(linkdestination ?: endpoint)

        val isChromeInstalled = isPackageInstalled("com.android.chrome")
        if (isChromeInstalled) {
            val intentBuilder = CustomTabsIntent.Builder()
            intentBuilder.setShowTitle(true)
            val color = ResourcesCompat.getColor(resources, R.color.background, null)
            intentBuilder.setToolbarColor(color)
            val customTabsIntent = intentBuilder.build()
            val intent = customTabsIntent.intent
            // Sets the referrer to an android-app URI built from this app's package name.
            intent.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://" + packageName + "/" + "hbx")
            )
            // Pins the tab to Chrome, and setting flags to 0 replaces any flags already on the
            // intent.
            intent.setPackage("com.android.chrome")
            intent.flags = 0
            intent.data = endpointUrl
            try {
                customTabsIntent.launchUrl(this, endpointUrl)
                // Turns off the transition animation when leaving this screen.
                overridePendingTransition(0, 0)
            } catch (e: ActivityNotFoundException) {
                //Cannot launch things in a custom tab for whatever reason.  Fall back to ACTION_VIEW chooser.
                Log.d("LoginFormActivity", "failed to launch chrome custom tab")
                // The failure is logged through the inherited logger as well as Log, then the app
                // falls back to the chooser.
                logger.d(
                        6,
                        "LoginFormActivity",
                        "failed to CustomTabs failed to detect chrome installation properly",
                        e
                )
                val launchHint = this.getString(R.string.forgot_password)
                this.openUrlChooser(endpointUrl, launchHint)
            }

        } else {
            //Chrome not installed, fall back to ACTION_VIEW chooser.
            val launchHint = this.getString(R.string.forgot_password)
            this.openUrlChooser(endpointUrl, launchHint)
        }

    }


    fun tappedLoginButton(view: View) {
        // Because of the && short-circuit, password errors are shown only after the email passes
        // validation.
        if (emailValidator.validate() && passwordValidator.validate()) {
            this.hideKeyboard()
            // Sets the inherited authType to Email before calling login.
            authType = AuthType.Email
            val userCredential = UserCredential(AuthType.Email).setUsername(
                    usernameTextField?.text.toString()
            ).setPassword(
                    passwordTextField?.text.toString()
            )
            this.login(userCredential)
        }
    }

}
