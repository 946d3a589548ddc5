/*
 * Holds picker lists in one lazily created instance shared across the app; any caller can read or
 * replace each list, and each list starts as null.
 */
package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.quarelix.android.hbx.revamp.address.DeliveryOption
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel

class PickersCacheManager {

    var sfRegions: List<SFRegion>? = null
    var deliveryOptions: List<DeliveryOption>? = null
    var serviceAddresses: List<ServiceAddressModel>? = null

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance get the
         * same object.
         */
        private val instance =
            lazy {
                createInstance()
            }

        fun getInstance() = instance.value

        private fun createInstance() = PickersCacheManager()
    }
}
