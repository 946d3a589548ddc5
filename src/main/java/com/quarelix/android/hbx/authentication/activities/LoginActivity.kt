/*
 * Runs the login screen: initUIElements sets the layout, wires each button to its tapped handler
 * and loads the social icons, while the a and b overrides hide and restore the login options
 * around the soft keyboard. Email login checks both fields and passes a UserCredential to the
 * inherited authenticateWithHbx. Forgot password opens a URL from the cached mobile config, in a
 * Chrome custom tab when Chrome is installed and otherwise through a chooser. Register hands off
 * to RegisterActivity. keyboardWatcher is created in initUIElements and recreated on each
 * configuration change, so it must exist before onDestroy or onConfigurationChanged run.
 */
package com.quarelix.android.hbx.authentication.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat

import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.jalvevia.keyboardwatcher.KeyboardWatcher
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.crashlytics.android.Crashlytics
import com.tallatia.hbstore.R
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.UserCredential
import com.zensatix.store.R as StoreR

class LoginActivity : UserAuthenticationBaseActivity(), KeyboardWatcher.OnKeyboardToggleListener {
    companion object {
        private const val TAG = "LoginActivity"
    }

    /**
     * The fields are looked up on first access, which is from tappedLoginButton, so the layout set
     * by initUIElements is already in place by then.
     */
    protected val validator: AwesomeValidation by lazy {
        val validator = AwesomeValidation(ValidationStyle.BASIC)
        validator.addValidation(findViewById<EditText>(R.id.usernameTextField), Patterns.EMAIL_ADDRESS, getString(StoreR.string.invalid_email))
        // The pattern passes any password with at least one non-whitespace character: "   " fails,
        // while " a" or "a b" pass.
        validator.addValidation(findViewById<EditText>(R.id.passwordTextField), "(?m)^\\s*\\S+[\\s\\S]*$", getString(StoreR.string.invalid_password))

        validator
    }
    /**
     * Set in initUIElements and replaced in onConfigurationChanged; reading it before
     * initUIElements throws UninitializedPropertyAccessException.
     */
    protected lateinit var keyboardWatcher: KeyboardWatcher
    protected val mobileConfigCacheManager: MobileConfigCacheManager by lazy { MobileConfigCacheManager.getInstance(this) }

    /**
     * Scales both icons to the connect-button dimensions and sets them as left compound drawables;
     * a missing resource is logged and reported instead of crashing the screen.
     */
    private fun loadSocialButtonIcons() {
        try {
            val width = resources.getDimensionPixelSize(StoreR.dimen.login_view_connect_button_icon_width)
            val height = resources.getDimensionPixelSize(StoreR.dimen.login_view_connect_button_icon_height)
            val icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, StoreR.drawable.fb_login_icon), width, height, false)
            val fbIcon = BitmapDrawable(resources, icon)
            val fbButtonView: Button? = findViewById(R.id.connectToFbButton)
            fbButtonView?.setCompoundDrawablesWithIntrinsicBounds(fbIcon, null, null, null)

