/*
 * Shows a registration screen where a terms-agreement checkbox gates sign-up through Facebook,
 * Google or email. Setup wires the button taps and scales the social icons, and each resume
 * rebuilds the terms label as clickable HTML links and matches the buttons' enabled state to the
 * checkbox. Each sign-up tap checks the checkbox again and shows a dialog if it is unchecked.
 * Email sign-up opens a form activity for a result, and a successful result is passed back to this
 * screen's caller before it closes.
 */
package com.quarelix.android.hbx.authentication.activities

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View

import com.quarelix.android.common.ui.utils.DialogBuilder
import com.crashlytics.android.Crashlytics
import com.zensatix.store.R
import kotlinx.android.synthetic.main.register_activity.*

class RegisterActivity : UserAuthenticationBaseActivity() {

    // Synthetic view properties are looked up in the content view, so the layout must be set
    // before any listener is wired. The Google button is hidden when services are unavailable,
    // which is why later code repeats the same check before touching it.
    override fun initUIElements() {
        setContentView(R.layout.register_activity)
        cancelButton!!.setOnClickListener{ tappedCancelButton(it) }
        loginButton!!.setOnClickListener{ tappedLoginButton(it) }
        connectToFbButton!!.setOnClickListener { tappedConnectToFbButton(it) }
        if(isGooglePlayServicesAvailable()) {
            connectToGoogleButton!!.setOnClickListener { tappedConnectToGoogleButton(it) }
        } else {
            connectToGoogleButton!!.visibility = View.GONE
        }
        registerWithEmailButton!!.setOnClickListener { tappedRegisterWithEmailButton(it) }

        loadSocialButtonIcons()
    }

    companion object {
        /**
         * Lets onActivityResult recognise the result that comes back from the sign-up form.
         */
        private const val REQ_SIGNUP = 18
    }

    // Decodes each icon, scales it to the dimension-resource size without filtering, and sets it
    // as the button's left compound drawable. A missing resource is logged and reported, and any
    // icons already applied stay in place.
    private fun loadSocialButtonIcons() {
        try {
            val iconWidth = resources.getDimensionPixelSize(R.dimen.login_view_connect_button_icon_width)
            val iconHeight = resources.getDimensionPixelSize(R.dimen.login_view_connect_button_icon_height)

            val fbLoginIcon = BitmapDrawable(
                    resources,
                    Bitmap.createScaledBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.fb_login_icon),
                            iconWidth, iconHeight, false)
            )

            val emailLoginIcon = BitmapDrawable(
                    resources,
                    Bitmap.createScaledBitmap(
                            BitmapFactory.decodeResource(resources, R.drawable.email_register_icon),
                            iconWidth, iconHeight, false)
            )

            connectToFbButton?.setCompoundDrawablesWithIntrinsicBounds(fbLoginIcon, null, null, null)
            registerWithEmailButton?.setCompoundDrawablesWithIntrinsicBounds(emailLoginIcon, null, null, null)

