// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class SamsungPay extends SpaySdk {
    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    public void getSamsungPayStatus(StatusListener listener) {
        post(() -> listener.onSuccess(SPAY_NOT_SUPPORTED, notSamsung()));
    }

    /** There is no Samsung Pay app to open. */
    public void activateSamsungPay() {
    }

    /** There is no Samsung Pay app to update. */
    public void goToUpdatePage() {
    }
}
