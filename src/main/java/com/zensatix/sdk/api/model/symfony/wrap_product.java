/*
 * Holds a single Product, exposed read-only through getProduct.
 */
package com.zensatix.sdk.api.model.symfony;

import com.zensatix.sdk.api.model.symfony.product.Product;

public class wrap_product {
    private Product product;

    public Product getProduct() {
        return product;
    }
}
