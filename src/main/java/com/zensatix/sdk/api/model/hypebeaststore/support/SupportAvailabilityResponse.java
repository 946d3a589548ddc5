/*
 * Gson model of a support availability reply: whether the store is open, plus a notice string.
 */
package com.zensatix.sdk.api.model.hypebeaststore.support;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SupportAvailabilityResponse implements Serializable {
    private static final long serialVersionUID = 8139410028390215362L;

    @SerializedName("isStoreOpen")
    protected boolean isStoreOpen;

    /**
     * The JSON key supportAvailable maps to a String, not a boolean, so this field holds whatever
     * text the reply carries under that key.
     */
    @SerializedName("supportAvailable")
    protected String supportAvailableNotice;

    public String getSupportAvailableNotice() {
        return supportAvailableNotice;
    }

    public boolean isStoreOpen() {
        return isStoreOpen;
    }

    public void setStoreOpen(boolean storeOpen) {
        isStoreOpen = storeOpen;
    }

    public void setSupportAvailableNotice(String supportAvailableNotice) {
        this.supportAvailableNotice = supportAvailableNotice;
    }
}