            // The Google icon is only loaded when Play services are available, matching
            // initUIElements, which hides that button otherwise.
            if (isGooglePlayServicesAvailable()) {
                val googleIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, StoreR.drawable.google_login_icon), width, height, false)
                val googleIconDrawable = BitmapDrawable(resources, googleIcon)
                val googleButtonView: Button? = findViewById(R.id.connectToGoogleButton)
                googleButtonView?.setCompoundDrawablesWithIntrinsicBounds(googleIconDrawable, null, null, null)
            }
        } catch(e: Resources.NotFoundException) {
            // The buttons then keep no icon, and the exception does not escape initUIElements.
            Log.e("LoginActivity", "failed to set social connect buttons drawable", e)
            Crashlytics.logException(e)
        }

    }

    // keyboard shown: hide the login options and scroll to the top
    override fun a(offset: Int) {
        // Each view is looked up as nullable, so a layout without one of them is skipped rather
        // than crashing.
        findViewById<LinearLayout>(R.id.loginButtonsContainer)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.separatorContainer)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.loginBottomBar)?.visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollView)?.fullScroll(View.FOCUS_UP)
    }

    // keyboard closed: show the login options again
    override fun b() {
        // Restores the same three containers that a hides, so the two must stay in step.
        val loginButtonsContainer: LinearLayout? = findViewById(R.id.loginButtonsContainer)
        val relativeLayout: RelativeLayout? = findViewById(R.id.separatorContainer)
        val bottomBar: LinearLayout? = findViewById(R.id.loginBottomBar)

        loginButtonsContainer?.visibility = View.VISIBLE
        relativeLayout?.visibility = View.VISIBLE
        bottomBar?.visibility = View.VISIBLE
    }

    protected fun hideKeyboard() {
        val currentFocus = currentFocus
        // With a focused view, its focus is cleared and its window token is used to close the
        // keyboard.
        if (null != currentFocus) {
            currentFocus.clearFocus()

            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        } else {
            // With no focused view there is no token to pass, so the window's soft-input mode is
            // set to keep the keyboard hidden.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    /**
     * setContentView must come first, because every lookup below and the lazy validator depend on
     * it.
     */
    override protected fun initUIElements() {
        setContentView(StoreR.layout.login_activity)
        keyboardWatcher = KeyboardWatcher(this).apply {
            a(this@LoginActivity)
        }

        findViewById<Button>(R.id.cancelButton)?.setOnClickListener { tappedCancelButton(it) }
        findViewById<Button>(R.id.loginButton)?.setOnClickListener { tappedLoginButton(it) }

        // Non-null types here mean a layout without the Facebook or Google button throws instead
        // of being skipped.
        val facebookConnectButton: Button = findViewById(R.id.connectToFbButton)
        facebookConnectButton.setOnClickListener { tappedConnectToFbButton(it) }
        if (isGooglePlayServicesAvailable()) {
            val googleConnectButton: Button = findViewById(R.id.connectToGoogleButton)
            googleConnectButton.setOnClickListener { tappedConnectToGoogleButton(it) }
        } else {
            findViewById<Button>(R.id.connectToGoogleButton).visibility = View.GONE
        }

        findViewById<Button>(R.id.forgotPasswordButton)?.setOnClickListener { tappedForgotPasswordButton(it) }
        findViewById<Button>(R.id.registerButton)?.setOnClickListener { tappedRegisterButton(it) }

        // hide keyboard when tapping outside of keyboard
        val parent: ViewGroup = findViewById(android.R.id.content)
        // Only the first child of the content frame gets the listener, so taps it receives outside
        // the input fields close the keyboard.
        parent.getChildAt(0)?.let {
            it.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                    // Only ACTION_DOWN is consumed; other actions return false and are not handled
                    // here.
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        Log.d(TAG, "tap to dismiss keyboard")
                        hideKeyboard()
                        return true
                    } else
                        return false
                }
            })
        }

        // Runs last, after the Google button has already been hidden or wired.
        loadSocialButtonIcons()
    }

    override fun onDestroy() {
        // Called on the watcher before the activity is torn down, the same call
        // onConfigurationChanged makes before replacing it.
        keyboardWatcher.a()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        keyboardWatcher.a()
        // A fresh watcher is built for the new configuration and bound to this activity again.
        keyboardWatcher = KeyboardWatcher(this).apply {
            a(this@LoginActivity)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun tappedForgotPasswordButton(view: View) {
        val endpoints: List<LocalizedLink>? =
                mobileConfigCacheManager.mobileConfig?.configData?.endpoints
        // A config endpoint keyed "forgot-password" wins; with no config, no endpoints or no such
        // key, the string resource URL is used.
        val passwordUrl: String = endpoints?.firstOrNull { it.key == "forgot-password" }?.url
                ?: getString(StoreR.string.url_forgot_password)
        val uri: Uri = Uri.parse(passwordUrl)

        val isChromeInstalled = isPackageInstalled("com.android.chrome")

        if (isChromeInstalled) {
            val builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
            builder.a(true)
            builder.a(ResourcesCompat.a(resources, StoreR.color.main_background_color, null))

            val customTabsIntent: CustomTabsIntent = builder.a()
            customTabsIntent.a.apply {
                // The referrer extra names this app's package with an hbx path, and the intent is
                // pinned to Chrome.
                putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://${packageName}/hbx"))
                `package` = "com.android.chrome"
                flags = 0
                data = uri
            }

            try {
                // If Chrome cannot be started even though its package was found, the error is
                // reported and the chooser path below is used.
                customTabsIntent.a(this, uri)
            } catch (anfe: ActivityNotFoundException) {
                // CustomTabs failed to detect chrome installation properly
                Crashlytics.log(Log.ERROR, TAG, "failed to CustomTabs failed to detect chrome installation properly")
                Crashlytics.logException(anfe)

                openInChooser(uri, getString(StoreR.string.forgot_password))
            }

        } else {
            // open the forgot password url by default browser
            openInChooser(uri, getString(StoreR.string.forgot_password))
        }
    }

    fun tappedLoginButton(view: View) {
        // If either field fails, AwesomeValidation's BASIC style shows the error and no request is
        // made.
        if (!validator.validate())
            return

        // authType is set before the call so the inherited auth flow knows this is an email login.
        authType = AuthType.Email
        val hbxCredential = UserCredential(AuthType.Email)
                .setUsername(findViewById<EditText>(R.id.usernameTextField)?.text.toString())
                .setPassword(findViewById<EditText>(R.id.passwordTextField)?.text.toString())
        authenticateWithHbx(hbxCredential)
    }

    fun tappedRegisterButton(view: View) {
        val intent: Intent = Intent(this, RegisterActivity::class.java)
        // FORWARD_RESULT hands this activity's result target to RegisterActivity, and finish
        // removes the login screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        finish()
    }

    protected fun openInChooser(url: Uri, launchHint: String) {
        val intent = Intent(Intent.ACTION_VIEW, url)
        // The chooser uses launchHint as its title.
        intent.type = "text/html"
        startActivity(Intent.createChooser(intent, launchHint))
    }

    protected fun isPackageInstalled(packagename: String): Boolean {
        val pm = applicationContext.getPackageManager()
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            pm.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

        return true
    }
}
