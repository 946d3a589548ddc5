package com.tallatia.hbstore.utils.payment

import android.content.Context
import android.os.Bundle

import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk

/**
 * Builds a SamsungPay client registered for in-app payment with the service id from resources.
 */
object SamsungPayHelper {

    @JvmStatic
    fun createSamsungPay(context: Context): SamsungPay {
        val extraData = Bundle().apply {
            putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString())
        }

        val partnerInfo = PartnerInfo(
            context.getString(R.string.spay_service_id),
            extraData
        )

        return SamsungPay(context, partnerInfo)
    }
}
