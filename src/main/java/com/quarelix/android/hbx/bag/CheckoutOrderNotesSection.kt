/*
 * Renders the checkout order notes block from the view model's offer items and the activity's
 * isCustomerConfigured flag. Two link taps each look up an entry in cacheManager2's link list by
 * key and open it in a custom tab.
 */
package com.quarelix.android.hbx.bag

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.livedata.observeAsState
import com.quarelix.android.hbx.bag.view.OrderNoteSection
import com.quarelix.android.hbx.bag.view.OrderNoteSectionDisplayType
import com.quarelix.android.hbx.utils.openCustomTab

class CheckoutOrderNotesSection(private val activity: CheckoutActivity) :
    Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        OrderNotesSectionContent()
    }

    private fun openShopReturnsLink(activity: CheckoutActivity) {
        // Takes the first link whose key is "shop_returns". If cacheManager2 is null or no key
        // matches, null is passed to openCustomTab.
        openCustomTab(
            activity,
            activity.cacheManager2?.getLinks()?.find { it.key() == "shop_returns" }
        )
    }

    private fun openShopDeliveryLink(activity: CheckoutActivity) {
        // Same lookup as the returns link, keyed on "shop_delivery".
        openCustomTab(
            activity,
            activity.cacheManager2?.getLinks()?.find { it.key() == "shop_delivery" }
        )
    }

    @Composable
    private fun OrderNotesSectionContent() {
        OrderNoteSection(
            OrderNoteSectionDisplayType.CHECKOUT,
            activity.viewModel.offerItems.observeAsState().value,
            activity.isCustomerConfigured,
            { openShopReturnsLink(activity) },
            { openShopDeliveryLink(activity) }
        )
    }
}
