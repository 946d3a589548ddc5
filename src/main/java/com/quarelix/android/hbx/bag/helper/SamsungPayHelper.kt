/*
 * Creates a Samsung Pay SDK client for in-app payments. The client is identified by the
 * spay_service_id string resource and a bundle naming the INAPP_PAYMENT service type.
 */
package com.quarelix.android.hbx.bag.helper

import android.content.Context
import android.os.Bundle
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk

object SamsungPayHelper {

    @JvmStatic
    fun createSamsungPay(context: Context): SamsungPay {

        // Create PartnerInfo instance.
        val bundle = Bundle().apply {
            putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString())
        }
        // The service id identifies the SDK client here, while buildPaymentInfo uses the separate
        // spay_partner_id resource as the merchant id.
        val spayPartnerId = context.getString(R.string.spay_service_id)
        val partnerInfo = PartnerInfo(spayPartnerId, bundle)

        // Create SamsungPay instance.
        return SamsungPay(context, partnerInfo)

    }
}
