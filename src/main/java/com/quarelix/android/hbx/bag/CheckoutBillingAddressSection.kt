/*
 * Renders the checkout billing address block for a CheckoutActivity. It reads the cart, billing
 * address, editing flag and form validity from the view model as observed state and passes three
 * tap handlers down to BillingAddressSection. Those handlers write back into the same view model
 * or call the activity. A change to billingAddressEditing therefore recomposes this section
 * through the state observed here.
 */
package com.quarelix.android.hbx.bag

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.livedata.observeAsState
import com.quarelix.android.hbx.bag.view.BillingAddressSection

class CheckoutBillingAddressSection(private val activity: CheckoutActivity) :
    Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        BillingAddressSectionContent()
    }

    /**
     * Applies the cart's own billing address when there is one. When the cart or its address is
     * null, it switches the section into editing mode so the user fills in the form instead.
     */
    private fun applyCartBillingAddress(activity: CheckoutActivity) {
        activity.viewModel.cartResponse.value?.billingAddress()?.let {
            activity.applyAddress(it)
        } ?: run {
            activity.viewModel.billingAddressEditing.value = true
        }
    }

    // Falls back to the address form when no cached address matches the cart.
    private fun selectSavedBillingAddress(activity: CheckoutActivity) {
        activity.cacheManager2?.let {
            it.getAddressForCart(
                activity.viewModel.cartResponse.value?.addressId()
            )?.also { address ->
                activity.applyAddress(address)
                // Editing is cleared only on this path, once a cached address matching the cart's
                // addressId has been applied.
                activity.viewModel.billingAddressEditing.value = false
            } ?: activity.openBillingAddressForm()
        } ?: activity.openBillingAddressForm()
    }

    /**
     * Goes straight to the form, with no check of the cart or the cache.
     */
    private fun onBillingAddressAdd(activity: CheckoutActivity) {
        activity.openBillingAddressForm()
    }

    @Composable
    private fun BillingAddressSectionContent() {
        val cartResponse = activity.viewModel.cartResponse.observeAsState().value
        val billingAddress = activity.viewModel.billingAddress.observeAsState().value
        // Before the first emission the LiveData values are null. The section then starts out not
        // editing, with the form treated as invalid.
        val editing = activity.viewModel.billingAddressEditing.observeAsState().value ?: false
        val formValid = activity.viewModel.formValid.observeAsState().value ?: false
        BillingAddressSection(
            cartResponse,
            billingAddress,
            editing,
            formValid,
            { applyCartBillingAddress(activity) },
            { selectSavedBillingAddress(activity) },
            { onBillingAddressAdd(activity) }
        )
    }
}
