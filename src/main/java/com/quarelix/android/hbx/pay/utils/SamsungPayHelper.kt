/*
 * Builds a Samsung Pay client set up for in-app payments, using the service ID from string
 * resources.
 */
package com.quarelix.android.hbx.pay.utils

import android.content.Context
import android.os.Bundle
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk

object SamsungPayHelper {
    @JvmStatic
    fun createSamsungPay(context: Context): SamsungPay {
        // The service type goes into this bundle under a fixed key, and the bundle is then passed
        // to PartnerInfo with the service ID.
        val paramsBundle = Bundle()
        paramsBundle.putString(
            "PartnerServiceType",
            SpaySdk.ServiceType.INAPP_PAYMENT.toString()
        )
        val partnerInfo = PartnerInfo(context.getString(R.string.spay_service_id), paramsBundle)
        return SamsungPay(context, partnerInfo)
    }
}
