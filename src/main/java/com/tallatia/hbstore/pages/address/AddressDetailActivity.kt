/*
 * Shows an address form in Compose and returns the entered address to the caller as an activity
 * result. onCreate reads three boolean flags from the launching intent before building the view
 * model, because the view model gets them (and an optional AddressModel) only once, as creation
 * extras. The activity then collects the view model's actions; an OnAddressReturn action sends the
 * address and two of the flags back with RESULT_OK and finishes. The toolbar's back icon finishes
 * without setting a result, and its check icon asks the view model to save.
 */
package com.tallatia.hbstore.pages.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityCheckoutAddressBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.model.AddressDetailAction
import com.tallatia.hbstore.pages.address.view.AddressDetailScreen
import com.tallatia.hbstore.pages.address.viewModel.AddressDetailViewModel
import com.tallatia.hbstore.utils.base.BaseActivity
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import kotlinx.coroutines.launch

class AddressDetailActivity : BaseActivity() {
    companion object

    private lateinit var binding: ActivityCheckoutAddressBinding
    private lateinit var addressDetailViewModel: AddressDetailViewModel
    /**
     * Stays false unless the intent carries this extra, and is sent back unchanged in the result.
     */
    private var editSelectedAddress: Boolean? = false // value passed to check we choose to edit selected address
    private var isBillingAddress = false    // value passed to check cur add address is billing  address
    private var isShippingCase = false      // value passed to check cur add address from shipping case

    private fun initViewModel() {
        // A missing extra, or one that is not an AddressModel, gives null; in that case
        // ADDRESS_KEY is left out of the extras below.
        val addressModel = intent.getSerializableExtra("com.hbx.android.address") as? AddressModel
        val creationExtras = MutableCreationExtras().apply{
            set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, HbxMainApplication.instance)
            if(null != addressModel) set(AddressDetailViewModel.ADDRESS_KEY, addressModel)
            set(AddressDetailViewModel.BILLING_ADDRESS_MODE_KEY, isBillingAddress)
            set(AddressDetailViewModel.SHIPPING_CASE_KEY, isShippingCase)
        }
        // The instance is kept in this activity's ViewModelStore, so after a configuration change
        // the existing view model is returned and these extras are not read again.
        addressDetailViewModel = ViewModelProvider.create(
            this,
            AddressDetailViewModel.Factory,
            creationExtras
        )[AddressDetailViewModel::class.java]
        // Collection is tied to lifecycleScope and is cancelled when the activity is destroyed; a
        // recreated activity starts a new collector.
        lifecycleScope.launch {
            addressDetailViewModel.actions.collect { action ->
                when(action) {
                    is AddressDetailAction.OnAddressReturn -> setResultAndFinish(action.model)
                }
            }
        }
    }

    /**
     * A null address still produces an OK result carrying the two flags, just without the address
     * extra.
     */
    private fun setResultAndFinish(address: AddressModel?) {
        val intent = Intent()
        address?.let{model ->
            intent.putExtra("com.hbx.android.chekcout.address.book.result", model)
        }

        intent.putExtra("com.hbx.android.editSelectedAddress", editSelectedAddress)
        intent.putExtra("com.hbx.android.isShippingCase", isShippingCase)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Hides the soft keyboard using the focused view's window token; if no view has focus, nothing
     * happens.
     */
    private fun dismissKeyboard() {
        currentFocus?.apply { clearFocus() }
        currentFocus?.windowToken?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
                hideSoftInputFromWindow(it, 0)
            }
        }
    }

    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        // Any CTA other than the start one is treated as the check icon set up in onReady; the
        // saved address comes back later through the actions flow.
        if(ToolBarCtaAction.ClickedStartCta==action) finish()
        else addressDetailViewModel.saveAddress()
    }

    override fun onReady() {
        super.onReady()
        toolBarViewModel
            .setupToolBar(
                title = getString(if(isBillingAddress) R.string.add_new_billing_address else R.string.add_new_address),
                start = ToolBarCta(CtaType.Icon, displayButtonRes = R.drawable.ic_back),
                end = listOf(ToolBarCta(CtaType.Icon, displayButtonRes = R.drawable.checked))
            )
        binding.toolbarCompose.setContent {
            Toolbar(toolBarViewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(intent.hasExtra("com.hbx.android.editSelectedAddress"))
            editSelectedAddress = intent.getBooleanExtra("com.hbx.android.editSelectedAddress", false)
        if(intent.hasExtra("com.hbx.android.billingAddress"))
            isBillingAddress = intent.getBooleanExtra("com.hbx.android.billingAddress", false)
        if(intent.hasExtra("com.hbx.android.isShippingCase"))
            isShippingCase = intent.getBooleanExtra("com.hbx.android.isShippingCase", false)
        // Must run after the flags are read and before setContent and the insets listener, which
        // both use addressDetailViewModel.
        initViewModel()
        binding = ActivityCheckoutAddressBinding.inflate(layoutInflater)
        cacheEnabled = false
        setContentView(binding.root)
        binding.contentCompose.setContent {
            AddressDetailScreen(addressDetailViewModel)
        }
        // System bars and IME insets are merged: with the keyboard open, a bottom of 900 gives
        // zero bottom padding and bottomInset 900 for the screen to use. Returning CONSUMED stops
        // child views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
            )
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                0
            )
            // the bottom inset is handed to the screen instead of being applied as padding
            addressDetailViewModel.bottomInset.intValue = systemBars.bottom

            WindowInsetsCompat.CONSUMED
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen log always uses the add_new_address title, even in billing mode.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara("address_form", "address_book", null, getString(R.string.add_new_address))
        )
    }

    override fun onStop() {
        super.onStop()
        // Runs each time the activity leaves the screen, so the keyboard does not stay open.
        dismissKeyboard()
    }
}
