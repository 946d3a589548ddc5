/*
 * Drives a checkout screen from a cached cart response. Summary rows, codes, price and digital
 * rows, and the email line are all filled from the nullable cartResponse, so a missing cart mostly
 * falls back to zero, empty text or hidden rows. Compose content is built for the billing address
 * and the order item rows, and validation messages are kept in errorMessages for the errors list.
 * When checkout is done, finishWithResult returns the order number, email and optional session
 * storage to the caller and closes without an exit animation.
 */
package com.quarelix.android.hbx.bag

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.braintreepayments.api.PayPalListener
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.tallatia.hbstore.pages.morePage.view.OrderDetailProductRow
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.stripe.android.Stripe
import com.stripe.android.paymentsheet.PaymentSheet
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

    companion object

    private lateinit var viewModel: CheckoutViewModel
    private val compositeDisposable = CompositeDisposable()
    private lateinit var binding: ActivityCheckoutBinding

    /**
     * Single source read by every summary and result method here; it stays null until it is
     * assigned.
     */
    private var cartResponse: CartResponse? = null
    private var configResponse: ConfigResponse? = null
    private var languageHelper: LanguageHelper? = null

    private var stripe: Stripe? = null
    private var paymentSheet: PaymentSheet? = null
    private var clientSecret: String? = null

    private var paymentManager: PaymentManager? = null
    private var samsungPay: SamsungPay? = null
    private var samsungPayReady = false

    override val kodein by closestKodein()
    private var currencyHelper: CurrencyHelper? = null

    private var volatileSessionStorage: VolatileSessionStorage? = null

    private var cachedOrder: CachedOrder? = null
    private var address: AddressModel? = null
    private var checkoutMethods = ArrayList<CheckoutMethod>()

    private var hasPendingPayment = false

    /**
     * Rebuilds every summary view from cartResponse, so it can be called again after each cart
     * change; the gift card branch decides both the coin row and the placeholder styling.
     */
    private fun updateSummaryViews() {
        val allowGC = isGiftCardAllowed()

        if (allowGC) {
            // Coin amounts are whole hundredths, so 300 applied coins show as 3.00; no cart counts
            // as zero applied.
            val hypeCoinApplied = cartResponse?.let {
                it.hypeCoins
            } ?: 0

            if (hypeCoinApplied == 0) {
                // Text, drawable and padding are cleared here because the applied branch sets all
                // three, and a later call with zero applied would otherwise keep the old icon and
                // label.
                binding.V.text = ""
                binding.V.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                binding.V.compoundDrawablePadding = 0

                // Both the cart and its user may be null; either case gives zero available coins
                // and the 0.00 hint.
                val availableCoins = cartResponse?.let {
                    it.user?.let {
                        it.activeCoins
                    }
                } ?: 0
                if (availableCoins > 0) {
                    // With 1250 active coins this formats 12.50; %.2f follows the default locale,
                    // so some locales show a comma instead of a point.
                    binding.V.hint = getString(
                        R.string.hypecoins_available,
                        String.format("%.2f", availableCoins / 100.0),
                    )
                } else {
                    binding.V.hint = getString(
                        R.string.hypecoins_available,
                        String.format("%.2f", 0.0),
                    )
                }
            } else {
                binding.V.text = getString(
                    R.string.hypecoins_applied,
                    String.format("%.2f", hypeCoinApplied / 100.0),
                )
                binding.V.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hypecoin, 0, 0, 0)
                binding.V.compoundDrawablePadding =
                    resources.getDimensionPixelSize(R.dimen.grid_item_padding)

            }

            binding.S.visibility = View.VISIBLE
            binding.M.hint = getString(R.string.gc_row_desc)

            binding.L.visibility = View.VISIBLE
            binding.N.setTextColor(getColor(R.color.primary))
        } else {
            binding.S.visibility = View.GONE
            binding.M.hint = getString(R.string.gc_row_desc_not_login)

            binding.L.visibility = View.INVISIBLE
            binding.N.setTextColor(getColor(R.color.text_placeholder))
        }

        // Missing coupons give an empty string rather than null, so old codes are cleared.
        binding.K0.text = cartResponse?.promotionCoupon?.code ?: ""
        binding.M.text = cartResponse?.giftCardCoupon?.code ?: ""

        // A missing cart or flag counts as false, so the three price views stay visible by
        // default.
        val hidePrice = cartResponse?.hidePrices ?: false
        binding.P0.visibility = if (hidePrice) View.GONE else View.VISIBLE
        binding.Q0.visibility = if (hidePrice) View.GONE else View.VISIBLE
        binding.D.visibility = if (hidePrice) View.GONE else View.VISIBLE

        binding.D0.visibility = if (cartResponse?.isDigital == true) View.VISIBLE else View.GONE
        binding.E0.visibility = if (cartResponse?.isDigital == true) View.VISIBLE else View.GONE

        // Only an explicit true shows Q and P; false and a null cart both hide them.
        binding.Q.visibility =
            if (cartResponse?.canCheckout == true) View.VISIBLE else View.GONE

        binding.P.visibility =
            if (cartResponse?.canCheckout == true) View.VISIBLE else View.GONE

        updateEmailDisplay()

        bindCartTotals()

    }

    private fun initBillingAddressSection() {
        binding.B.setContent {
            MainTheme {
                BillingAddressSectionContentLambda(
                    activity = this@CheckoutActivity,
                )
            }
        }
    }



    private fun updateEmailDisplay() {
        binding.H.text = cartResponse?.email
    }

    /**
     * Picks the error color or the primary text color and resolves it with no theme; with the
     * default argument it always restores the normal color.
     */
    private fun applyErrorTextColor(field: TextView, isError: Boolean = false) {
        field.setTextColor(
            ResourcesCompat.getColor(
                resources,
                if (isError) R.color.error else com.zensatix.store.R.color.text_primary,
                null
            )
        )
    }

    private fun initLanguage() {
        // Apply the saved language and its locale
        languageHelper = LanguageHelper(this).applySavedLanguage().apply {
            // Runs on the helper just returned by applySavedLanguage, so the locale it applies is
            // the one that was saved.
            applyAppCompatLocale(
                locale = getSavedLocale(),
            )
        }
    }

    private fun finishWithResult() {
        // Reset before the result intent is built and the activity finishes.
        GenericUserAction.instance.reset()
        val intent = Intent().apply {
            // With no cart, toString on the null id yields the text "null" rather than leaving the
            // extra unset.
            putExtra("com.hbx.android.checkout.orderNum", cartResponse?.id.toString())
            putExtra("com.hbx.android.checkout.contact.email", cartResponse?.email)
            putExtra("CheckoutCompleteFragment.isPaymentCase", true)
            // Storage is attached only when present, so the caller must cope with the extra being
            // absent.
            volatileSessionStorage?.let {
                putExtra("com.hbx.order.volatileStorage", it)
            }
        }
        setResult(RESULT_OK, intent)
        finish()
        // Passing 0 for both animations makes the activity close with no transition.
        overridePendingTransition(0, 0)
    }

    /**
     * The Compose content draws one product row per offer item, with theme spacing on both sides.
     */
    private fun initOrderItemsRecyclerView() {
        binding.B0.setContent {
            MainTheme {
                Column(
                    modifier = Modifier
                        .padding(
                            horizontal = MainTheme.dimens.spacing,
                        )
                ) {
                    viewModel.offerItems.value.forEachIndexed { index, item ->
                        Box {
                            OrderDetailProductRow(
                                item = item,
                            )
                        }
                        // Spacer between rows, none after the last one
                        if (index != (cartResponse?.items?.size ?: 0) - 1) {
                            Spacer(modifier = Modifier.height(MainTheme.dimens.spacing))
                        }
                    }
                }
            }

        }
    }

    /**
     * Holds the current validation messages; it is replaced as a whole by showErrors rather than
     * appended to.
     */
    private val errorMessages = mutableListOf<String>()

    /**
     * Clearing before adding replaces the list, so messages from an earlier attempt never stay;
     * the requirement and place-order updates run after the list is replaced, then M0 scrolls back
     * to its top-left origin.
     */
    private fun showErrors(errorList: ArrayList<String>) {
        errorMessages.clear()
        errorMessages.addAll(errorList)

        showRequirements()
        updatePlaceOrderEnabled()

        binding.M0.scrollTo(0, 0)
    }

    private fun initErrorsRecyclerView() {
        binding.I.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false,
            )

        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // getDrawable can return null; the divider then keeps its default drawable instead of
        // failing.
        val drawable = ContextCompat.getDrawable(this, R.drawable.separator_checkout_error)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        binding.I.addItemDecoration(dividerItemDecoration)


        binding.I.adapter = ErrorsRecyclerViewAdapter()
    }


    /**
     * An empty list leaves the scroll position unchanged.
     */
    private fun scrollToErrors() {
        if (errorMessages.isNotEmpty()) {
            binding.M0.scrollTo(0, 0)
        }
    }
}
