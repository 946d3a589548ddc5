// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class SpaySdk {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;
    public static final int ERROR_DEVICE_NOT_SAMSUNG = -350;
    public static final String EXTRA_ERROR_REASON = "errorReason";

    /**
     * Only four brands; the SDK's Brand enum names more.
     */
    public enum Brand { AMERICANEXPRESS, MASTERCARD, VISA, DISCOVER }

    public enum ServiceType { INAPP_PAYMENT, APP2APP }

    protected final Context context;
    protected final PartnerInfo partnerInfo;

    protected SpaySdk(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }

    /** Answers on the main thread, as the SDK does. */
    protected static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    protected static Bundle notSamsung() {
        Bundle b = new Bundle();
        b.putInt(EXTRA_ERROR_REASON, ERROR_DEVICE_NOT_SAMSUNG);
        return b;
    }
}
