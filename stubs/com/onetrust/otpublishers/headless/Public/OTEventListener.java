// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless, not served): no domain data is
// downloaded, so startSDK fails, no banner is due, and no consent group has a status.
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason;

public interface OTEventListener {
    void onShowBanner(OTUIDisplayReason reason);

    void onHideBanner();

    void onBannerClickedAcceptAll();

    void onBannerClickedRejectAll();

    void onShowPreferenceCenter(OTUIDisplayReason reason);

    void onHidePreferenceCenter();

    void onPreferenceCenterAcceptAll();

    void onPreferenceCenterRejectAll();

    void onPreferenceCenterConfirmChoices();

    void onPreferenceCenterPurposeConsentChanged(String purposeId, int consentStatus);

    void onPreferenceCenterPurposeLegitimateInterestChanged(String purposeId, int legitInterest);

    void onShowVendorList();

    void onHideVendorList();

    void onVendorConfirmChoices();

    void onVendorListVendorConsentChanged(String vendorId, int consentStatus);

    void onVendorListVendorLegitimateInterestChanged(String vendorId, int legitInterest);

    void allSDKViewsDismissed(String interactionType);
}
