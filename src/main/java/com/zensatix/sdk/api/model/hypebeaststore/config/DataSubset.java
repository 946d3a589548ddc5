/*
 * Describes one store entry of the config data list: its display name, name, store code, logo URL,
 * navigation and category lists, endpoint list, and the optional promo bar, journal link and
 * feature links. Gson fills it field by field. getFeatureByName searches the feature links by
 * name, and the other getters return the fields as stored.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config;

import com.quarelix.android.hbx.config.LocalizedLink;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.CategoryItem;
import com.zensatix.sdk.api.model.symfony.NavigationItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Object to store sub data info contained inside the config object
 * 
 */
public class DataSubset implements Serializable {

    private static final long serialVersionUID = -6654383212283952303L;

    @SerializedName("display")
    protected String displayName;

    @SerializedName("name")
    protected String name;

    @SerializedName("store_logo")
    protected String storeLogoUrl;

    @SerializedName("navigation")
    protected List<NavigationItem> navigation;

    @SerializedName("categories")
    protected List<CategoryItem> categories;

    @SerializedName("endpoints")
    protected EndpointList endpointList;

    /**
     * The JSON code key lands here, so getStore returns the store code rather than the name.
     */
    @SerializedName("code")
    protected String store;

    /**
     * These three start as null explicitly, which matches the default; callers should expect null
     * whenever the JSON omits promo_bar, journal or features.
     */
    @SerializedName("promo_bar")
    private PromoBar promoBar = null;

    @SerializedName("journal")
    private LocalizedLink journal = null;

    @SerializedName("features")
    private ArrayList<LocalizedLink> features = null;

    public List<CategoryItem> getCategories() {
        return categories;
    }

    public String getDisplayName() {
        return displayName;
    }

    public EndpointList getEndpointList() {
        return endpointList;
    }

    /**
     * Returns the first feature whose getName equals name, or null when none does. It iterates
     * features directly, so it requires the features key to have been present.
     */
    public LocalizedLink getFeatureByName(String name) {
        for (LocalizedLink feature : features) {
            if (feature.getName().equals(name))
                return feature;
        }
        return null;
    }

    /**
     * Returns the stored ArrayList itself, typed as List, so changes made through it reach this
     * object.
     */
    public List<LocalizedLink> getFeatures() {
        return features;
    }

    public LocalizedLink getJournal() {
        return journal;
    }

    public String getName() {
        return name;
    }

    public List<NavigationItem> getNavigation() {
        return navigation;
    }

    public PromoBar getPromoBar() {
        return promoBar;
    }

    public String getStore() {
        return store;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }

    public void setCategories(List<CategoryItem> categories) {
        this.categories = categories;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEndpointList(EndpointList endpointList) {
        this.endpointList = endpointList;
    }

    public void setFeatures(ArrayList<LocalizedLink> features) {
        this.features = features;
    }

    public void setJournal(LocalizedLink journal) {
        this.journal = journal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigation(List<NavigationItem> navigation) {
        this.navigation = navigation;
    }

    public void setPromoBar(PromoBar promoBar) {
        this.promoBar = promoBar;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        this.storeLogoUrl = storeLogoUrl;
    }

}
