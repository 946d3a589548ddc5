/*
 * Carries the app configuration as parsed by Gson: the host, currency rates, checkout settings,
 * per-store DataSubset entries, privacy alert, site map, endpoint and more_hbx link lists, related
 * apps and an HbxPro block. MobileConfigResponse extends it to serve as the mobile config
 * response. Most fields are plain holders. getEndpointByName and getMoreHbxByName scan their lists
 * for a link whose name equals the argument.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config;

import com.quarelix.android.hbx.config.CheckoutConfig;
import com.quarelix.android.hbx.config.LocalizedLink;
import com.quarelix.android.hbx.config.Sitemap;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.Alternative;
import com.zensatix.sdk.api.model.common.ReferralApp;
import com.zensatix.sdk.api.model.hbeditorial.PrivacyAlert;
import com.zensatix.sdk.api.model.hypebeaststore.CurrencyRate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Object to store data coming from the config API
 * 
 */
public class ConfigData extends Alternative implements Serializable {

    private static final long serialVersionUID = -4533193026883302680L;

    @SerializedName("host")
    protected String host;

    @SerializedName("other_apps")
    protected ArrayList<ReferralApp> relatedApps;

    @SerializedName("currencies")
    protected ArrayList<CurrencyRate> currencyRates;

    @SerializedName("order_status")
    protected String orderStatusUrl;

    @SerializedName("product_description_html_template")
    protected String productDescriptionHtmlTemplate;

    @SerializedName("checkout")
    protected CheckoutConfig checkoutConfig;

    /**
     * Each entry is a DataSubset describing one store with its own navigation, categories and
     * endpoints; the list is null if the data key is absent.
     */
    @SerializedName("data")
    protected ArrayList<DataSubset> dataSubsets;

    @SerializedName("privacy_alert")
    protected PrivacyAlert privacyAlert;

    /**
     * Starts as a new Sitemap, so getSitemap returns an object when site_map is missing from the
     * JSON. Gson builds ConfigData through its no-argument constructor, which runs this
     * initializer.
     */
    @SerializedName("site_map")
    private Sitemap sitemap = new Sitemap();

    /**
     * Unlike sitemap, this list and moreHbx have no initializer and stay null when their keys are
     * missing. The two name lookups below therefore require the matching key to have been present.
     */
    @SerializedName("endpoints")
    private ArrayList<LocalizedLink> endpoints;

    @SerializedName("more_hbx")
    private ArrayList<LocalizedLink> moreHbx;

    @SerializedName("hbx_pro")
    private HbxPro hbxPro;

    public CheckoutConfig getCheckoutConfig() {
        return checkoutConfig;
    }

    public ArrayList<CurrencyRate> getCurrencyRates() {
        return currencyRates;
    }

    public ArrayList<DataSubset> getDataSubsets() {
        return dataSubsets;
    }

    /**
     * Walks endpoints in order and returns the first link whose getName equals name, so with
     * duplicate names the earliest wins. It returns null when none matches.
     */
    public LocalizedLink getEndpointByName(String name) {
        for (LocalizedLink endpoint : endpoints) {
            if (endpoint.getName().equals(name))
                return endpoint;
        }
        return null;
    }

    public ArrayList<LocalizedLink> getEndpoints() {
        return endpoints;
    }

    public HbxPro getHbxPro() {
        return hbxPro;
    }

    public String getHost() {
        return host;
    }

    public ArrayList<LocalizedLink> getMoreHbx() {
        return moreHbx;
    }

    /**
     * Same first-match scan as getEndpointByName, over moreHbx; it returns null on no match and
     * needs moreHbx to be non-null.
     */
    public LocalizedLink getMoreHbxByName(String name) {
        for (LocalizedLink link : moreHbx) {
            if (link.getName().equals(name))
                return link;
        }
        return null;
    }

    public String getOrderStatusUrl() {
        return orderStatusUrl;
    }

    public PrivacyAlert getPrivacyAlert() {
        return privacyAlert;
    }

    public String getProductDescriptionHtmlTemplate() {
        return productDescriptionHtmlTemplate;
    }

    public ArrayList<ReferralApp> getRelatedApps() {
        return relatedApps;
    }

    public Sitemap getSitemap() {
        return sitemap;
    }

    public void setCheckoutConfig(CheckoutConfig checkoutConfig) {
        this.checkoutConfig = checkoutConfig;
    }

    public void setCurrencyRates(ArrayList<CurrencyRate> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setDataSubsets(ArrayList<DataSubset> dataSubsets) {
        this.dataSubsets = dataSubsets;
    }

    public void setEndpoints(ArrayList<LocalizedLink> endpoints) {
        this.endpoints = endpoints;
    }

    public void setHbxPro(HbxPro hbxPro) {
        this.hbxPro = hbxPro;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMoreHbx(ArrayList<LocalizedLink> moreHbx) {
        this.moreHbx = moreHbx;
    }

    public void setOrderStatusUrl(String orderStatusUrl) {
        this.orderStatusUrl = orderStatusUrl;
    }

    public void setPrivacyAlert(PrivacyAlert privacyAlert) {
        this.privacyAlert = privacyAlert;
    }

    public void setProductDescriptionHtmlTemplate(String productDescriptionHtmlTemplate) {
        this.productDescriptionHtmlTemplate = productDescriptionHtmlTemplate;
    }

    public void setRelatedApps(ArrayList<ReferralApp> relatedApps) {
        this.relatedApps = relatedApps;
    }

    public void setSitemap(Sitemap sitemap) {
        this.sitemap = sitemap;
    }

}
