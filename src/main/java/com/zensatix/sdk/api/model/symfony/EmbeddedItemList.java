/*
 * Gson model of an embedded list that may carry wish list items under the key items and products
 * under the key products. Neither list has an initializer, so either one stays null when its key
 * is absent from the JSON.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.product.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class EmbeddedItemList implements Serializable {


    @SerializedName("items")
    protected ArrayList<WishListItem> wishListItems;

    @SerializedName("products")
    protected ArrayList<Product> products;


    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<WishListItem> getWishListItems() {
        return wishListItems;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public void setWishListItems(ArrayList<WishListItem> wishListItems) {
        this.wishListItems = wishListItems;
    }
}
