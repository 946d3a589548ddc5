/*
 * Serializable Gson model of a referred app, holding its package name, display name, icon,
 * download link and description, with plain getters and setters.
 */
package com.zensatix.sdk.api.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferralApp implements Serializable
{
    private static final long serialVersionUID = -2117098562940388084L;

    /**
     * Gson reads either "androidAppId" or "android_app_id" into this field but always writes
     * "androidAppId"; if both keys appear in one object, the later one wins.
     */
    @SerializedName(value = "androidAppId", alternate = {"android_app_id"})
    protected String packageName;

    /**
     * The Java field names differ from their JSON keys, so renaming a field does not change the
     * key that SerializedName fixes.
     */
    @SerializedName("name")
    protected String appName;

    @SerializedName("icon")
    protected String iconImage;

    @SerializedName("app_download_link")
    protected String appDownloadLink;

    @SerializedName("description")
    protected String description;

    //
    // Getter
    //

    public String getAppDownloadLink() {
        return appDownloadLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getPackageName() {
        return packageName;
    }

    //
    // Setter
    //

    public void setAppDownloadLink(String appDownloadLink) {
        this.appDownloadLink = appDownloadLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
