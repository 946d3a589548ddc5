/*
 * Shows a membership page in one of two WebViews on a single screen: a "pro" view inside a
 * scrolling container, and a "normal" view used for the terms link. onCreate reads the start URL
 * from the intent, loads it into the pro view, then sets up the login prompt, the back button and
 * the footer text. loadUrl switches which container is visible and wires the chosen WebView with a
 * JavaScript bridge and an Fx9C setup chain. handleBack undoes that switch step by step, and a
 * successful login result closes the screen.
 */
package com.tallatia.hbstore.pages.morePage.hbxPro

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.authentication.activities.LoginActivity
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.applyDeviceSettings
import com.quarelix.android.hbx.utils.dpToPx
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.tallatia.ezwebview.Util.Fx9C
import com.tallatia.hbstore.pages.morePage.LoginWebViewFragment
import com.tallatia.hbstore.views.KitKatCompatibleWebViewClient
import com.zensatix.store.R
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar

import java.util.Locale

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class HBXProWebViewActivity : LocalizationActivity(), KodeinAware {

    override val kodein by closestKodein()
    private val userConfigHelper: UserConfigHelper by instance()
    private val cacheManager: MobileConfigCacheManager by instance()

    /**
     * Readable from outside but settable only here; while it is null, closeReturnsWindow still
     * builds its bundle but delivers it to no one.
     */
    var returnsCallback: LoginWebViewFragment.ReturnsCallback? = null
        private set

    /**
     * Built once from the device's Build values and passed with the URL on every loadUrl call.
     */
    private val headers = hashMapOf("X-Device-Brand" to Build.BRAND, "X-Device-Model" to Build.MODEL)

    /**
     * Start URL taken from the intent in onCreate and kept so handleBack can reload the pro view
     * with it; it stays empty if the extra is absent.
     */
    private var url = ""

    private inner class ReturnsWebInterface {
        @JavascriptInterface
        fun closeReturnsWindow(shallReloadOrder: Boolean) {
            // The bundle always asks the parent to be dismissed and passes on shallReloadOrder.
            Log.d("HBXProWebViewActivity", String.format(Locale.US, "closeReturnsWindow(shallReloadOrder=%s)", if (shallReloadOrder) "yes" else "no"))
            // Both flags go into one Bundle so the callback receives the dismiss request and the
            // reload choice together.
            val args = Bundle()
            args.putBoolean("com.hbx.android.webFragment.dismissParent", true);
            args.putBoolean("com.hbx.android.webFragment.shallReloadOrder", shallReloadOrder)
            returnsCallback?.onReturnsWindowClosed(args)
        }
    }

    /**
     * isFromProWebView picks the target view, and after the visibility switch exactly one
     * container is showing. For example, a tap on the terms link passes false, which shows the
     * normal container and hides the pro one; handleBack passes true to switch back.
     */
    fun loadUrl(url: String?, isFromProWebView: Boolean = false) {
        val webView = if (isFromProWebView) findViewById<WebView>(R.id.hbxProWebView) else findViewById<WebView>(R.id.normalWebView)
        val hbxProWebViewContainer = findViewById<RelativeLayout>(R.id.hbxProWebViewContainer)
        hbxProWebViewContainer.visibility = if (isFromProWebView) View.VISIBLE else View.GONE
        val normalWebViewContainer = findViewById<RelativeLayout>(R.id.normalWebViewContainer)
        normalWebViewContainer.visibility = if (!isFromProWebView) View.VISIBLE else View.GONE

        // scroll back to top
        if (isFromProWebView) {
            // Only the pro view sits in the NestedScrollView, so returning to it always starts at
            // the top instead of at the old scroll position.
            findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        }

        // A new plain WebViewClient replaces the KitKatCompatibleWebViewClient set in onCreate,
        // and this same instance is also given to the Fx9C chain below.
        val client: WebViewClient = WebViewClient()
        try {
            webView.apply {
                webViewClient = client
                // The bridge is added on every call to whichever view is loaded, so each view has
                // HbxApi once it has been used.
                addJavascriptInterface(ReturnsWebInterface(), "HbxApi")

                // The chain ends with the URL and headers; the string built from
                // web_user_agent_suffix_format fills in the fixed version "2.8.7" and the device
                // brand and model.
                Fx9C.v(this@HBXProWebViewActivity).apply {
                    e(this@HBXProWebViewActivity.resources.getInteger(R.integer.login_webview_transition_animation_duration))
                    f(true)
                    d(false)
                    g(true)
                    h(this@HBXProWebViewActivity.findViewById<CircleProgressBar>(R.id.circleProgressBar))
                    k(client)
                    l(this@HBXProWebViewActivity.findViewById<RelativeLayout>(R.id.webViewContainer))
                    j(webView)
                    i(this@HBXProWebViewActivity.getString(R.string.web_user_agent_suffix_format, "2.8.7", Build.BRAND, Build.MODEL))
                    b(url, headers)
                }

            }
        } catch (e: Exception) {
            // The visibility switch above has already run, so when setup fails the chosen
            // container stays visible and the dialog appears over it.
            Log.e("HBXProWebViewActivity", "Exception occurs on setting up webview", e)
            DialogBuilder.create(this@HBXProWebViewActivity).showErrorMessage(getString(R.string.failed_webview_initialization))
        }
    }

    /**
     * Back navigation runs in three steps: step back through the normal view's history, then
     * reload the stored URL in the pro view, and finish only once the pro view is already showing.
     */
    private fun handleBack() {
        val normalWebViewContainer = findViewById<RelativeLayout>(R.id.normalWebViewContainer)

        if (normalWebViewContainer.visibility == View.VISIBLE) {
            val normalWebView = findViewById<WebView>(R.id.normalWebView)

            if (normalWebView.canGoBack()) {
                normalWebView.goBack()
            } else {
                loadUrl(url, true)
            }
        } else {
            finish()
        }
    }

    private fun setBottomText() {
        val text = SpannableString(resources.getString(R.string.membership_more_info))
        val boldText = resources.getString(R.string.membership_more_info_tnc)
        // The terms phrase is located inside the full sentence, and the same start and end offsets
        // are used for every span below.
        val boldTextStart = text.indexOf(boldText)
        val boldTextEnd = boldTextStart + boldText.count()

        // set terms and conditions url from mobile config
        cacheManager.getCachedConfig()?.configData?.getEndpointByName("vip-terms")?.getLocalizedUrl()?.let { termsUrl ->
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    loadUrl(termsUrl, false)
                }
            }

            text.setSpan(clickableSpan, boldTextStart, boldTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        text.setSpan(ForegroundColorSpan(Color.BLACK), boldTextStart, boldTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(UnderlineSpan(), boldTextStart, boldTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvBottom).apply {
            // LinkMovementMethod is what sends taps to the ClickableSpan; without it the phrase
            // would look like a link but do nothing.
            movementMethod = LinkMovementMethod.getInstance()
            setText(text);

            visibility = View.VISIBLE
        }

    }

    private fun setupBackButton() {
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            handleBack()
        }
    }

    private fun setupLoginButton() {
        val scrollViewLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // The 48dp bottom margin is kept only while logged out, when the login button below is
        // visible; when logged in the margin is 0 and the button is gone.
        scrollViewLayoutParams.setMargins(0, 0, 0, if (userConfigHelper.isLoggedIn()) 0 else dpToPx(48))
        findViewById<NestedScrollView>(R.id.scrollView).layoutParams = scrollViewLayoutParams

        findViewById<TextView>(R.id.btnLoginSignUp).apply {
            visibility = if (userConfigHelper.isLoggedIn()) View.GONE else View.VISIBLE

            // The login word is bolded and underlined inside the full sentence, using the same
            // offset method as setBottomText.
            val text = SpannableString(this@HBXProWebViewActivity.resources.getString(R.string.join_membership_now))
            val boldText = this@HBXProWebViewActivity.resources.getString(R.string.join_membership_now_login)
            val boldTextStart = text.indexOf(boldText)
            val boldTextEnd = boldTextStart + boldText.count()
            text.setSpan(StyleSpan(Typeface.BOLD), boldTextStart, boldTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(UnderlineSpan(), boldTextStart, boldTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setText(text)

            setOnClickListener {
                // login user
                val options = ActivityOptions.makeCustomAnimation(this@HBXProWebViewActivity, R.anim.slide_up_animation, R.anim.fade_in_animation)
                // Request code 19 is one of the two codes onActivityResult checks for a successful
                // login.
                startActivityForResult(Intent(this@HBXProWebViewActivity, LoginActivity::class.java), 19, options.toBundle())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // finish activity on a successful result
        if ((requestCode == 16 || requestCode == 19) && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hbx_pro_webview)

        applyDeviceSettings(this)

        // These clients stay in place only until loadUrl sets its own client on the view it loads.
        findViewById<WebView?>(R.id.normalWebView)?.webViewClient = KitKatCompatibleWebViewClient()
        findViewById<WebView?>(R.id.hbxProWebView)?.webViewClient = KitKatCompatibleWebViewClient()

        // A missing extra becomes an empty string, and it is still loaded into the pro view.
        url = intent.getStringExtra("EXTRA_URL") ?: ""
        loadUrl(url, true)

        setupLoginButton()
        setupBackButton()
        setBottomText()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of Back is consumed, and it is routed through handleBack so the
        // hardware key matches the on-screen back button; other keys fall through to the
        // superclass.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    handleBack()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
