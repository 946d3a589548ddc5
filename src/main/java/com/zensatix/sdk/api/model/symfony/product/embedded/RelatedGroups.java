/*
 * Holds the grouped extra data of a product as Gson reads it from JSON: a tag description, sizing
 * text, a purchasable flag and four lists of disclaimers, categories, specials and related
 * products. The getters and setters pass values through with no checks or copies, so code holding
 * a returned list shares it with this object.
 */
package com.zensatix.sdk.api.model.symfony.product.embedded;

import com.quarelix.android.hbx.products.embedded.ProductCategory;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.product.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class RelatedGroups implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after rebuilds; every element type in the
     * lists must also be serializable for a whole instance to serialize.
     */
    private static final long serialVersionUID = 5486033578773773811L;

    @SerializedName("tag_description")
    private String tagDescription;

    /**
     * Each list starts empty, so when the JSON has no such key its getter returns an empty list
     * rather than null; a setter can still replace it with null.
     */
    @SerializedName("disclaimers")
    protected ArrayList<String> disclaimers = new ArrayList<String>();

    /**
     * A boolean field is false when the key is absent, so JSON without non_purchasable reads back
     * as purchasable.
     */
    @SerializedName("non_purchasable")
    protected boolean nonPurchasable;

    @SerializedName("sizing")
    protected String sizing;

    @SerializedName("categories")
    protected ArrayList<ProductCategory> categories = new ArrayList<ProductCategory>();

    @SerializedName("specials")
    protected ArrayList<ProductSpecial> specials = new ArrayList<ProductSpecial>();

    /**
     * These Product objects can nest further data, so serializing or parsing a group walks every
     * related product as well.
     */
    @SerializedName("related_products")
    protected ArrayList<Product> relatedProducts = new ArrayList<Product>();


    public ArrayList<ProductCategory> getCategories() {
        return categories;
    }


    public ArrayList<String> getDisclaimers() {
        return disclaimers;
    }


    public ArrayList<Product> getRelatedProducts() {
        return relatedProducts;
    }


    public String getSizing() {
        return sizing;
    }


    public ArrayList<ProductSpecial> getSpecials() {
        return specials;
    }


    public String getTagDescription() {
        return tagDescription;
    }


    public boolean isNonPurchasable() {
        return nonPurchasable;
    }


    public void setCategories(ArrayList<ProductCategory> categories) {
        this.categories = categories;
    }


    public void setDisclaimers(ArrayList<String> disclaimers) {
        this.disclaimers = disclaimers;
    }


    public void setNonPurchasable(boolean nonPurchasable) {
        this.nonPurchasable = nonPurchasable;
    }


    public void setRelatedProducts(ArrayList<Product> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }


    public void setSizing(String sizing) {
        this.sizing = sizing;
    }


    public void setSpecials(ArrayList<ProductSpecial> specials) {
        this.specials = specials;
    }


    public void setTagDescription(String tagDescription) {
        this.tagDescription = tagDescription;
    }
}
