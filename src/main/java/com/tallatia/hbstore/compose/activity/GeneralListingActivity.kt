/*
 * Shows a Compose list screen whose items come from a JSON extra in the launching intent, and
 * sends the picked item back to the caller as JSON. onCreate parses the extra into a transfer
 * object. setupViewModel copies that object into the shared view model and observes
 * resultLiveData. initViews hosts GeneralListingPage in the compose container, and a window-insets
 * listener feeds the bottom space into the view model. onReady builds the toolbar from the same
 * view model, so it relies on setupViewModel having run first.
 */
package com.tallatia.hbstore.compose.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.address.sfPickUp.SFDistrict
import com.quarelix.android.hbx.address.sfPickUp.SFPoint
import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.google.gson.Gson
import com.tallatia.hbstore.compose.model.GeneralListingResultObject
import com.tallatia.hbstore.compose.model.GeneralListingTransferObject
import com.tallatia.hbstore.compose.view.GeneralListingPage
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel.Companion.isPointType
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel.Companion.toDisplayModels
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityComposeContainerBinding
import com.tallatia.hbstore.utils.base.BaseActivity
import com.zensatix.store.R

class GeneralListingActivity: BaseActivity() {
    private lateinit var binding: ActivityComposeContainerBinding
    /**
     * Stays null when the extra is missing, null or empty; setupViewModel then skips seeding the
     * view model.
     */
    private var transferObject: GeneralListingTransferObject? = null
    private lateinit var viewModel: GeneralListingViewModel
    companion object {
        // Returns the picked item as JSON to the caller and closes the screen
        private fun returnResult(activity: GeneralListingActivity, result: GeneralListingResultObject?) {
            // A null result is ignored, so the screen stays open and no result is set.
            result?.let {
                val data = Intent().apply {
                    // The caller must read the result under this exact key and parse it back with
                    // Gson into GeneralListingResultObject.
                    putExtra("GeneralListingActivity.EXTRA_RESULT", Gson().toJson(it))
                }
                activity.setResult(RESULT_OK, data)
                activity.finish()
            }
        }
        // Pads the root for system bars and hands the bottom inset (or the keyboard height) to the view model
        private fun applyWindowInsets(activity: GeneralListingActivity, view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            // The display cutout is included so that the left, right and top padding also clears
            // notches, not only the system bars.
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            val isIMEVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
            val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Bottom padding stays zero because the bottom space is passed to the page through
            // bottomInsetState instead of padding the root.
            view.updatePadding(
                left = insets.left,
                top = insets.top,
                right = insets.right,
                bottom = 0
            )
            // Example: with the keyboard hidden and a 48 px navigation bar, the state becomes 48;
            // with an 800 px keyboard shown, it becomes 800.
            activity.viewModel.bottomInsetState.value = if (isIMEVisible.not()) insets.bottom else imeHeight
            // Returning CONSUMED stops child views from applying the same insets a second time.
            return WindowInsetsCompat.CONSUMED
        }
    }
    /**
     * Any other classType, including null, gives an empty toolbar title.
     */
    private fun resolveTitle(): String {
        return when(viewModel.classType) {
            SFRegion::class.simpleName -> getString(R.string.sf_region)
            SFDistrict::class.simpleName -> getString(R.string.sf_district)
            SFPoint::class.simpleName -> getString(R.string.sf_locker_pickup_point)
            else -> ""
        }
    }
    private fun setupViewModel() {
        // The provider returns the same instance after a configuration change, and the block below
        // overwrites its fields on every onCreate.
        val vm =  ViewModelProvider(this, GeneralListingViewModel.Factory)[GeneralListingViewModel::class.java]
        transferObject?.let {
            vm.allItems = it.toDisplayModels()
            // Point-type listings set isPointListing, which onReady also reads to turn the toolbar
            // border off.
            vm.isPointListing.value = it.isPointType()
            vm.classType = it.classType
            vm.selectedValue = it.preSelectedId
            // itemsState is seeded from allItems so the page first shows every item.
            vm.itemsState.value = vm.allItems
        }
        // The activity is the lifecycle owner, so results arrive only while it is started.
        vm.resultLiveData.observe(this) { result ->
            returnResult(this, result)
        }
        viewModel = vm
    }
    private fun initViews() {
        binding.contentCompose.apply {
            // The composition is released when the view leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                GeneralListingPage(vm = viewModel)
            }
        }
    }
    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        when(action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish()
            }
            else -> {}
        }
    }
    override fun onReady() {
        super.onReady()
        toolBarViewModel.setupToolBar(
            title = resolveTitle(),
            start = ToolBarCta(
                type = CtaType.Icon,
                displayButtonRes = R.drawable.ic_back
            ),
            end = null,
            showSeparator = viewModel.isPointListing.value.not()
        )
        binding.toolbarCompose.setContent {
            Toolbar(viewModel = toolBarViewModel)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cacheEnabled = false
        binding  = ActivityComposeContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.hasExtra("GeneralListingActivity.PARAM_LIST")) {
            val serializedData = intent.getStringExtra("GeneralListingActivity.PARAM_LIST")
            serializedData?.let {
                // An empty string is skipped and transferObject stays null.
                if (it.length > 0) {
                    transferObject = Gson().fromJson(it, GeneralListingTransferObject::class.java)
                }
            }
        }
        // This must run before initViews and the insets listener, because both read the lateinit
        // viewModel.
        setupViewModel()
        initViews()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            applyWindowInsets(this, view, windowInsets)
        }
    }
    override fun onResume() {
        super.onResume()
    }
}
