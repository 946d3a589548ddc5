/*
 * Gson model of an order or cart. It holds an id, state strings for the order and for shipping,
 * the OrderItem lines, a total quantity, long money totals split by subtotal and by shipping,
 * promotion and tax adjustments, and an expiry string. Every value is copied from the reply. No
 * method here sums the lines or checks that the totals agree.
 */
package com.zensatix.sdk.api.model.symfony;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderSub implements Serializable {

    private static final long serialVersionUID = 2845432755147429838L;

    @SerializedName("id")
    protected long id;

    /**
     * The state and shipping_state values are plain strings, not enums, so an unexpected value
     * from the server is read without error.
     */
    @SerializedName("state")
    protected String orderStatus;

    @SerializedName("shipping_state")
    protected String shippingStatus;

    /**
     * The items list starts empty, so it is a list when the key is absent. However, setItems
     * stores whatever it is given, null included.
     */
    @SerializedName("items")
    protected ArrayList<OrderItem> items = new ArrayList<>();

    /**
     * The totalQuantity field is taken from the JSON as is, not counted from items.
     */
    @SerializedName("total_quantity")
    protected int totalQuantity;

    @SerializedName("subtotal")
    protected long subtotal;

    @SerializedName("shipping_adjustments_total")
    protected long shippingAdjustmentsTotal;

    @SerializedName("promotion_adjustments_total")
    protected long promotionAdjustmentsTotal;

    @SerializedName("tax_adjustments_total")
    protected long taxAdjustmentsTotal;

    /**
     * The total, adjustmentsTotal and itemsTotal fields are filled independently. For example, a
     * reply with items_total 5000 and adjustments_total 500 sets total only from its own total
     * key.
     */
    @SerializedName("total")
    protected long total;

    @SerializedName("adjustments_total")
    protected long adjustmentsTotal;

    @SerializedName("items_total")
    protected long itemsTotal;

    /**
     * The expiresAt value stays the raw string from expires_at. Nothing here parses it as a time.
     */
    @SerializedName("expires_at")
    protected String expiresAt;


    public long getAdjustmentsTotal() {
        return adjustmentsTotal;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public long getId() {
        return id;
    }

    public ArrayList<OrderItem> getItems() {
        return items;
    }

    public long getItemsTotal() {
        return itemsTotal;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public long getPromotionAdjustmentsTotal() {
        return promotionAdjustmentsTotal;
    }

    public long getShippingAdjustmentsTotal() {
        return shippingAdjustmentsTotal;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public long getSubtotal() {
        return subtotal;
    }

    public long getTaxAdjustmentsTotal() {
        return taxAdjustmentsTotal;
    }

    public long getTotal() {
        return total;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setAdjustmentsTotal(long adjustmentsTotal) {
        this.adjustmentsTotal = adjustmentsTotal;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }

    public void setItemsTotal(long itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPromotionAdjustmentsTotal(long promotionAdjustmentsTotal) {
        this.promotionAdjustmentsTotal = promotionAdjustmentsTotal;
    }

    public void setShippingAdjustmentsTotal(long shippingAdjustmentsTotal) {
        this.shippingAdjustmentsTotal = shippingAdjustmentsTotal;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public void setSubtotal(long subtotal) {
        this.subtotal = subtotal;
    }

    public void setTaxAdjustmentsTotal(long taxAdjustmentsTotal) {
        this.taxAdjustmentsTotal = taxAdjustmentsTotal;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }
}
