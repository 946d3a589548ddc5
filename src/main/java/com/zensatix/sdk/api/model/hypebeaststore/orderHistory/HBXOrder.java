/*
 * Models one order as returned by the order-history API, with Gson mapping each JSON key named in
 * a SerializedName annotation onto the matching field. Money figures are kept as long values
 * exactly as sent: items total, subtotal, shipping, tax, promotion and overall adjustments, and
 * total. The class computes none of them and does not check that they add up. Nested data comes
 * three ways: line items as OrderItem objects, extra details such as addresses and courier in
 * EmbeddedOrderInfo, and web links in a map keyed by name.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory;

import com.quarelix.android.hbx.meta.Link;
import com.quarelix.android.hbx.revamp.cart.PromotionCoupon;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.OrderItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HBXOrder implements Serializable {
   
	private static final long serialVersionUID = 6804413852801491504L;

	// Keys for getting web link information from the link set
	public static String KEY_RETURN_LINK = "return_link";
	/**
	 * Both KEY constants name entries of orderLinkSet; a lookup returns null when the response
	 * carried no link under that name, so each lookup needs a null check.
	 */
	public static String KEY_SHIPMENT_TRACKING_LINK = "shipment_tracking_link";
	
		
	// ---------------------- Raw data from JSON -----------------------------
	
	/** Adjustments total */
	@SerializedName("adjustments_total")
	protected long adjustmentsTotal;

	/** Timestamp when the order has been completed */
	@SerializedName("completed_at")
	protected Date completedAt;

	/** Other info */
	@SerializedName("_embedded")
	protected EmbeddedOrderInfo embeddedOrderInfo;

	/** ID of the order */
	@SerializedName("id")
	protected long id;

	/** Items related to this order object */
	@SerializedName("items")
	protected ArrayList<OrderItem> items;

	/** Total of the items */
	@SerializedName("items_total")
	protected long itemsTotal;

	/** Order number as a string */
	@SerializedName("number")
	protected String orderNumber;

	/** Order status */
	@SerializedName("state")
	protected String orderStatus;

	/** Links related to this order, keyed by link name */
	@SerializedName("_links")
	protected HashMap<String, Link> orderLinkSet = new HashMap<String, Link>();

	/**
	 * Promotion discounts summed over the order as sent by the API, stored beside the other
	 * adjustment totals without being recombined with them.
	 */
	@SerializedName("promotion_adjustments_total")
	protected long promotionAdjustmentsTotal;

	/** Promotion coupons for this order */
	@SerializedName("promotion_coupons")
	protected ArrayList<PromotionCoupon> promotionCoupons;

	/** Public hash of the order */
	@SerializedName("public_hash")
	protected String publishHash = null;

	/** Adjustment for shipping expenses */
	@SerializedName("shipping_adjustments_total")
	protected long shippingAdjustmentsTotal;

	/** Shipment status */
	@SerializedName("shipping_state")
	protected String shippingStatus;

	/** Subtotal of the order */
	@SerializedName("subtotal")
	protected long subtotal;

	/** Sum of all tax adjustments */
	@SerializedName("tax_adjustments_total")
	protected long taxAdjustmentsTotal;

	/** Total for this order */
	@SerializedName("total")
	protected long total;
	//-------------------------------------------------------------------------
	
	// ------------------- Getters ---------------------------------------------
	public long getAdjustmentsTotal() {
		// Like every long total here, this reads 0 rather than null when its key is missing from
		// the JSON, so 0 cannot be told apart from an absent value.
		return adjustmentsTotal;
	}

	public Date getCompletedAt() {
		return completedAt;
	}

	/**
	 * Null when the response has no "_embedded" object, so callers must check before reaching
	 * addresses, courier or shipping method through it.
	 */
	public EmbeddedOrderInfo getEmbeddedOrderInfo() {
		return embeddedOrderInfo;
	}

	public long getId() {
		return id;
	}

	/**
	 * Returns the list Gson built, not a copy, so changes made by the caller show up in this
	 * order; it is null if "items" was absent.
	 */
	public ArrayList<OrderItem> getItems() {
		return items;
	}

	public long getItemsTotal() {
		return itemsTotal;
	}

	/**
	 * The map starts empty, but setOrderLinkSet(null) makes this return null; the caller gets the
	 * live map, not a copy.
	 */
	public HashMap<String, Link> getOrderLinkSet() {
		return orderLinkSet;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * Top-level "state" of the order, separate from the "state" in EmbeddedOrderInfo and from
	 * shippingStatus.
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	public long getPromotionAdjustmentsTotal() {
		return promotionAdjustmentsTotal;
	}

	public ArrayList<PromotionCoupon> getPromotionCoupons() {
		return promotionCoupons;
	}

	/**
	 * Returns the value of the JSON key "public_hash"; null until set.
	 */
	public String getPublishHash() {
		return publishHash;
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
	//--------------------------------------------------------------------

	// ------------------------ Setters -------------------------------
	public void setAdjustmentsTotal(long adjustmentsTotal) {
		this.adjustmentsTotal = adjustmentsTotal;
	}

	public void setCompletedAt(Date completedAt) {
		this.completedAt = completedAt;
	}

	public void setEmbeddedOrderInfo(EmbeddedOrderInfo embeddedOrderInfo) {
		this.embeddedOrderInfo = embeddedOrderInfo;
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

	public void setOrderLinkSet(HashMap<String, Link> orderLinkSet) {
		this.orderLinkSet = orderLinkSet;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPromotionAdjustmentsTotal(long promotionAdjustmentsTotal) {
		this.promotionAdjustmentsTotal = promotionAdjustmentsTotal;
	}

	public void setPromotionCoupons(ArrayList<PromotionCoupon> promotionCoupons) {
		this.promotionCoupons = promotionCoupons;
	}

	public void setPublishHash(String publishHash) {
		this.publishHash = publishHash;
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
	//--------------------------------------------------------------------
}
