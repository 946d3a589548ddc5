// Stand-in for the Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2, not served): no Samsung Pay on this device,
// so the status is SPAY_NOT_SUPPORTED and a payment fails with ERROR_DEVICE_NOT_SAMSUNG.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class PaymentManager extends SpaySdk {
    public interface CustomSheetTransactionInfoListener {
        void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet);

        void onSuccess(CustomSheetPaymentInfo paymentInfo, String paymentCredential, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    public void startInAppPayWithCustomSheet(CustomSheetPaymentInfo paymentInfo, CustomSheetTransactionInfoListener listener) {
        if (paymentInfo == null) throw new NullPointerException("paymentInfo is null");
        post(() -> listener.onFailure(ERROR_DEVICE_NOT_SAMSUNG, notSamsung()));
    }

    /**
     * Throws for every non-null sheet here; the SDK's updateSheet pushes the changed sheet to the
     * open payment sheet instead.
     */
    public void updateSheet(CustomSheet sheet) {
        if (sheet == null) throw new NullPointerException("sheet is null");
        throw new IllegalStateException("No payment sheet is open");
    }
}
