/*
 * Holds the app-wide configuration that Gson reads from JSON. Each @SerializedName key maps onto a
 * protected field with a plain getter and setter, and the class has no logic of its own. Nested
 * sections such as endpoints, splash screen, bottom navbar and ad settings are their own model
 * objects, while menus, banners and message items arrive as ArrayLists. Any key missing from the
 * payload leaves its field at the Java default: null for objects and lists, 0 for ints and false
 * for booleans. Java serialization of this object also writes every nested object its fields
 * reach.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.quarelix.android.common.login.UserAuthentication;
import com.quarelix.android.zensatix.drop.responses.models.DropHomePageTab;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.common.AboutItem;
import com.zensatix.sdk.api.model.common.ReferralApp;
import com.zensatix.sdk.api.model.hbeditorial.config.AdSetting;
import com.zensatix.sdk.api.model.hbeditorial.config.AppRatingSetting;
import com.zensatix.sdk.api.model.hbeditorial.config.MessageBarItem;
import com.zensatix.sdk.api.model.hbeditorial.tradingPost.TradingPostHomePageTab;

import java.io.Serializable;
import java.util.ArrayList;

public class HBMobileConfig implements Serializable {
    /**
     * Java serialization compares this value with the one in the stream and throws
     * InvalidClassException on a mismatch, so changing it makes earlier saved copies unreadable.
     * Gson skips static fields, so it never appears in the JSON.
     */
    private static final long serialVersionUID = 6970989051921073816L;

    @SerializedName("main_feature_banner")
    protected Slide mainFeatureBanner;
    /**
     * The key is singular but the field is a list, so a JSON array is expected here; Gson fails
     * the parse if the key carries a single object instead.
     */
    @SerializedName("featurebanner")
    protected ArrayList<Slide> featureBanners;
    @SerializedName("locale")
    protected String locale;
    @SerializedName("base")
    protected String base;
    @SerializedName("other_apps")
    protected ArrayList<ReferralApp> referralApps;
    /**
     * The homepage_tabs, navbar and categories keys all decode into MenuItem lists, so a field
     * added to MenuItem is parsed for all three.
     */
    @SerializedName("homepage_tabs")
    protected ArrayList<MenuItem> homepageTabs;
    @SerializedName("about")
    protected ArrayList<AboutItem> aboutItems;
    @SerializedName("navbar")
    protected ArrayList<MenuItem> navBar;
    @SerializedName("categories")
    protected ArrayList<MenuItem> categories;

    @SerializedName("endpoints")
    protected ServiceEndpointList serviceEndpoints;
    /**
     * Like "drop" below, this section's key is unrelated to its field name, so look for "shopping"
     * in the payload rather than the field name.
     */
    @SerializedName("shopping")
    protected TradingPostHomePageTab tradingPostHomePageTab;

    @SerializedName("drop")
    protected DropHomePageTab dropHomePageTabs;

    /**
     * Gson matches keys case-sensitively, and this key is camelCase unlike the snake_case keys
     * around it, so it must match the payload exactly.
     */
    @SerializedName("userAuthentication")
    protected UserAuthentication authentication;
    /**
     * Starts as null, the same value Java would assign anyway, and stays null when the payload has
     * no "navbar_bottom" key, so callers of getNavBarBottom need a null check.
     */
    @SerializedName("navbar_bottom")
    protected NavBar navBarBottom = null;
    @SerializedName("splash_screen")
    protected SplashScreen splashScreen;
    @SerializedName("app_rating_settings")
    protected AppRatingSetting appRatingSetting;
    /**
     * The ad numbers are primitive ints, so a missing key reads as 0. For example, a payload with
     * "ad_interval": 5 gives getAdInterval() 5, while one without the key gives 0, which callers
     * cannot tell apart from an explicit 0.
     */
    @SerializedName("ad_start_position")
    protected int adStartPosition;
    @SerializedName("ad_interval")
    protected int adInterval;
    /**
     * "enable_ad" and "enable" are separate flags, and both read as false when absent, so a
     * payload missing "enable" reads as disabled.
     */
    @SerializedName("enable_ad")
    protected boolean enableAd;
    @SerializedName("enable")
    protected boolean enabled;
    @SerializedName("display_name")
    protected String displayName;
    @SerializedName("blog_id")
    protected int blogId;
    @SerializedName("enable_logging")
    protected boolean isLoggingEnabled;
    @SerializedName("ad_settings")
    protected AdSetting adSetting;
    @SerializedName("ad_minimum_reload_time")
    protected int adMinimumReloadtime;
    @SerializedName("message_bar")
    protected ArrayList<MessageBarItem> messageBar;
    @SerializedName("post_html_template")
    protected String postHtmlTemplate;
    @SerializedName("privacy_alert")
    protected PrivacyAlert privacyAlert;

    /**
     * List getters return the stored list itself, not a copy, so a caller that adds to or clears
     * it changes what every other holder of this config sees.
     */
    public ArrayList<AboutItem> getAboutItems() {
        return this.aboutItems;
    }

    public int getAdInterval() {
        return this.adInterval;
    }

    public int getAdMinimumReloadtime() {
        return this.adMinimumReloadtime;
    }

    public AdSetting getAdSetting() {
        return this.adSetting;
    }

    public int getAdStartPosition() {
        return this.adStartPosition;
    }

    public AppRatingSetting getAppRatingSetting() {
        return this.appRatingSetting;
    }

    public UserAuthentication getAuthentication() {
        return this.authentication;
    }

    public String getBase() {
        return this.base;
    }

    public int getBlogId() {
        return this.blogId;
    }

    public ArrayList<MenuItem> getCategories() {
        return this.categories;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public DropHomePageTab getDropHomePageTabs() {
        return this.dropHomePageTabs;
    }

    public ArrayList<Slide> getFeatureBanners() {
        return this.featureBanners;
    }

    public ArrayList<MenuItem> getHomepageTabs() {
        return this.homepageTabs;
    }

    public String getLocale() {
        return this.locale;
    }

    public Slide getMainFeatureBanner() {
        return this.mainFeatureBanner;
    }

    public ArrayList<MessageBarItem> getMessageBar() {
        return messageBar;
    }

    public ArrayList<MenuItem> getNavBar() {
        return this.navBar;
    }

    public NavBar getNavBarBottom() {
        return this.navBarBottom;
    }

    public String getPostHtmlTemplate() {
        return this.postHtmlTemplate;
    }

    public PrivacyAlert getPrivacyAlert() {
        return privacyAlert;
    }

    public ArrayList<ReferralApp> getReferralApps() {
        return this.referralApps;
    }

    public ServiceEndpointList getServiceEndpoints() {
        return this.serviceEndpoints;
    }

    public SplashScreen getSplashScreen() {
        return this.splashScreen;
    }

    public TradingPostHomePageTab getTradingPostHomePageTab() {
        return this.tradingPostHomePageTab;
    }

    public boolean isEnableAd() {
        return this.enableAd;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isLoggingEnabled() {
        return this.isLoggingEnabled;
    }

    /**
     * Setters store the passed reference as given, with no null check or copy, so a later change
     * to the caller's list shows up here too.
     */
    public void setAboutItems(ArrayList<AboutItem> aboutItems) {
        this.aboutItems = aboutItems;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public void setAdMinimumReloadtime(int adMinimumReloadtime) {
        this.adMinimumReloadtime = adMinimumReloadtime;
    }

    public void setAdSetting(AdSetting adSetting) {
        this.adSetting = adSetting;
    }

    public void setAdStartPosition(int adStartPosition) {
        this.adStartPosition = adStartPosition;
    }

    public void setAppRatingSetting(AppRatingSetting appRatingSetting) {
        this.appRatingSetting = appRatingSetting;
    }

    public void setAuthentication(UserAuthentication authentication) {
        this.authentication = authentication;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public void setCategories(ArrayList<MenuItem> categories) {
        this.categories = categories;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDropHomePageTabs(DropHomePageTab dropHomePageTabs) {
        this.dropHomePageTabs = dropHomePageTabs;
    }

    public void setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFeatureBanners(ArrayList<Slide> featureBanners) {
        this.featureBanners = featureBanners;
    }

    public void setHomepageTabs(ArrayList<MenuItem> homepageTabs) {
        this.homepageTabs = homepageTabs;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLoggingEnabled(boolean isLoggingEnabled) {
        this.isLoggingEnabled = isLoggingEnabled;
    }

    public void setMainFeatureBanner(Slide mainFeatureBanner) {
        this.mainFeatureBanner = mainFeatureBanner;
    }

    public void setMessageBar(ArrayList<MessageBarItem> messageBar) {
        this.messageBar = messageBar;
    }

    public void setNavBar(ArrayList<MenuItem> navBar) {
        this.navBar = navBar;
    }

    public void setNavBarBottom(NavBar navBarBottom) {
        this.navBarBottom = navBarBottom;
    }

    public void setPostHtmlTemplate(String postHtmlTemplate) {
        this.postHtmlTemplate = postHtmlTemplate;
    }

    public void setPrivacyAlert(PrivacyAlert privacyAlert) {
        this.privacyAlert = privacyAlert;
    }

    public void setReferralApps(ArrayList<ReferralApp> referralApps) {
        this.referralApps = referralApps;
    }

    public void setServiceEndpoints(ServiceEndpointList serviceEndpoints) {
        this.serviceEndpoints = serviceEndpoints;
    }

    public void setSplashScreen(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void setTradingPostHomePageTab(TradingPostHomePageTab tradingPostHomePageTab) {
        this.tradingPostHomePageTab = tradingPostHomePageTab;
    }
}
