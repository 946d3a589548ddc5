/*
 * Hosts a product detail screen. onCreate keeps phones in portrait and lets tablets rotate, makes
 * the status bar white, applies the stored language, builds the toolbar and then shows a product
 * summary fragment. The product comes in as a Serializable intent extra; if it is absent, no
 * fragment is added. Two toolbar views share the screen, and showFirstPageToolbar and showToolbar
 * switch which one is visible. The back handler pops the fragment back stack, while the close
 * button finishes the activity with a slide-down exit.
 */
package com.quarelix.android.hbx.productList

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.quarelix.android.hbx.utils.LanguageHelper
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.tallatia.advancedtoolbar.V5.BeastBar
import com.zensatix.sdk.api.model.symfony.product.Product
import com.zensatix.store.R

class ProductDetailActivity : LocalizationActivity() {

    companion object {
        private var TAG = "ProductDetailActivity"
    }

    private var product: Product? = null

    private fun applyLanguage() {
        this.setLanguage(LanguageHelper.getInstance(this).getCurrentLanguage())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Large and extra-large screens (see isTablet) may rotate freely; all other sizes stay in
        // portrait.
        requestedOrientation = if (isTablet()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_product_detail)
        setTransparentStatusBar()

        // Runs before setupToolbar, which reads its title through getString.
        applyLanguage()
        setupToolbar()
        // Needs fragmentContainer from the layout set above, so it must come after setContentView.
        loadProductFragment()
    }

    protected fun closeActivity() {
        Log.d(TAG, "tapped close button")
        finish()
        // Must follow finish to apply to this exit: no enter animation for the screen beneath, and
        // slide_down_animation for this one.
        overridePendingTransition(0, R.anim.slide_down_animation)
    }

    fun showFirstPageToolbar() {
        findViewById<Toolbar>(R.id.toolBar).visibility = View.GONE
        findViewById<FrameLayout>(R.id.firstPageToolbar).visibility = View.VISIBLE
    }

    fun showToolbar() {
        findViewById<FrameLayout>(R.id.firstPageToolbar).visibility = View.GONE
        findViewById<Toolbar>(R.id.toolBar).visibility = View.VISIBLE
    }

    protected fun setTransparentStatusBar() {
        // statusBarColor exists only from API 21, so older versions keep their default bar.
        if (Build.VERSION.SDK_INT < 21) {
            return
        }

        val w = window
        if (null == w) {
            return
        }
        // The translucent flag must be cleared and system bar background drawing enabled, or the
        // statusBarColor set below has no effect.
        w!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= 23) {
            var view = w!!.decorView
            w!!.statusBarColor = resources.getColor(android.R.color.white, null)
            // The light status bar flag (API 23 and up) draws dark icons, so they stay visible on
            // the white bar.
            view?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // below 23
            w!!.statusBarColor = resources.getColor(android.R.color.white)
        }
    }

    protected fun setupToolbar() {

        // Registers toolBar as the action bar before initToolBar wraps the same view.
        setSupportActionBar(findViewById<View>(R.id.toolBar) as Toolbar)
        val actionBar = supportActionBar
        actionBar?.setTitle(getString(R.string.product_details))
        initToolBar()
    }

    protected fun loadProductFragment() {

        // Without this extra, product keeps its current value, which is null on first creation,
        // and no fragment is loaded.
        if (intent.hasExtra("com.hbx.android.productDetail.product")) {
            product = intent.getSerializableExtra("com.hbx.android.productDetail.product") as Product
        }

        // The local copy lets Kotlin smart-cast the mutable property to non-null.
        val product = product
        if (null != product) {
            val fragment = ProductSummaryNavigationFragment.newInstance(product)
            val transaction = supportFragmentManager.beginTransaction()
            // replace removes any fragment already in the container, and the transaction is not
            // added to the back stack.
            transaction.replace(R.id.fragmentContainer, fragment)
            transaction.commit()
        }
    }

    protected fun initToolBar() {
        Log.d(TAG, "initToolBar")

        val builder = BeastBar.Builder()
        builder.f(R.dimen.actionbar_text_size)
        builder.a("")
        builder.e(1)
        builder.d(316)
        builder.a(true)

        // Wraps toolBar with the builder settings; the raw toolBar is then hidden until
        // showToolbar makes it visible.
        val advancedToolbar = BeastBar.a(this, findViewById<Toolbar>(R.id.toolBar), builder)

        val newToolbar = findViewById<Toolbar>(R.id.toolBar)
        newToolbar.visibility = View.GONE

        advancedToolbar.c(R.drawable.ic_back)

        advancedToolbar.startBarButtonLabel
            .typeface = Typeface.DEFAULT_BOLD
        advancedToolbar.startBarButtonLabel
            .setTextColor(ResourcesCompat.getColor(resources, R.color.primary_text_color, null))
        // This handler pops the fragment back stack instead of finishing the activity.
        advancedToolbar.b(View.OnClickListener { supportFragmentManager.popBackStack() })

        // The close button, not the back handler, is what leaves the activity.
        findViewById<TextView>(R.id.closeButton).setOnClickListener { closeActivity() }

    }

    protected fun isTablet(): Boolean {
        // Masks out the size bits of screenLayout: SIZE_LARGE or SIZE_XLARGE gives true, while
        // SIZE_NORMAL or SIZE_SMALL gives false.
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }
}
