/*
 * A bare Gson holder with public fields and no accessors for the host, navigation, categories and
 * description template keys, which ConfigData and DataSubset also map. Unlike them, it is not
 * Serializable.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.CategoryItem;
import com.zensatix.sdk.api.model.symfony.NavigationItem;

import java.util.List;

public class ConfigHBX22 {

    @SerializedName("host")
    public String host;

    @SerializedName("navigation")
    public List<NavigationItem> navigation;

    @SerializedName("categories")
    public List<CategoryItem> categories;

    @SerializedName("product_description_html_template")
    public String productdesc_html_template;

}
