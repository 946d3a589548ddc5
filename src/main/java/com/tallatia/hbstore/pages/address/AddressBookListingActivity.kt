/*
 * Hosts the address book list fragment under a Compose toolbar and passes it the address the
 * caller selected. On first creation the fragment is built and added under a tag. After recreation
 * the same tag finds it again, and the insets listener uses that reference to hand over the bottom
 * inset. The root view takes the top and side insets of the system bars and keyboard as padding.
 * The keyboard is hidden on every resume, and back finishes the activity.
 */
package com.tallatia.hbstore.pages.address

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.databinding.ActivityCheckoutAddressBookBinding
import com.tallatia.hbstore.utils.base.BaseActivity
import com.zensatix.store.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

class AddressBookListingActivity : BaseActivity(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    /**
     * Null until onCreate. It stays null after recreation if the tagged fragment is missing or of
     * another type, and then the bottom inset is dropped.
     */
    private var fragment: AddressBookListingFragment? = null
    private lateinit var binding: ActivityCheckoutAddressBookBinding
    companion object {
        /**
         * Gives the Compose toolbar the inherited toolBarViewModel.
         */
        fun getToolBarViewModel(activity : AddressBookListingActivity) : ToolBarViewModel {
            return activity.toolBarViewModel
        }
        private fun applyWindowInsets(
            activity: AddressBookListingActivity, v: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // Combining systemBars and ime gives the larger value per side: with a 48px navigation
            // bar and a 300px keyboard open, bottom is 300.
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
            // Pad the view for the top and sides only; the bottom inset is handed to the fragment
            v.setPadding(insets.left, insets.top, insets.right, 0)
            // The fragment is looked up again after a configuration change, so the bottom inset is
            // forwarded then as well.
            activity.fragment?.setBottomPadding(insets.bottom)
            // Return CONSUMED so the insets don't keep propagating
            // down the view tree
            return WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    private fun dismissKeyboard() {

        currentFocus?.clearFocus()

        currentFocus?.windowToken?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                it,
                0
            )
        }
    }

    /**
     * The toolbar content is set in the onReady hook rather than in onCreate.
     */
    override fun onReady() {
        super.onReady()

        binding.toolbarCompose.setContent {
            Toolbar(viewModel = getToolBarViewModel(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        binding = ActivityCheckoutAddressBookBinding.inflate(layoutInflater)
        cacheEnabled = false
        setContentView(binding.root)

        if (savedInstanceState == null) {
            // A missing extra, or one of another class, passes null to newInstance.
            val selectedAddress = intent.getSerializableExtra("com.hbx.android.address.book.address")
            fragment =  AddressBookListingFragment.newInstance(true, selectedAddress as? AddressModel)

            // Runs only on first creation; after recreation the FragmentManager restores the
            // fragment itself, so adding it again would create a second copy.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment!!, "AddressBookFragment")
                .commit()

        } else {
            // The tag must match the one used in replace above.
            fragment = supportFragmentManager.findFragmentByTag("AddressBookFragment") as? AddressBookListingFragment
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(this, v, insets)
        }


        // This enabled callback handles back by finishing the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard each time the screen returns to the foreground, for example after
        // coming back from another activity.
        dismissKeyboard()
    }

}
