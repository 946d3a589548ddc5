/*
 * Pairs a paged ProductList, read from the products key, with the Taxonomy read from the taxon
 * key. Callers reach the products themselves through getProductList and that object's own getters.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.Alternative;
import com.zensatix.sdk.api.model.symfony.Taxonomy;

import java.io.Serializable;

/**
 * Object to store a products response
 * 
 */
public class ProductsResponse extends Alternative implements Serializable {

    private static final long serialVersionUID = -5656798466825830460L;

    @SerializedName("products")
    protected ProductList productList;

    /**
     * Null when the response has no taxon key.
     */
    @SerializedName("taxon")
    protected Taxonomy taxonomy;

    public ProductList getProductList() {
        return productList;
    }

    public Taxonomy getTaxonomy() {
        return taxonomy;
    }

    public void setProductList(ProductList productList) {
        this.productList = productList;
    }

    public void setTaxonomy(Taxonomy taxonomy) {
        this.taxonomy = taxonomy;
    }

}