            if(isGooglePlayServicesAvailable()) {
                val googleLoginIcon = BitmapDrawable(
                        resources,
                        Bitmap.createScaledBitmap(
                                BitmapFactory.decodeResource(resources, R.drawable.google_login_icon),
                                iconWidth, iconHeight, false)
                )
                connectToGoogleButton?.setCompoundDrawablesWithIntrinsicBounds(googleLoginIcon, null, null, null)
            }

        } catch(e: Resources.NotFoundException) {
            Log.e("RegisterActivity", "failed to set social connect buttons drawable", e)
            Crashlytics.logException(e)
        }
    }

    // Wraps the agreement sentence in a span, then replaces every occurrence of each link label
    // with an anchor to its URL. For example, if the sentence contains "Terms of Use", that text
    // becomes an anchor around the same words. The link movement method set at the end is what
    // makes the anchors respond to taps.
    private fun applyTermsLinkText() {
        var desc = String.format(
                "<span>%s</span>",
                getString(R.string.i_agree_to_terms_and_privacy_policy, getString(R.string.hbx_app_name))
        )
        val termsOfUse = getString(R.string.terms_of_use)
        val privacyPolicy = getString(R.string.privacy_policy)

        val termsOfUseReplacement = String.format(
                "<a href=\"%s\" target=\"blank\">%s</a>",
                getString(R.string.terms_of_use_url),
                termsOfUse
        )
        desc = desc.replace(termsOfUse, termsOfUseReplacement)
        val privacyPolicyReplacement = String.format(
                "<a href=\"%s\" target=\"blank\">%s</a>",
                getString(R.string.privacy_policy_url),
                privacyPolicy
        )
        desc = desc.replace(privacyPolicy, privacyPolicyReplacement)
        // The single-argument fromHtml is deprecated from API 24 (N), and the overload that takes
        // flags exists only from that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            agreeTermsLabel?.text = Html.fromHtml(desc)
        } else {
            agreeTermsLabel?.text = Html.fromHtml(desc, Html.FROM_HTML_OPTION_USE_CSS_COLORS)
        }

        agreeTermsLabel?.movementMethod = LinkMovementMethod.getInstance()
    }

    // Enabled state and alpha follow the checkbox, and a null checkbox counts as unchecked. The
    // view argument is not read, so any view can be passed in.
    protected fun updateLoginButtonStatus(view: View) {
        if (agreesTermsCheckbox?.isChecked == true) {
            connectToFbButton?.isEnabled = true
            registerWithEmailButton?.isEnabled = true
            connectToFbButton?.alpha = 1.0f
            registerWithEmailButton?.alpha = 1.0f
            if(isGooglePlayServicesAvailable()) {
                connectToGoogleButton?.isEnabled = true
                connectToGoogleButton?.alpha = 1.0f
            }
        } else {
            connectToFbButton?.isEnabled = false
            registerWithEmailButton?.isEnabled = false
            connectToFbButton?.alpha = 0.5f
            registerWithEmailButton?.alpha = 0.5f
            if(isGooglePlayServicesAvailable()) {
                connectToGoogleButton?.isEnabled = false
                connectToGoogleButton?.alpha = 0.5f
            }
        }
    }

    protected fun showTermsAgreementRequiredDialog() {
        DialogBuilder.with(this).showMessage(getString(R.string.tnc_agree_required_before_signin));
    }

    // The tap handlers check the checkbox again instead of relying only on the disabled button
    // state.
    override fun tappedConnectToFbButton(view: View) {
        if (agreesTermsCheckbox?.isChecked == true) {
            super.tappedConnectToFbButton(view);
        } else {
            showTermsAgreementRequiredDialog()
        }
    }

    override fun tappedConnectToGoogleButton(view: View) {
        if (agreesTermsCheckbox?.isChecked == true) {
            super.tappedConnectToGoogleButton(view);
        } else {
            showTermsAgreementRequiredDialog()
        }
    }

    // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to LoginActivity, so its
    // result reaches whoever started this screen. Finishing then removes this screen from the back
    // stack.
    fun tappedLoginButton(view: View) {
        val i = Intent(this, LoginActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(i)
        finish()
    }

    fun tappedRegisterWithEmailButton(view: View) {
        if (agreesTermsCheckbox?.isChecked == true) {
            val intent = Intent(this, SignUpFormActivity::class.java)
            startActivityForResult(intent, REQ_SIGNUP)
        } else {
            showTermsAgreementRequiredDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQ_SIGNUP) {
            Log.d("RegisterActivity", "resultCode=$resultCode")

            // Any result other than OK leaves this screen open so the user can choose again.
            if (resultCode == Activity.RESULT_OK) {
                // pass the successful result on to the calling activity
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        agreesTermsCheckbox?.setOnClickListener { updateLoginButtonStatus(it) }

    }

    // Runs on every resume, for example after returning from the sign-up form, so the label and
    // button states match the current checkbox.
    override fun onResume() {
        super.onResume()
        applyTermsLinkText()

        updateLoginButtonStatus(agreesTermsCheckbox!!)
    }
}
