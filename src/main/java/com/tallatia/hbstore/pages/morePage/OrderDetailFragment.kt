/*
 * Shows one order's details in a Compose screen and turns the view model's one-off UI actions into
 * Android side effects. newInstance stores a cart token in the arguments. onCreateView puts that
 * token into the view model's creation extras before composing, and onViewCreated then starts
 * collecting the action flow. Actions open a tracking link, copy a tracking code with a
 * confirmation dialog, or replace this fragment with an invoice preview.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.morePage.models.OrderDetailsUIAction
import com.tallatia.hbstore.pages.morePage.view.OrderDetailsMainScreen
import com.tallatia.hbstore.pages.morePage.viewModel.OrderDetailsViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.views.buildDialog
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware

class OrderDetailFragment : BaseFragment(), KodeinAware {

    /**
     * Set by initViewModel inside onCreateView; the composed content and the collector read it
     * afterwards, so any access before onCreateView throws.
     */
    private lateinit var viewModel: OrderDetailsViewModel

    // The start CTA of the toolbar acts as a back button
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        val activity = activity
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // Back is routed through the hosting MainActivity's dispatcher; under any other
                // host the click does nothing.
                if (activity is MainActivity) {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
            else -> return
        }
    }
    override fun onFragmentResumed() {
        toolBarViewModel.updateTitle(getString(R.string.order_detail))
    }
    companion object {
        fun newInstance(cartToken: String): OrderDetailFragment = OrderDetailFragment().apply {
            // The token is stored under the same key that initViewModel reads, so
            // newInstance("abc") later gives the view model "abc" as its cart token.
            arguments = bundleOf("com.hbx.android.order.data" to cartToken)
        }
    }

    fun initViewModel() {
        // A String is Serializable, so a token written by newInstance reads back intact; missing
        // arguments or a value of another type fall back to an empty token.
        val cartToken = arguments?.getSerializable("com.hbx.android.order.data") as? String ?: ""
        // The token reaches the factory only through the creation extras. The provider keeps the
        // instance in this fragment's store, so a rebuilt view gets the existing view model and
        // the extras are not applied again.
        viewModel =
            ViewModelProvider.create(this, OrderDetailsViewModel.Factory, extras = MutableCreationExtras().apply {
                set(OrderDetailsViewModel.cartTokenKey, cartToken)
            })[OrderDetailsViewModel::class.java]
    }

    fun subscribeUi() {
        // The collector lives in the view's lifecycle scope, so it stops when the view is
        // destroyed and a new one starts with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiActionFlow.collect { uiAction ->
                val activity = activity
                when (uiAction) {
                    is OrderDetailsUIAction.OpenTrackingLink -> {
                        // Links are opened through MainActivity with an empty second argument;
                        // under another host the action is dropped.
                        if (activity is MainActivity) {
                            activity.openLink(uiAction.link, "")
                        }
                    }

                    is OrderDetailsUIAction.CopyTrackingNumber -> {
                        val ctx = requireContext()
                        val clipboard =
                            ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        ClipData.newPlainText(
                            getString(R.string.order_tracking), uiAction.code
                        )?.let { clip ->
                            clipboard.setPrimaryClip(clip)
                        }
                        ctx.buildDialog(getString(R.string.track_number_copied))
                    }

                    is OrderDetailsUIAction.OnDownloadInvoice -> replaceFragment(
                        InvoicePreviewFragment.create(uiAction.cart)
                    )

                    else -> {}
                }

            }
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        initViewModel()
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // The width class is computed from the host activity's window, so the screen
                    // can choose its layout by available width.
                    OrderDetailsMainScreen(
                        viewModel = viewModel,
                        calculateWindowSizeClass(this@OrderDetailFragment.requireActivity()).widthSizeClass
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "order_detail", "order", null,
                label = context?.getString(R.string.orders)
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeUi()
    }
}
