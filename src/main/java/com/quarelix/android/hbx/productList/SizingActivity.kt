/*
 * Hosts a SizingFragment for one Product passed through the intent: onCreate inflates the layout,
 * applies the saved locale and orientation rule, wires the close button, then reads the product
 * and adds the fragment. The fragment gets the sizing URL in its arguments only when the product's
 * link flag matches its cloth or shoe sizing flags.
 */
package com.quarelix.android.hbx.productList

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.isTablet
import com.quarelix.android.hbx.utils.setupActivity
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.tallatia.hbstore.databinding.ActivitySizingBinding
import com.tallatia.hbstore.v4dialog.SizingFragment
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class SizingActivity : LocalizationActivity() {

    private var product: Product? = null

    companion object {
        private val TAG = SizingActivity::class.java.simpleName
        /**
         * Intent extra key under which callers must put a Serializable Product before starting
         * this activity.
         */
        val productExtraKey = "com.hbx.android.product"
    }

    private lateinit var binding: ActivitySizingBinding

    private fun applySavedLocale() {
        val selectedLocale = LanguageHelper.getInstance(this).savedLocale
        setLanguage(selectedLocale)
    }

    override fun finish() {
        // Slide-down animation for the closing screen; 0 means no animation for the screen
        // revealed beneath it.
        overridePendingTransition(R.anim.slide_down_animation, 0)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySizingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupActivity(this)
        applySavedLocale()
        applyOrientation()
        bindCloseButton()
        // Set before showSizingFragment, which returns early while product is null; the non-null
        // cast requires the extra to be present.
        product = intent.getSerializableExtra(productExtraKey) as Product
        showSizingFragment()
    }


    protected fun applyOrientation() {
        // Tablets keep the system-chosen orientation, while phones are locked to portrait.
        requestedOrientation = if (isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Shows the sizing fragment, passing the sizing URL when the product's links match its sizing flags
     */
    protected fun showSizingFragment() {
        val product = this.product ?: return
        val sizingFragment: Fragment = SizingFragment.newInstance()

        val arguments = Bundle()
        // Elvis binds tighter than ||, so this reads hasSizing == (hasClothSizing ||
        // (hasShoeSizing ?: false)); e.g. hasSizing true with only shoe sizing gives true == true,
        // and null links give null == Boolean, which is false.
        val shouldHideSizing = product.links?.hasSizing == (product.hasClothSizing || product.hasShoeSizing ?: false)
        if (shouldHideSizing) {
            val sizingURL = product.links?.sizing?.href ?: ""
            arguments.putString("com.hbx.android.sizing.url", sizingURL)
        } else {
            Log.d(TAG, "product has no sizing info")
        }
        sizingFragment.setArguments(arguments)
        supportFragmentManager.beginTransaction()
            .b(R.id.contentView, sizingFragment)
            .j()
    }

    protected fun bindCloseButton() {
        binding.closeButton.setOnClickListener { finish() }
    }


}
