/*
 * Collects an in-store pickup form and returns the resulting address to the screen that started
 * it. onCreate creates the view model and starts collecting its actionFlow. It then seeds the view
 * model from intent extras: the service address, plus first name, last name and phone from a
 * previously selected address. Only after that does it inflate the layout and set the Compose
 * form. Each action from the flow opens a map link, returns the address with RESULT_OK and
 * finishes, or shows a required-fields dialog. In the toolbar, the back icon simply finishes,
 * while any other action goes to the view model's handleCtaAction.
 */
package com.tallatia.hbstore.pages.address

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityInstorePickerBinding
import com.tallatia.hbstore.pages.address.model.InstoreDetailAction
import com.tallatia.hbstore.pages.address.view.InstoreDetailScreen
import com.tallatia.hbstore.pages.address.viewModel.InstoreDetailViewModel
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.views.DialogBuilder
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R

import kotlinx.coroutines.launch

class InstorePickerActivity : BaseActivity() {
    private lateinit var viewModel: InstoreDetailViewModel
    private lateinit var binding: ActivityInstorePickerBinding

    companion object

    private fun initViewModel() {
        viewModel = ViewModelProvider(this, InstoreDetailViewModel.factory())[InstoreDetailViewModel::class.java]
    }

    private fun subscribeUi() {
        // The collection is tied to lifecycleScope, so it is cancelled when the activity is
        // destroyed. It is not paused while the activity is stopped.
        lifecycleScope.launch {
            viewModel.actionFlow.collect { action ->
                when (action) {
                    is InstoreDetailAction.OpenMap -> {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The link is handed to whatever app handles ACTION_VIEW for its scheme.
                        intent.data = Uri.parse(action.link)
                        startActivity(intent)
                    }

                    is InstoreDetailAction.UpdateAddress -> {
                        val returnIntent = Intent()
                        // The caller must read the result under this exact key to get the
                        // serialized address.
                        returnIntent.putExtra("com.hbx.android.chekcout.address.book.picker.result", action.address)
                        setResult(Activity.RESULT_OK, returnIntent)
                        // The keyboard is hidden before finishing so it does not stay open over
                        // the previous screen.
                        hideKeyboard()
                        finish()
                    }

                    is InstoreDetailAction.CompleteAllFieldDialog -> {
                        DialogBuilder.create(this@InstorePickerActivity)
                            .show(getString(R.string.enter_required_fields))
                    }
                }
            }
        }
    }

    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        // Finishing without calling setResult leaves the caller with the default RESULT_CANCELED.
        if (action == ToolBarCtaAction.ClickedStartCta) {
            finish()
            return
        }

        // Any other toolbar action, such as the check icon in the end slot, is left to the view
        // model. Its outcome reaches the screen through actionFlow.
        viewModel.handleCtaAction()
    }

    override fun onReady() {
        super.onReady()
        val title = getString(R.string.in_store_pickup)

        val startCta = ToolBarCta(type = CtaType.Icon, displayButtonRes = R.drawable.ic_back)
        val endCta = ToolBarCta(type = CtaType.Icon, displayButtonRes = R.drawable.checked)
        toolBarViewModel.setupToolBar(
            title = title,
            start = startCta,
            end = listOf(endCta)
        )
        binding.topToolBar.setContent {
            Toolbar(viewModel = toolBarViewModel)
        }
    }

    protected fun hideKeyboard() {
        val view = currentFocus
        // With a focused view, focus is cleared and the keyboard is hidden using that view's
        // window token. With none, the window's soft input mode is set to always hidden instead.
        if (view != null) {
            view.clearFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model must exist before subscribeUi collects from it and before the Compose
        // content reads it.
        initViewModel()
        subscribeUi()
        val hasPickerSelection = intent.hasExtra("com.hbx.android.picker")

        // The service address and the selected address are both read only when the picker extra is
        // present. Without it, the form starts from whatever state the view model already holds.
        if (hasPickerSelection) {
            val model: ServiceAddressModel? =
                intent.getSerializableExtra("com.hbx.android.picker") as? ServiceAddressModel
            model?.let { serviceAddress ->
                viewModel.setServiceAddress(serviceAddress)
            }

            val selectedAddress: AddressModel? =
                intent.getSerializableExtra("com.hbx.android.instore.selectedAddress") as? AddressModel

            selectedAddress?.let { address ->
                viewModel.setFirstName(address.firstName ?: "")
                viewModel.setLastName(address.lastName ?: "")
                viewModel.setPhoneNumber(address.phoneNumber ?: "")
            }
        }

        binding = ActivityInstorePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.contentView.setContent {
            MainTheme {
                InstoreDetailScreen(viewModel = viewModel)
            }
        }
    }

    override fun onPause() {
        // The keyboard is hidden before the pause, so it is not left open while the activity is in
        // the background.
        hideKeyboard()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // A screen view is logged on every resume, not only the first, so returning to this screen
        // logs again.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "pick_up_form",
                "address_book",
                null,
                getString(R.string.in_store_pickup)))
    }
}
