/*
 * Request body for changing a cart's content, with plain getters and setters that Gson maps to the
 * JSON keys items, localeCode and giftCardCode.
 */
package com.quarelix.android.hbx.revamp.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Body that updates a cart's content. Gson leaves null fields out, so only what was set is sent:
 * an empty item list clears the cart, and an empty gift card code removes the gift card.
 */
public class ShoppingCartBag implements Serializable {

    @SerializedName("items")
    private ArrayList<ShoppingCartItem> orderItems;

    /**
     * Sent under the key localeCode, although the Java names call it a language code.
     */
    @SerializedName("localeCode")
    private String languageCode;

    @SerializedName("giftCardCode")
    private String giftCardCode;

    /**
     * Returns the list itself, so changes made through it show up in the body.
     */
    public ArrayList<ShoppingCartItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(ArrayList<ShoppingCartItem> orderItems) {
        this.orderItems = orderItems;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getGiftCardCode() {
        return giftCardCode;
    }

    public void setGiftCardCode(String giftCardCode) {
        this.giftCardCode = giftCardCode;
    }
}
