// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless, not served): no domain data is
// downloaded, so startSDK fails, no banner is due, and no consent group has a status.
package com.onetrust.otpublishers.headless.Public.Response;

public class OTResponse {
    private final String responseType;
    private final int responseCode;
    private final String responseMessage;
    private final String responseData;

    public OTResponse(String responseType, int responseCode, String responseMessage, String responseData) {
        this.responseType = responseType;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return "OTResponse{type='" + responseType + "', code=" + responseCode + ", message='" + responseMessage
                + "', data='" + responseData + "'}";
    }
}
