/*
 * Hosts the gift-card input in an activity whose toolbar end button first checks a card number and
 * then applies the checked card. The view model is prefilled from the intent extras before the
 * content is set. The toolbar is rebuilt whenever card details arrive, and the screen closes with
 * RESULT_OK once an applied code comes back. hasCardCode decides the button's label, its colour
 * and what a tap on it does, so the three always agree.
 */
package com.tallatia.hbstore.pages.bag

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.ButtonTextColor
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.giftCard.view.GiftCardInputView
import com.tallatia.hbstore.pages.giftCard.viewModel.GiftCardInputViewModel
import com.tallatia.hbstore.utils.base.BaseActivity
import com.zensatix.store.R

/**
 * Checkout's gift card screen: the same input as the bag's GiftCardInputFragment, hosted as an
 * activity. The email and the card already on the cart come in the intent extras CheckoutActivity
 * writes; an applied card finishes with RESULT_OK.
 */
class CheckoutGiftCardInputActivity : BaseActivity() {

    private lateinit var viewModel: GiftCardInputViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so a card number and an email are always set.
        viewModel = ViewModelProvider(this, GiftCardInputViewModel.Factory)[GiftCardInputViewModel::class.java].also {
            it.setCardNumber(intent.getStringExtra(EXTRA_EXISTING_GIFT_CARD).orEmpty())
            it.email = intent.getStringExtra(EXTRA_EMAIL).orEmpty()
        }

        toolBarViewModel.setupToolBar(
            getString(R.string.gc_row_title),
            ToolBarCta(CtaType.Icon, "", R.drawable.ic_back),
            listOf(buildActionCta()),
            buttonTextColor = actionButtonColor()
        )
        setContentView(ComposeView(this).apply {
            setContent {
                MainTheme {
                    Column(modifier = Modifier.fillMaxSize()) {
                        Toolbar(toolBarViewModel)
                        GiftCardInputView(vm = viewModel)
                    }
                }
            }
        })

        // The end button turns from check to apply once the card's details are loaded.
        viewModel.giftCardDetailsLiveData.observe(this) {
            // Colour and label are recomputed from the same details, so they change together.
            toolBarViewModel.endButtonTextColor.value = actionButtonColor()
            toolBarViewModel.updateEndCtas(listOf(buildActionCta()))
        }
        // A non-empty code means the card was applied to the cart.
        viewModel.appliedCardCodeLiveData.observe(this) { appliedCode ->
            if (!appliedCode.isNullOrEmpty()) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * True only when details have loaded and carry a non-empty code; null details count as no
     * code.
     */
    private fun hasCardCode(): Boolean = (viewModel.giftCardDetails?.code).isNullOrEmpty().not()

    private fun buildActionCta(): ToolBarCta =
        ToolBarCta(CtaType.Text, getString(if (hasCardCode()) R.string.apply else R.string.gc_check))

    private fun actionButtonColor(): ButtonTextColor =
        if (hasCardCode()) ButtonTextColor.Action else ButtonTextColor.Primary

    override fun onCtaAction(action: ToolBarCtaAction) {
        when (action) {
            // Back finishes without setting a result, so the caller sees RESULT_CANCELED.
            ToolBarCtaAction.ClickedStartCta -> finish()
            ToolBarCtaAction.ClickedEndFirstCta -> {
                // Once details are loaded, the tap applies the card; before that, it checks the
                // number currently typed in the field.
                if (hasCardCode()) {
                    viewModel.updateGiftCard()
                } else {
                    viewModel.onCardNumberEntered(viewModel.cardNumberFlow.value)
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * These are the keys the caller must use for the two extras read in onCreate.
         */
        const val EXTRA_EMAIL = "com.quarelix.android.hbx.bag.gift_card_email"
        const val EXTRA_EXISTING_GIFT_CARD = "com.quarelix.android.hbx.bag.gift_card_existing_gift_card"
    }
}
