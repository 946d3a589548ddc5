// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served): Google Pay is not available here,
// so isReadyToPay answers false and loadPaymentData fails with API_NOT_CONNECTED.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    /** Hands the task's outcome to the activity's onActivityResult under requestCode. */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        // Google Play services starts the resolution screen when the task fails with a
        // ResolvableApiException; this stub never does, and every failure comes straight back as
        // RESULT_ERROR.
        task.addOnCompleteListener(t -> {
            Intent data = new Intent();
            int resultCode;
            if (t.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                if (t.getResult() instanceof PaymentData) {
                    data.putExtra(PaymentData.EXTRA, ((PaymentData) t.getResult()).toJson());
                }
            } else {
                resultCode = RESULT_ERROR;
                Exception e = t.getException();
                Status status = e instanceof ApiException ? ((ApiException) e).getStatus()
                        : new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e));
                data.putExtra(EXTRA_STATUS, status);
            }
            try {
                activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        .send(activity, resultCode, null);
            } catch (PendingIntent.CanceledException ignored) {
                // The activity is gone: nobody waits for the result.
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }
}
