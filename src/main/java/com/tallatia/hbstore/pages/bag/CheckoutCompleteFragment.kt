/*
 * Shows the order-complete screen for the order number and contact email passed in through
 * arguments. newInstance packs them into a Bundle. onCreateView reads them back through
 * loadArguments before building the Compose content. The details button is hidden in the payment
 * case. Tapping it posts an OrderEnquiryRequest to the shared main view model.
 */
package com.tallatia.hbstore.pages.bag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.bag.view.CheckoutCompleteMainScreen
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.store.R

class CheckoutCompleteFragment : BaseFragment() {

	companion object {
		fun newInstance(orderNum: String?, contactEmail: String?, isPaymentType: Boolean?): CheckoutCompleteFragment {
			val args = Bundle()
			args.putString("com.hbx.android.checkout.orderNum", orderNum)
			args.putString("com.hbx.android.checkout.contact.email", contactEmail)
			// A null isPaymentType is stored as false, so the details button is shown.
			args.putBoolean("CheckoutCompleteFragment.isPaymentCase", isPaymentType ?: false)

			val fragment = CheckoutCompleteFragment()
			fragment.arguments = args
			return fragment
		}
	}

	private var orderNumber: String? = null
	private var contactEmail: String? = null
	private var isPaymentCase: Boolean = false

	/**
	 * Toolbar actions are ignored on this screen.
	 */
	override fun onToolBarCtaAction(action: ToolBarCtaAction) {

	}

	override fun onFragmentResumed() {
		toolBarViewModel.updateTitle(getString(R.string.bag))
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// This must run before setContent, because the composable reads orderNumber, contactEmail
		// and isPaymentCase.
		loadArguments()
		return ComposeView(requireContext()).apply {
			// The composition is disposed with the fragment view's lifecycle rather than when the
			// ComposeView detaches.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				CheckoutCompleteMainScreen(
					orderId = orderNumber ?: "",
					email = contactEmail ?: "",
					showDetailsButton = !isPaymentCase
				) {
					requestOrderEnquiry()
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()

		// A screen view is logged on every resume, not only on the first display.
		loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("confirmation", "checkout", null, context?.getString(R.string.checkout_title)))
	}

	/**
	 * Sends the order number and email taken from the arguments; either may be null if missing.
	 * MainActivity opens the Account tab and looks the order up there.
	 */
	private fun requestOrderEnquiry() {
		val request = OrderEnquiryRequest()
		request.email = this.contactEmail
		request.orderNumber = this.orderNumber
		mainViewModel.orderEnquiry.value = request
	}

	private fun loadArguments() {
		this.orderNumber = arguments?.getString("com.hbx.android.checkout.orderNum")
		this.contactEmail = arguments?.getString("com.hbx.android.checkout.contact.email")
		// getBoolean already returns false for a missing key. The fallback only covers null
		// arguments.
		this.isPaymentCase = arguments?.getBoolean("CheckoutCompleteFragment.isPaymentCase") ?: false
	}
}
