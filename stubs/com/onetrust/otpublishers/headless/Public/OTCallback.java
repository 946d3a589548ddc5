// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless, not served): no domain data is
// downloaded, so startSDK fails, no banner is due, and no consent group has a status.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
    void onSuccess(OTResponse successResponse);

    void onFailure(OTResponse errorResponse);
}
