// Stand-in for the OneTrust consent SDK (com.onetrust.otpublishers.headless, not served): no domain data is
// downloaded, so startSDK fails, no banner is due, and no consent group has a status.
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTGeolocationModel;
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OTPublishersHeadlessSDK {
    private final List<OTEventListener> listeners = new ArrayList<>();

    public OTPublishersHeadlessSDK(Context context) {
    }

    public static void enableOTSDKLog(int logLevel) {
    }

    public void startSDK(String domainUrl, String domainId, String languageCode, OTSdkParams params, OTCallback callback) {
        // Calls onFailure at once on the caller's thread, before startSDK returns, whatever the
        // arguments; the library downloads domain data first and answers later.
        callback.onFailure(new OTResponse("OneTrust", 1, "no OneTrust service: domain data not downloaded", ""));
    }

    public void addEventListener(OTEventListener listener) {
        listeners.add(listener);
    }

    /** 1 consented, 0 not consented, -1 unknown group (no domain data here). */
    public int getConsentStatusForGroupId(String customGroupId) {
        return -1;
    }

    public OTGeolocationModel getLastDataDownloadedLocation() {
        return null;
    }

    public JSONObject getDomainInfo() {
        return new JSONObject();
    }

    public void setupUI(FragmentActivity activity, int uiType) {
    }

    public boolean shouldShowBanner() {
        return false;
    }

    /** Without domain data there is no preference center to show; listeners hear that all views are dismissed. */
    public void showPreferenceCenterUI(FragmentActivity activity) {
        for (OTEventListener listener : listeners) {
            listener.allSDKViewsDismissed("");
        }
    }
}
