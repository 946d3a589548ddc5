/*
 * Gson model of one order line. It holds the variant, quantities split into ordered, returned,
 * cancelled and backordered counts, integer prices and totals, and the OrderSub read from the
 * order key. toCartOrderItem turns the line into a CartOrderItem built from the variant id as a
 * decimal string and the quantity. That call requires variant to be set.
 */
package com.zensatix.sdk.api.model.symfony;

import com.quarelix.android.hbx.payment.CartOrderItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderItem implements Serializable {


    private static final long serialVersionUID = 6270419251981112863L;

    /**
     * Gson builds this OrderSub as its own object from the order key. It is not the same instance
     * as any OrderSub whose items list contains this line.
     */
    @SerializedName("order")
    protected OrderSub order;

    @SerializedName("id")
    protected long id;

    @SerializedName("variant")
    protected Variant variant;

    /**
     * The quantity is read separately from the four quantity_* counts. No code here derives one
     * from the others or checks that they agree.
     */
    @SerializedName("quantity")
    protected int quantity;

    @SerializedName("quantity_ordered")
    protected int quantityOrdered;

    @SerializedName("quantity_returned")
    protected int quantityReturned;

    @SerializedName("quantity_cancelled")
    protected int quantityCancelled;

    @SerializedName("quantity_backordered")
    protected int quantityBackordered;

    /**
     * The immutable flag is only stored and returned. No setter in this class reads it before
     * changing a field.
     */
    @SerializedName("immutable")
    protected boolean immutable;

    /**
     * Prices and totals here are int, while the totals in OrderSub are long. This class sets no
     * scale or currency for these numbers.
     */
    @SerializedName("unit_price")
    protected int unitPrice;

    @SerializedName("unit_wholesale_price")
    protected int unitWholesalePrice;

    @SerializedName("unit_regular_price")
    protected int unitRegularPrice;

    /**
     * The total is copied from the reply, not computed from unitPrice and quantity. For example,
     * unit_price 100 with quantity 3 leaves total at whatever the JSON sent.
     */
    @SerializedName("total")
    protected int total;

    @SerializedName("adjustments_total")
    protected int adjustmentsTotal;

    @SerializedName("tax_adjustment_total")
    protected int taxAdjustmentTotal;


    public int getAdjustmentsTotal() {
        return adjustmentsTotal;
    }

    public long getId() {
        return id;
    }

    public OrderSub getOrder() {
        return order;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getQuantityBackordered() {
        return quantityBackordered;
    }

    public int getQuantityCancelled() {
        return quantityCancelled;
    }

    public int getQuantityOrdered() {
        return quantityOrdered;
    }

    public int getQuantityReturned() {
        return quantityReturned;
    }

    public int getTaxAdjustmentTotal() {
        return taxAdjustmentTotal;
    }

    public int getTotal() {
        return total;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getUnitRegularPrice() {
        return unitRegularPrice;
    }

    public int getUnitWholesalePrice() {
        return unitWholesalePrice;
    }

    public Variant getVariant() {
        return variant;
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setAdjustmentsTotal(int adjustmentsTotal) {
        this.adjustmentsTotal = adjustmentsTotal;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public void setOrder(OrderSub order) {
        this.order = order;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setQuantityBackordered(int quantityBackordered) {
        this.quantityBackordered = quantityBackordered;
    }

    public void setQuantityCancelled(int quantityCancelled) {
        this.quantityCancelled = quantityCancelled;
    }

    public void setQuantityOrdered(int quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    public void setQuantityReturned(int quantityReturned) {
        this.quantityReturned = quantityReturned;
    }

    public void setTaxAdjustmentTotal(int taxAdjustmentTotal) {
        this.taxAdjustmentTotal = taxAdjustmentTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitRegularPrice(int unitRegularPrice) {
        this.unitRegularPrice = unitRegularPrice;
    }

    public void setUnitWholesalePrice(int unitWholesalePrice) {
        this.unitWholesalePrice = unitWholesalePrice;
    }

    public void setVariant(Variant variant) {
        this.variant = variant;
    }

    /**
     * Builds the cart line from the variant id in base 10 and the quantity. For example, variant
     * id 1234 and quantity 2 give CartOrderItem("1234", 2). getVariant() must be non-null, or this
     * throws NullPointerException.
     */
    public CartOrderItem toCartOrderItem() {
        return new CartOrderItem(Long.toString(getVariant().getId(), 10), this.getQuantity());
    }
}
