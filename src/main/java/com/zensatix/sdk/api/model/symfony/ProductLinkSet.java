/*
 * Gson model of a product's links: self, brand and size-and-fit as LinkContainers, plus the list
 * of group products. hasSizeAndFit tells whether a size-and-fit link with an href is present.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProductLinkSet implements Serializable {


    private static final long serialVersionUID = 2483925024838135754L;

    @SerializedName("self")
    protected LinkContainer self;

    @SerializedName("brand")
    protected LinkContainer brand;

    @SerializedName("size-and-fit")
    protected LinkContainer sizeAndFit;

    /**
     * The group_products list starts empty, so getGroupProducts returns a list when the key is
     * missing. However, setGroupProducts may store null.
     */
    @SerializedName("group_products")
    protected ArrayList<ProductGroupContainer> groupProducts = new ArrayList<>();


    public LinkContainer getBrand() {
        return brand;
    }

    public ArrayList<ProductGroupContainer> getGroupProducts() {
        return groupProducts;
    }

    public LinkContainer getSelf() {
        return self;
    }

    public LinkContainer getSizeAndFit() {
        return sizeAndFit;
    }

    /**
     * Both the link object and a non-empty href are needed. A null sizeAndFit, a null href and an
     * empty href all give false, because StringUtils.isNotEmpty treats null as empty.
     */
    public boolean hasSizeAndFit() {
        return this.sizeAndFit != null && StringUtils.isNotEmpty(this.sizeAndFit.getHref());
    }

    public void setBrand(LinkContainer brand) {
        this.brand = brand;
    }

    public void setGroupProducts(ArrayList<ProductGroupContainer> groupProducts) {
        this.groupProducts = groupProducts;
    }

    public void setSelf(LinkContainer self) {
        this.self = self;
    }

    public void setSizeAndFit(LinkContainer sizeAndFit) {
        this.sizeAndFit = sizeAndFit;
    }
}
