/*
 * Callback that receives either an error code with its data, or an availability result.
 */
package com.quarelix.android.hbx.pay.utils;

import android.os.Bundle;

public interface SamsungPayAvailabilityCallback {
    void onFail(int errorCode, Bundle errorData);
    void onAvailabilityResult(boolean isAvailable);
}
