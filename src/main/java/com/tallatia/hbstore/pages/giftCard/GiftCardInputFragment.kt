/*
 * Hosts a Compose gift card entry screen and keeps the shared toolbar in step with it. When the
 * view is created, a view model is obtained and seeded with any card number and email set
 * beforehand. Gift card details coming back from the view model change the toolbar's end button
 * from a check action to an apply action. A non-empty applied code then closes the screen through
 * the activity's back dispatcher.
 */
package com.tallatia.hbstore.pages.giftCard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.revamp.cart.GiftCardDetails
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ButtonTextColor
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.pages.giftCard.view.GiftCardInputView
import com.tallatia.hbstore.pages.giftCard.viewModel.GiftCardInputViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.store.R

class GiftCardInputFragment : BaseFragment() {
    private var cardNumber: String? = null
    private var email: String? = null
    /**
     * Assigned only in setupViewModel, which runs from onCreateView, so hasCardCode and the
     * toolbar helpers need the view to have been created first.
     */
    private lateinit var viewModel: GiftCardInputViewModel

    private fun setupViewModel() {
        val viewModelFactory = GiftCardInputViewModel.Factory
        // The stored card number and email are pushed into the view model on every setup, as empty
        // strings when none were set. So setCardNumber and setEmail must be called before the view
        // is created to take effect.
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(GiftCardInputViewModel::class.java).also {
                it.setCardNumber(cardNumber.orEmpty())
                it.email = email.orEmpty()
            }
        // Both observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and registered again for the next view.
        viewModel.giftCardDetailsLiveData
            .observe(viewLifecycleOwner) { onGiftCardDetails(giftCardDetails = it) }
        viewModel.appliedCardCodeLiveData.observe(viewLifecycleOwner) {
            onCardApplied(it)
        }
    }

    /**
     * Each emission recomputes the button label and color from hasCardCode, reading the view
     * model's current details.
     */
    private fun onGiftCardDetails(giftCardDetails: GiftCardDetails?) = run {
        val actionCta = buildActionCta()
        toolBarViewModel.endButtonTextColor.value = actionButtonColor()
        toolBarViewModel.updateEndCtas(listOf(actionCta))
    }

    private fun onCardApplied(appliedCode: String?) = run {
        val activity = activity
        // Leaves the screen only when a non-empty code arrives. A null or empty code leaves
        // the fragment open.
        if (!appliedCode.isNullOrEmpty() && canPerformTransaction() && activity is MainActivity) {
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun hasCardCode(): Boolean {
        // Null details or a null or empty code give false. A code such as "ABC" gives true, which
        // switches the label to apply and the color to Action.
        return (viewModel.giftCardDetails?.code).isNullOrEmpty().not()
    }

    private fun buildActionCta(): ToolBarCta {
        val actionText = getString(
            if (hasCardCode()) R.string.apply else
                R.string.gc_check
        )
        return ToolBarCta(
            CtaType.Text, actionText,
        )
    }

    private fun actionButtonColor(): ButtonTextColor {
        return if (hasCardCode()) ButtonTextColor.Action else ButtonTextColor.Primary
    }

    /**
     * Only read by setupViewModel, so it must be called before onCreateView.
     */
    fun setCardNumber(cardNumber: String?) {
        this.cardNumber = cardNumber
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            ToolBarCtaAction.ClickedStartCta -> {
                val activity = activity
                if (activity is MainActivity) {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }

            // The same button has two steps. While no card code is loaded, it submits the current
            // cardNumberFlow value for lookup. Once details with a code arrive, it applies the
            // card.
            ToolBarCtaAction.ClickedEndFirstCta -> {
                if (hasCardCode()) {
                    viewModel.updateGiftCard()
                } else {
                    viewModel.onCardNumberEntered(viewModel.cardNumberFlow.value)
                }
            }

            else -> {}
        }
    }

    /**
     * The whole toolbar is rebuilt on each resume, so its end button matches whether a card code
     * is already loaded.
     */
    override fun onFragmentResumed() {
        val title = getString(R.string.gc_row_title)
        // The back button is icon-only, so its text is empty.
        val startCTA = ToolBarCta(
            CtaType.Icon, "", R.drawable.ic_back,
        )
        val actionCta = buildActionCta()
        toolBarViewModel.setupToolBar(
            title, startCTA, listOf(actionCta), buttonTextColor = actionButtonColor()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setupViewModel()
        return ComposeView(requireContext()).apply {
            // The composition is disposed as soon as the ComposeView leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                GiftCardInputView(vm = viewModel)
            }
        }
    }
}
