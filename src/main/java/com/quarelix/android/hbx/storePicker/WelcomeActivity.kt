/*
 * Shows a welcome screen with a cycling background slideshow and one button per store from the
 * cached mobile config. onCreate styles the status bar, fixes the orientation by screen size,
 * inflates the layout, reads the cached config, and then builds the slideshow and buttons, which
 * both look up views in that layout. Tapping a store button saves that store through
 * UserConfigHelper and calls openMainActivity, which forwards the launch intent to MainActivity,
 * starts it in a fresh task and finishes this screen.
 */
package com.quarelix.android.hbx.storePicker

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import com.quarelix.android.hbx.utils.LaunchIntentHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.goka.kenburnsview.KenBurnsView
import com.goka.kenburnsview.LoopViewPager
import com.tallatia.hbstore.MainActivity
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.sdk.api.model.hypebeaststore.config.DataSubset
import com.zensatix.store.R

class WelcomeActivity : AppCompatActivity() {

    private val TAG = "WelcomeActivity"

    /**
     * Null when no config has been cached; in that case no store buttons are shown.
     */
    private var mobileConfigResponse: MobileConfigResponse? = null

    private val backgroundImages = listOf(
            R.drawable.welcome_background01,
            R.drawable.welcome_background02)

    protected fun updateOrientation() {
        // allow any orientation on larger screens
        if (isLargeScreen()) {
            // Unspecified lets the system choose the orientation, so the screen follows device
            // rotation.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        } else {
            // for smaller screens, portrait only
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    protected fun isLargeScreen(): Boolean {
        // Masking keeps only the size bits of screenLayout, so LARGE and XLARGE count as large
        // while SMALL, NORMAL or UNDEFINED do not.
        val screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    protected fun openMainActivity() {
        // forward any available data
        val mainIntent = Intent(this@WelcomeActivity, MainActivity::class.java)
        LaunchIntentHelper.from(intent).forwardTo(mainIntent)
        // launched by this app itself without any extras or data
        if (intent.extras == null) {
            if (intent.data == null) {
                if ("com.zensatix.store" == intent.`package`) {
                    NotificationManagerCompat.from(this).a()
                }
            }
        }
        // CLEAR_TASK together with NEW_TASK removes this activity's task, so Back from
        // MainActivity does not return to the welcome screen.
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(mainIntent)
        // Zero resources suppress the transition animations both for starting MainActivity and for
        // finishing this screen.
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
    }

    protected fun setupBackgroundSlideshow() {
        findViewById<KenBurnsView>(R.id.backgroundImageView).apply {
            this.scaleType = ImageView.ScaleType.CENTER_CROP
            // Each image is shown for 7.5 seconds, with a 0.75-second fade between images.
            this.setSwapMs(7500)
            this.setFadeInOutMs(750)
            this.initResourceIDs(backgroundImages)
        }

        // Cleared first so that calling this again does not stack a second pager.
        findViewById<FrameLayout>(R.id.kenBurnsSwitcher).removeAllViews()
        // The pager gets one page per background image, two here; its pages are blank views that
        // only report which page is selected.
        val pager = LoopViewPager(this, backgroundImages.size, object: LoopViewPager.LoopViewPagerListener {
            override fun OnInstantiateItem(position: Int): View {
                return View(this@WelcomeActivity)
            }

            override fun onPageScroll(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // do nothing
            }

            override fun onPageSelected(position: Int) {
                // Swiping to a page makes the slideshow jump to the image at the same index.
                findViewById<KenBurnsView>(R.id.backgroundImageView).forceSelected(position)
            }

            override fun onPageScrollChanged(state: Int) {
                // do nothing
            }
        })


        findViewById<FrameLayout>(R.id.kenBurnsSwitcher).addView(pager)
        findViewById<KenBurnsView>(R.id.backgroundImageView).setPager(pager)
    }

    protected fun updateStatusBar() {
        // statusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT < 21) {
            return
        }

        if (window != null) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // finally change the color
            if (Build.VERSION.SDK_INT < 23) {
                // The getColor form without a theme is used below API 23, because the two-argument
                // form does not exist there.
                window.statusBarColor = resources.getColor(R.color.black)
            } else {
                window.statusBarColor = resources.getColor(R.color.black, null)
            }
        }
    }

    protected fun updateStoreButtons() {
        val themedContext = ContextThemeWrapper(this, R.style.welcome_store_button)

        // Old buttons are removed so the container matches the current config.
        findViewById<LinearLayout>(R.id.storeButtonsContainer).removeAllViews()
        // A null config, null config data or null subset list leaves the container empty.
        mobileConfigResponse?.configData?.dataSubsets?.let {
            for (subset: DataSubset in it) {
                val button = Button(themedContext)
                val height = resources.getDimensionPixelSize(R.dimen.welcome_button_height)
                button.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                button.setBackgroundResource(R.drawable.welcome_store_button_background)
                button.text = subset.displayName
                button.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View) {
                        val helper = UserConfigHelper.getInstance(this@WelcomeActivity)
                        // The chosen store is saved before openMainActivity starts the next screen
                        // and finishes this one.
                        helper.setStore(subset.store)
                        helper.setWelcomeVersion(1678)

                        openMainActivity()
                    }
                })

                findViewById<LinearLayout>(R.id.storeButtonsContainer).addView(button)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // update layout's status bar + change screen orientation based on size
        updateStatusBar()
        updateOrientation()
        setContentView(R.layout.welcome_activity)

        // grab any previously downloaded mobile config
        val cachedConfig = MobileConfigCacheManager.with(this)
        // Loaded before updateStoreButtons runs, because the buttons are built from this response.
        mobileConfigResponse = cachedConfig.getCachedConfig()

        setupBackgroundSlideshow()
        updateStoreButtons()
    }

    override fun onDestroy() {
        // Stops the slideshow view's animation before the activity is torn down.
        findViewById<KenBurnsView>(R.id.backgroundImageView).clearAnimation()
        super.onDestroy()
    }
}
