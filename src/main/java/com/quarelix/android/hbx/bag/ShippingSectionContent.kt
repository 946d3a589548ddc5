/*
 * Renders the checkout shipping section from the activity's view model and writes the user's
 * choice back. renderSection observes the methods, selected id, disclaimers and submitting flag as
 * Compose state, so any change recomposes it. showShippingMethods reports a pick through its
 * callback. onShippingMethodSelected then stores the id, updates checkout and logs the choice.
 */
package com.quarelix.android.hbx.bag

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import com.quarelix.android.hbx.bag.models.VIPFreeShippingDisplayItem
import com.quarelix.android.hbx.bag.view.showShippingMethods
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.logging.logShippingMethodSelected

class ShippingSectionContent(val activity: CheckoutActivity, private val item: VIPFreeShippingDisplayItem) {

    @Composable
    fun renderSection() {
        val viewModel = activity.getViewModel()

        // A null methods list renders as an empty list.
        val shippingMethods = viewModel.shippingMethods.observeAsState().value
        val shippingMethodId = viewModel.shippingMethodId.observeAsState().value
        val disclaimers = viewModel.shippingDisclaimers.observeAsState().value

        // A null submitting value counts as not submitting.
        val submitting = viewModel.submitting.observeAsState().value == true

        showShippingMethods(shippingMethods?.toList() ?: listOf(), shippingMethodId, item, disclaimers, submitting = submitting) { it ->
            onShippingMethodSelected(it)
        }
    }

    private fun onShippingMethodSelected(selectedMethod: ShippingMethod) {
        val viewModel = activity.getViewModel()
        // The pick is matched by id against the current list. If the list is null or holds no
        // method with that id, nothing is stored, updated or logged.
        viewModel.shippingMethods.value?.let { shippingMethods ->
            shippingMethods.firstOrNull { it.details.id == selectedMethod.details.id }?.let { method ->
                viewModel.shippingMethodId.value = method.details.id

                activity.updateCheckout(shippingMethodChanged = true)

                // Logging is skipped when there is no cart response, but the checkout update has
                // already run.
                activity.getCartResponse()?.let {
                    activity.getLoggingManager4().logShippingMethodSelected(it, method.details.id)
                }
            }
        }
    }
}
