/*
 * Shows an invoice preview for a single order and lets the user save it. create stores the
 * CartResponse in the arguments under a fixed key. initViewModel reads it back and hands it,
 * together with the app's cache directory, to the view model factory through creation extras.
 * onCreateView builds the view model before composing InvoicePreviewScreen, so the screen always
 * receives an initialised model. The toolbar's back icon and download icon map to back navigation
 * and to saving into internal storage.
 */
package com.tallatia.hbstore.pages.morePage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.morePage.view.InvoicePreviewScreen
import com.tallatia.hbstore.pages.morePage.viewModel.InvoicePreviewViewModel
import com.tallatia.hbstore.pages.morePage.viewModel.OrderDetailsViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.store.R

class InvoicePreviewFragment: BaseFragment() {
    companion object {
        fun create(order: CartResponse): InvoicePreviewFragment {
            return InvoicePreviewFragment().apply {
                // The key string here must match the one initViewModel reads with getSerializable.
                arguments = bundleOf(
                    "com.hbx.android.order.data" to order
                )
            }
        }
    }

    private lateinit var viewModel: InvoicePreviewViewModel

    private fun initViewModel() {
        // A missing or wrongly typed argument falls back to a default CartResponse rather than
        // failing.
        val order: CartResponse = (arguments?.getSerializable("com.hbx.android.order.data") as? CartResponse)
            ?: CartResponse()
        // The cache directory and the order reach the factory only through these extras, keyed by
        // constants on the two view model classes.
        val extras = MutableCreationExtras().apply {
            set(InvoicePreviewViewModel.CACHE_DIR_KEY, requireContext().cacheDir)
            set(OrderDetailsViewModel.cartResponseKey, order)
        }
        // Scoped to this fragment, so each preview gets its own view model built from its own
        // order.
        viewModel = ViewModelProvider.create(
            this,
            factory = InvoicePreviewViewModel.FACTORY,
            extras = extras
        )[InvoicePreviewViewModel::class.java]
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            ToolBarCtaAction.ClickedStartCta -> {
                (activity as? MainActivity)?.let { activity ->
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
            ToolBarCtaAction.ClickedEndFirstCta -> {
                // The end CTA is the download icon set up in onFragmentResumed, and it saves the
                // invoice through the view model.
                viewModel.saveToInternalStorage()
            }
            else -> {}
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel.setupToolBar(
            title = getString(R.string.order_detail),
            start = ToolBarCta(CtaType.Icon, "", R.drawable.ic_back),
            end = listOf(ToolBarCta(CtaType.Icon, "", R.drawable.ic_download))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before setContent, because the composable reads the lateinit viewModel.
        initViewModel()

        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    InvoicePreviewScreen(viewModel)
                }
            }
        }
    }
}
