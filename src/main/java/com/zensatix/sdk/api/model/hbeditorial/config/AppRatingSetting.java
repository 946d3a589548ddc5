/*
 * Holds app rating prompt settings that Gson reads from JSON: an on/off switch, a flag for new
 * versions, and three count thresholds. The class only stores these values; nothing in it compares
 * them or decides when a prompt is shown.
 */
package com.zensatix.sdk.api.model.hbeditorial.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppRatingSetting implements Serializable {

    private static final long serialVersionUID = -5027688294712634567L;

    /**
     * Primitive like the other fields, so a key missing from the JSON leaves it at Java's default,
     * false here.
     */
    @SerializedName("enabled")
    protected boolean enabled;

    @SerializedName("track_new_version")
    protected boolean trackNewVersion;

    /**
     * An absent key leaves this at 0, the same as an explicit zero; nothing here can tell the two
     * apart.
     */
    @SerializedName("days_until_prompt")
    protected int numDaysUntilPrompt;

    /**
     * A plain int with no range check, so negative values from the JSON are stored as given.
     */
    @SerializedName("uses_until_prompt")
    protected int numUsesUntilPrompt;

    /**
     * Read from "significant_events_until_prompt"; the Java name adds a num prefix that the JSON
     * key lacks.
     */
    @SerializedName("significant_events_until_prompt")
    protected int numSignificantEventsUntilPrompt;

    public int getNumDaysUntilPrompt() {
        return numDaysUntilPrompt;
    }

    public int getNumSignificantEventsUntilPrompt() {
        return numSignificantEventsUntilPrompt;
    }

    public int getNumUsesUntilPrompt() {
        return numUsesUntilPrompt;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isTrackNewVersion() {
        return trackNewVersion;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNumDaysUntilPrompt(int numDaysUntilPrompt) {
        this.numDaysUntilPrompt = numDaysUntilPrompt;
    }

    public void setNumSignificantEventsUntilPrompt(int numSignificantEventsUntilPrompt) {
        this.numSignificantEventsUntilPrompt = numSignificantEventsUntilPrompt;
    }

    public void setNumUsesUntilPrompt(int numUsesUntilPrompt) {
        this.numUsesUntilPrompt = numUsesUntilPrompt;
    }

    public void setTrackNewVersion(boolean trackNewVersion) {
        this.trackNewVersion = trackNewVersion;
    }
}
