/*
 * Hosts the usage-terms screen. onCreate sets the orientation, wires the action-bar back button,
 * passes LanguageHelper's current language on and places a UsageTermsSummaryFragment in the
 * fragment container. The back button is visible only while the fragment back stack has entries.
 * When the fragment reports a tap through UsageTermsButtonTapCallback, the activity opens
 * MainActivity and finishes without transitions.
 */
package com.quarelix.android.hbx.usageTerms

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.ActionBar
import com.quarelix.android.hbx.utils.LanguageHelper
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.tallatia.hbstore.MainActivity
import com.zensatix.store.R

class UsageTermsActivity: LocalizationActivity(), UsageTermsButtonTapCallback {

    companion object {
    }

    private fun applyLanguage() {
        val languageHelper = LanguageHelper.with(this)
        this.a(languageHelper.getCurrentLanguage())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_terms)

        applyOrientation()
        initActionBar()
        applyLanguage()
        showSummaryFragment()
    }

    override fun onStart() {
        super.onStart()
        // Recomputed on every start, so a back stack count of 0 keeps the button GONE and any
        // higher count shows it.
        findViewById<ImageButton>(com.tallatia.hbstore.R.id.backButton).visibility = if (supportFragmentManager.backStackEntryCount < 1) View.GONE else View.VISIBLE
    }

    protected fun initActionBar() {
        supportActionBar?.apply {
            c(ActionBar.DISPLAY_SHOW_CUSTOM)
            b(R.id.appBarLayout)
        }
        // Initial state of the back button
        findViewById<ImageButton>(com.tallatia.hbstore.R.id.backButton).visibility = View.GONE
        findViewById<ImageButton>(com.tallatia.hbstore.R.id.backButton).setOnClickListener({ tappedBackButton(it) })
    }

    protected fun applyOrientation() {
        // Example: a LARGE or XLARGE screen leaves orientation unspecified so it can rotate, while
        // SMALL or NORMAL locks it to portrait.
        if (isTablet()) {
            // enable both landscape and portrait
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            // portrait only
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    protected fun showSummaryFragment() {
        if (isFinishing) { return }

        val usageTermsSummaryFragment = UsageTermsSummaryFragment()

        supportFragmentManager.beginTransaction().apply {
            b(R.id.fragmentContainer, usageTermsSummaryFragment)
            a()
        }
    }

    protected fun isTablet(): Boolean {
        // screenLayout also carries other layout flags, so it is masked down to its size bits
        // before comparing.
        val layout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return layout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                layout == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    fun tappedBackButton(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        val fragmentManager = supportFragmentManager
        // super.onBackPressed() has already run here, so the count that is logged and used for
        // visibility is the one after the press was handled.
        Log.d("UsageTermsActivity", "backStackEntryCount=" + fragmentManager.backStackEntryCount)

        findViewById<ImageButton>(com.tallatia.hbstore.R.id.backButton).visibility = if (fragmentManager.backStackEntryCount < 1) View.GONE else View.VISIBLE
    }

    override fun onButtonTapped() {
        startActivity(Intent(this, MainActivity::class.java))
        // Called both before and after finish() with zero animations, so neither the MainActivity
        // launch nor this activity's exit plays a transition.
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
    }
}
