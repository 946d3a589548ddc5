/*
 * Gson model of a cart reply: the OrderSub under the cart key, shipping methods with costs,
 * promotion messages, and errors both as a list and as one string. The error methods keep working
 * after the list is set to null: addError and getErrors create it on demand, and clearErrors and
 * hasError accept null. The list and errorsAsString are kept apart, so adding an error does not
 * change the string.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShoppingCart implements Serializable {
    private static final long serialVersionUID = 1753370345778111679L;

    @SerializedName("promotion_messages")
    protected ArrayList<String> promotionMessages = new ArrayList<>();

    @SerializedName("available_shipping_methods")
    protected ArrayList<ShippingMethodWithCost> availableShippingMethods;

    @SerializedName("cart")
    protected OrderSub cart;

    @SerializedName("errors")
    protected ArrayList<String> errors = new ArrayList<>();

    @SerializedName("errors_as_string")
    protected String errorsAsString = "";


    public void addError(String errorMessage) {
        // The errors list can be null after setErrors(null) or a JSON null, so it is rebuilt
        // before the add.
        if (errors == null) {
            this.errors = new ArrayList<>();
        }
        errors.add(errorMessage);
    }

    public void clearErrors() {
        // Empties the list in place, so a list obtained earlier from getErrors is emptied too. A
        // null list is left null.
        if (this.errors != null) {
            this.errors.clear();
        }
    }

    public ArrayList<ShippingMethodWithCost> getAvailableShippingMethods() {
        return availableShippingMethods;
    }

    public OrderSub getCart() {
        return cart;
    }

    public ArrayList<String> getErrors() {
        // Creates and keeps an empty list when the field is null, so callers can add to the
        // returned list directly.
        if (errors == null) {
            this.errors = new ArrayList<>();
        }
        return errors;
    }

    public String getErrorsAsString() {
        return errorsAsString;
    }

    public ArrayList<String> getPromotionMessages() {
        return promotionMessages;
    }

    public boolean hasError() {
        // A null list and an empty list both report no error. The errorsAsString field is not
        // consulted, so a non-empty string with no list entries gives false.
        return errors != null && errors.size() > 0;
    }

    public void setAvailableShippingMethods(ArrayList<ShippingMethodWithCost> availableShippingMethods) {
        this.availableShippingMethods = availableShippingMethods;
    }

    public void setCart(OrderSub cart) {
        this.cart = cart;
    }

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }

    public void setErrorsAsString(String errorsAsString) {
        this.errorsAsString = errorsAsString;
    }

    public void setPromotionMessages(ArrayList<String> promotionMessages) {
        this.promotionMessages = promotionMessages;
    }
}
