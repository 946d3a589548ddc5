/*
 * Hosts a Compose screen for entering a self pick-up address and turns SelfPickUpInputViewModel
 * events into navigation and activity results. onCreate inflates the container, binds the view
 * model, copies the intent extras into it and then sets the content, while the onReady override
 * builds the toolbar. Region, district and point choices go to GeneralListingActivity as JSON and
 * come back through resultLauncher, which stores the chosen id on the view model. The toolbar end
 * button either asks the view model to create or update the address when a JWT exists, or returns
 * addressModel directly; both paths finish with RESULT_OK.
 */
package com.tallatia.hbstore.pages.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.quarelix.android.hbx.address.sfPickUp.SFDistrict
import com.quarelix.android.hbx.address.sfPickUp.SFPoint
import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.google.gson.Gson
import com.tallatia.hbstore.compose.activity.GeneralListingActivity
import com.tallatia.hbstore.compose.model.GeneralListingResultObject
import com.tallatia.hbstore.compose.model.GeneralListingTransferObject
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityComposeContainerBinding
import com.tallatia.hbstore.pages.address.view.SelfPickUpInputView
import com.tallatia.hbstore.pages.address.viewModel.SelfPickUpInputViewModel
import com.tallatia.hbstore.utils.base.BaseActivity
import com.jalritor.loginmodule.openLink as openExternalLink
import com.zensatix.store.R

