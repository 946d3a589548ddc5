// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless, not served): no domain data is
// downloaded, so startSDK fails, no banner is due, and no consent group has a status.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {
    private OTSdkParams() {
    }

    public static class SdkParamsBuilder {
        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        /**
         * Builds empty params; the library's builder has setters too.
         */
        public OTSdkParams build() {
            return new OTSdkParams();
        }
    }
}
