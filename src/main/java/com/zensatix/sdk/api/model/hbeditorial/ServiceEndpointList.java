/*
 * Holds the endpoint strings nested under the "endpoints" key of HBMobileConfig, one String per
 * JSON key, each with a plain getter and setter. Values are kept exactly as received, with no
 * validation, joining or base-path handling, and a key absent from the payload leaves its getter
 * returning null. HBMobileConfig keeps it in a non-transient field, so it must stay Serializable;
 * Java serialization of the config throws NotSerializableException if a reachable object is not
 * serializable.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceEndpointList implements Serializable {
    /**
     * Must stay fixed for saved configs to load, since a different value makes Java serialization
     * reject the stored stream.
     */
    private static final long serialVersionUID = -9077314096968063272L;
    @SerializedName("account_profile")
    protected String accountProfile;
    @SerializedName("account_password")
    protected String accountPassword;
    /**
     * Keys and field names differ in several places, for example "account_forgot_password" to
     * forgetPassword, "your_feed" to yourfeedUrl and "hbnn" to intelUrl. The key string is what
     * must match the server payload.
     */
    @SerializedName("account_forgot_password")
    protected String forgetPassword;
    @SerializedName("bookmarks_feed")
    protected String bookmarksFeed;
    /**
     * The bookmarks_ids, bookmarks_add and bookmarks_delete keys are separate strings, each read
     * on its own; nothing here derives one from another.
     */
    @SerializedName("bookmarks_ids")
    protected String bookmarksIds;

    @SerializedName("your_feed")
    protected String yourfeedUrl;
    @SerializedName("bookmarks_add")
    protected String bookmarksAdd;
    @SerializedName("bookmarks_delete")
    protected String bookmarksDelete;
    @SerializedName("widget")
    protected String widgetUrl;
    @SerializedName("device_register")
    protected String deviceRegisterUrl;
    @SerializedName("search")
    protected String searchUrl;
    @SerializedName("search_suggest")
    protected String searchSuggestionUrl;
    @SerializedName("subscription")
    protected String subscriptionUrl;
    @SerializedName("hbnn")
    protected String intelUrl;

    /**
     * Every getter returns the raw string or null, so callers building requests must check for
     * null before use.
     */
    public String getAccountPassword() {
        return this.accountPassword;
    }

    public String getAccountProfile() {
        return this.accountProfile;
    }

    public String getBookmarksAdd() {
        return this.bookmarksAdd;
    }

    public String getBookmarksDelete() {
        return this.bookmarksDelete;
    }

    public String getBookmarksFeed() {
        return this.bookmarksFeed;
    }

    public String getBookmarksIds() {
        return this.bookmarksIds;
    }

    public String getDeviceRegisterUrl() {
        return this.deviceRegisterUrl;
    }

    public String getForgetPassword() {
        return this.forgetPassword;
    }

    public String getIntelUrl() {
        return intelUrl;
    }

    public String getSearchSuggestionUrl() {
        return this.searchSuggestionUrl;
    }

    public String getSearchUrl() {
        return this.searchUrl;
    }

    public String getSubscriptionUrl() {
        return this.subscriptionUrl;
    }

    public String getWidgetUrl() {
        return this.widgetUrl;
    }

    public String getYourfeedUrl() {
        return this.yourfeedUrl;
    }

    /**
     * Setters replace the value without checks, and null is stored as given.
     */
    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public void setAccountProfile(String accountProfile) {
        this.accountProfile = accountProfile;
    }

    public void setBookmarksAdd(String bookmarksAdd) {
        this.bookmarksAdd = bookmarksAdd;
    }

    public void setBookmarksDelete(String bookmarksDelete) {
        this.bookmarksDelete = bookmarksDelete;
    }

    public void setBookmarksFeed(String bookmarksFeed) {
        this.bookmarksFeed = bookmarksFeed;
    }

    public void setBookmarksIds(String bookmarksIds) {
        this.bookmarksIds = bookmarksIds;
    }

    public void setDeviceRegisterUrl(String deviceRegisterUrl) {
        this.deviceRegisterUrl = deviceRegisterUrl;
    }

    public void setForgetPassword(String forgetPassword) {
        this.forgetPassword = forgetPassword;
    }

    public void setIntelUrl(String intelUrl) {
        this.intelUrl = intelUrl;
    }

    public void setSearchSuggestionUrl(String searchSuggestionUrl) {
        this.searchSuggestionUrl = searchSuggestionUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
    }

    public void setWidgetUrl(String widgetUrl) {
        this.widgetUrl = widgetUrl;
    }

    public void setYourfeedUrl(String yourfeedUrl) {
        this.yourfeedUrl = yourfeedUrl;
    }
}
