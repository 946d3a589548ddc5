// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless, not served): no domain data is
// downloaded, so startSDK fails, no banner is due, and no consent group has a status.
package com.onetrust.otpublishers.headless.Public.OTUIDisplayReason;

public class OTUIDisplayReason {
    private final int responseCode;
    private final String responseMessage;

    public OTUIDisplayReason(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    @Override
    public String toString() {
        return "OTUIDisplayReason{code=" + responseCode + ", message='" + responseMessage + "'}";
    }
}
