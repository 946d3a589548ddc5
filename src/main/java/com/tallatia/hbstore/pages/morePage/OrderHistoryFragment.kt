/*
 * Lists the user's orders in a Compose screen and routes the view model's UI actions to
 * navigation, login and link opening. The view model is created in onCreateView, and its action
 * flow is collected from onViewCreated for the life of each view. A successful login result asks
 * the view model to refresh the orders. Tapping a row opens OrderDetailFragment with that cart's
 * token, or an empty token when it has none, and invoice downloads open InvoicePreviewFragment.
 */
package com.tallatia.hbstore.pages.morePage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.morePage.models.OrderHistoryUIAction
import com.tallatia.hbstore.pages.morePage.view.OrderHistoryMainView
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import kotlinx.coroutines.launch

class OrderHistoryFragment : BaseFragment() {

    private lateinit var viewModel: OrderHistoryViewModel

    companion object {
        fun newInstance(): OrderHistoryFragment {
            return OrderHistoryFragment()
        }
    }

    private fun initViewModel() {
        // When the fragment comes back from the back stack, its instance and this field survive
        // while the view is rebuilt, so the existing view model is kept.
        if (::viewModel.isInitialized) return
        viewModel = ViewModelProvider(this, OrderHistoryViewModel.Factory)[OrderHistoryViewModel::class.java]
    }
    private fun subscribeUi() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view's lifecycle scope, so it ends when the view is
            // destroyed and restarts with the next onViewCreated.
            viewModel.uiActions.collect { uiAction ->
                val activity = activity
                when(uiAction){
                    is OrderHistoryUIAction.OnOpenLoginPage -> launchAuthWebForm(true)
                    is OrderHistoryUIAction.OnClickRowTracking -> {
                        // An empty link becomes null, so a row without tracking opens nothing, and
                        // neither does a host other than MainActivity.
                        val location = uiAction.link.takeIf { it.isNotEmpty() }
                        if (location != null && activity is MainActivity) {
                            activity.openLink(location, "")
                        }
                    }

                    is OrderHistoryUIAction.OnClickRow -> replaceFragment(OrderDetailFragment.newInstance(uiAction.cart.tokenValue ?: ""))
                    is OrderHistoryUIAction.OnDownloadInvoice -> replaceFragment(InvoicePreviewFragment.create(uiAction.cart))
                    else -> {}
                }
            }
        }
    }

    // Reload the order list once the user has logged in
    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?){
        super.onLoginResult(loginSuccessObj)
        // A null result means the login did not succeed, so the list is left unchanged.
        if (loginSuccessObj != null) viewModel.refreshOrders()
    }

    // The start CTA of the toolbar acts as a back button
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        val activity = activity
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                if (activity is MainActivity) {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }
            else -> return
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel.updateTitle(getString(R.string.orders))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initViewModel()
        return ComposeView(requireContext()).also {
            it.setContent {
                OrderHistoryMainView(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "order_history",
                "order",
                null,
                label = context?.getString(R.string.orders)
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set viewModel, so the collector finds it initialized.
        subscribeUi()
    }

}
