/*
 * Gson model that wraps the one product under the "product" key, on top of Alternative's fields.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.Alternative;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product;

import java.io.Serializable;

/**
 * Object to store a single product response; product is null when the key is absent.
 */
public class SingleProductResponse extends Alternative implements Serializable {

    private static final long serialVersionUID = 6052216412418722931L;

    @SerializedName("product")
    protected Product product;

    /**
     * Returns the held Product itself, not a copy; check it for null before use.
     */
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
