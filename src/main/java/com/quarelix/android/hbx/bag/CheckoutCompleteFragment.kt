package com.quarelix.android.hbx.bag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.utils.GenericUserAction
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentCheckoutCompleteBinding
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.store.R

class CheckoutCompleteFragment : BaseFragment() {

	companion object {
		/**
		 * A null isPaymentType is stored as false. The keys here must match those read in
		 * loadArguments.
		 */
		fun newInstance(orderNum: String?, contactEmail: String?, isPaymentType: Boolean?): CheckoutCompleteFragment {
			val args = Bundle()
			args.putString("com.hbx.android.checkout.orderNum", orderNum)
			args.putString("com.hbx.android.checkout.contact.email", contactEmail)
			args.putBoolean("CheckoutCompleteFragment.isPaymentCase", isPaymentType ?: false)

			val fragment = CheckoutCompleteFragment()
			fragment.arguments = args
			return fragment
		}
	}

	private var orderNumber: String? = null
	private var contactEmail: String? = null
	private var isPaymentCase: Boolean = false

	private var _binding: FragmentCheckoutCompleteBinding? = null
	/**
	 * Only valid between onCreateView and onDestroyView; access outside that throws.
	 */
	private val binding: FragmentCheckoutCompleteBinding
		get() = _binding!!

	override fun onToolBarAction(action: ToolBarCtaAction) {

	}

	override fun onDataSynced() {
		toolBarViewModel.setToolBarTitle(getString(R.string.bag))
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		_binding = FragmentCheckoutCompleteBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onResume() {
		super.onResume()
		GenericUserAction.instance().trackScreenView()

		// Logs the checkout confirmation screen view on every resume, not only the first.
		loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("confirmation", "checkout", null, context?.getString(R.string.checkout_title)))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.viewOrderDetailsButton.setOnClickListener { view ->
			requestOrderEnquiry(view)
		}
	}

	/**
	 * Sends the order number and email taken from the arguments; either may be null if missing.
	 */
	private fun requestOrderEnquiry(view: View) {
		val userAction = GenericUserAction.instance()
		val request = OrderEnquiryRequest()
		request.email = this.contactEmail
		request.orderNumber = this.orderNumber
		userAction.submitOrderEnquiry(request)
	}

	override fun onStart() {
		super.onStart()

		// Arguments are read in onStart, so the fields and description are refreshed on each
		// start, after the view exists.
		loadArguments()

		// The cast throws when hosted outside MainActivity; the exception is printed and the
		// config request is skipped.
		try {
			(activity as MainActivity).requestMobileConfig(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.LanguageListFragment))
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private fun loadArguments() {
		this.orderNumber = arguments?.getString("com.hbx.android.checkout.orderNum")
		this.contactEmail = arguments?.getString("com.hbx.android.checkout.contact.email")
		this.isPaymentCase = arguments?.getBoolean("CheckoutCompleteFragment.isPaymentCase") ?: false

		// html parsing
		var description = getString(R.string.order_complete_message,
			this.orderNumber,
			this.contactEmail
		);
		// The message string holds HTML markup, so it is parsed rather than shown as raw text.
		this.binding.descriptionLabel.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)

		// The order-details button is hidden for payment-type completions.
		if (isPaymentCase) {
			this.binding.viewOrderDetailsButton.visibility = View.GONE
		}
	}
}