class SelfPickUpPickerActivity: BaseActivity() {
    private lateinit var viewModel: SelfPickUpInputViewModel
    private lateinit var binding: ActivityComposeContainerBinding

    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires. Every listing opened by openGeneralListing reports back
     * here.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handlePickerResult(result)
    }

    private fun createToolBarCtas(): List<ToolBarCta> {
        // The label follows existingAddressId, with "save" when editing and "done" when creating.
        // It reads viewModel, so it must only be called after bindViewModel has run.
        return listOf(ToolBarCta(type = CtaType.Text, displayText = if (viewModel.existingAddressId != null) {
            getString(R.string.save)
        } else {
            getString(R.string.done)
        }))
    }

    private fun bindViewModel() {
        // ViewModelProvider hands back the same instance across configuration changes. The
        // observers below use the activity as their lifecycle owner, so they only receive events
        // while it is active.
        viewModel = ViewModelProvider(this, SelfPickUpInputViewModel.factory()).get(SelfPickUpInputViewModel::class.java)
        viewModel.openGeneralListingEvent.observe(this, this::openGeneralListing)
        viewModel.finishEvent.observe(this, this::onFinishRequested)
        viewModel.addressEvent.observe(this) { address ->
            address?.let { returnAddressResult(it) }
        }
        viewModel.linkEvent.observe(this, this::openLink)
    }

    private fun openGeneralListing(transferObject: GeneralListingTransferObject?) {
        if (null != transferObject) {

            val intent = Intent(this, GeneralListingActivity::class.java)
            // The transfer object is passed as a JSON string under a fixed key, which the listing
            // screen has to read with the same key.
            intent.putExtra("GeneralListingActivity.PARAM_LIST", Gson().toJson(transferObject))
            val options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_in_from_right, R.anim.fade_out)
            // The options give a slide-in and fade-out animation, and the result lands in
            // handlePickerResult.
            resultLauncher.launch(intent, options)
        }
    }

    private fun onFinishRequested(event: Boolean?) {
        if (event == true) { // for check null value case
            finish()
        }
    }

    private fun openLink(link: String?) {
        link?.let { noneNullLink ->
            if (noneNullLink.isNotEmpty()) {
                openExternalLink(noneNullLink)
            }
        }
    }

    private fun initViews() {
        // Disposes the composition when the view leaves the window, so it does not outlive the
        // activity's view.
        binding.contentCompose.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        binding.contentCompose.setContent {
            SelfPickUpInputView(vm = viewModel)
        }
    }

    private fun handlePickerResult(result: ActivityResult) {
        // A cancelled result or any other code leaves the view model unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            // Handle the Intent
            data?.let { nonNullData ->
                nonNullData.getStringExtra("GeneralListingActivity.EXTRA_RESULT")?.let { resultJson ->
                    val returnObject = Gson().fromJson(resultJson, GeneralListingResultObject::class.java)
                    // classType holds a qualified class name that picks which id to set. For
                    // example, the SFDistrict name with itemId 12 sets districtId to 12. A name
                    // that matches none of the three is ignored.
                    when (returnObject.classType) {
                        SFRegion::class.qualifiedName -> {
                            viewModel.regionId = returnObject.itemId.toInt()
                        }
                        SFDistrict::class.qualifiedName -> {
                            viewModel.districtId = returnObject.itemId.toInt()
                        }
                        SFPoint::class.qualifiedName -> {
                            viewModel.pointId = returnObject.itemId.toInt()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs when addressEvent emits after create or update. It returns the address together with
     * the editSelectedAddress and isShippingCase flags, then closes the screen.
     */
    private fun returnAddressResult(addressModel: AddressModel) {
        val intent = Intent()
        intent.putExtra("com.hbx.android.chekcout.address.book.result", addressModel)
        intent.putExtra(
            "com.hbx.android.editSelectedAddress",
            viewModel.editSelectedAddress
        )
        intent.putExtra(
            "com.hbx.android.isShippingCase",
            viewModel.isShippingCase
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        when (action) {
            // The start button is the back icon. Finishing without setResult hands the caller
            // RESULT_CANCELED.
            ToolBarCtaAction.ClickedStartCta -> {
                finish()
            }
            else -> {
                // With login, an existingAddressId means an edit and no existingAddressId means a
                // new address. Either call is expected to report back through addressEvent, which then
                // closes the screen.
                if (userConfigHelper.hasJwt()) {
                    if (viewModel.existingAddressId != null) {
                        viewModel.updateAddress()
                    } else {
                        viewModel.createAddress()
                    }
                } else {
                    // Without a JWT nothing is sent to the server. A null addressModel makes the
                    // button do nothing and keeps the screen open, and this result carries only
                    // the address and editSelectedAddress.
                    viewModel.addressModel?.let { nonNullAddress ->
                        val intent = Intent()
                        intent.putExtra("com.hbx.android.chekcout.address.book.result", nonNullAddress)
                        intent.putExtra(
                            "com.hbx.android.editSelectedAddress",
                            viewModel.editSelectedAddress
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onReady() {
        super.onReady()
        // existingAddressId decides between update and create in three places: the title here, the
        // text of the toolbar button, and the save action. All three must stay consistent.
        val title = if (viewModel.existingAddressId != null) {
            getString(R.string.sf_update_address_title)
        } else {
            getString(R.string.sf_new_address_title)
        }
        // The start icon is the one onCtaAction receives as ClickedStartCta.
        toolBarViewModel.setupToolBar(title = title,
            start = ToolBarCta(
                type = CtaType.Icon, displayButtonRes =
                R.drawable.ic_back
            )
            ,end = createToolBarCtas())
        binding.toolbarCompose.setContent {
            Toolbar(viewModel = toolBarViewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComposeContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindViewModel()
        // The input address arrives as JSON. A missing extra or a null parse leaves serviceAddress
        // at the view model's default.
        intent?.getStringExtra("SelfPickUpInputViewModel.PARA_INPUT_ADDRESS")?.let {
            val model = Gson().fromJson(it, ServiceAddressModel::class.java)
            if (model != null) {
                viewModel.serviceAddress = model
            }
        }
        intent?.let {
            // Both flags fall back to false when their extra is absent.
            viewModel.editSelectedAddress = it.getBooleanExtra(
                "SelfPickUpInputViewModel.PARA_EDIT_SELECTED_ADDRESS", false
            )
        }
        intent?.let {
            viewModel.isShippingCase = it.getBooleanExtra(
                "SelfPickUpInputViewModel.EXTRA_IS_SHIPPING_CASE", false
            )
        }
        // Runs after the extras are copied, so the composed view reads a view model that already
        // holds them.
        initViews()
    }

    override fun onResume() {
        super.onResume()
    }
}
