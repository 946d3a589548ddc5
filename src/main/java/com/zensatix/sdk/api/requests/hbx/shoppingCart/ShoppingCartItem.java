/*
 * Carries one cart line for a JSON request, which Gson writes as a quantity and a variant id; the
 * setters accept any value, including zero or negative quantities.
 */
package com.zensatix.sdk.api.requests.hbx.shoppingCart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShoppingCartItem implements Serializable {

    private static final long serialVersionUID = 7524145490663501306L;

    @SerializedName("quantity")
    protected int quantity;

    /**
     * The Java name is variantId but the JSON key is variant, so renaming the field leaves the key
     * unchanged.
     */
    @SerializedName("variant")
    protected long variantId;


    public int getQuantity() {
        return quantity;
    }


    public long getVariantId() {
        return variantId;
    }


    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public void setVariantId(long variantId) {
        this.variantId = variantId;
    }
}
