/*
 * Holds the extra order details that the API nests inside an order's "_embedded" object, which
 * HBXOrder exposes through getEmbeddedOrderInfo. Gson fills each field from the JSON key named in
 * its SerializedName annotation. The shipping method is parsed into a nested ShippingMethod
 * object. Getters and setters add no checks, so any field whose key is absent stays null.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmbeddedOrderInfo implements Serializable {
	private static final long serialVersionUID = 3126449315517606151L;

	//---------------------- Structure of API response ---------------------
	@SerializedName("email")
	 protected String email = null;

	/**
	 * Tracking code and courier arrive as separate keys and nothing here pairs them, so one may be
	 * set while the other is null.
	 */
	@SerializedName("shipment_tracking_code")
	 protected String shipmentTrackingCode;

	@SerializedName("shipment_courier")
	 protected String shipmentCourier;

	/**
	 * Reads the same "state" key as HBXOrder.orderStatus, but from the nested embedded object
	 * rather than the top-level order, so the two values can differ.
	 */
	@SerializedName("state")
	 protected String orderStatusDescription;

	@SerializedName("payment_method")
	 protected String paymentMethod;

	@SerializedName("shipping_address")
	 protected String shippingAddress;

	@SerializedName("billing_address")
	 protected String billingAddress;
	
	/**
	 * Unlike the flat string fields, this is a whole JSON object mapped to ShippingMethod.
	 * getShippingMethod returns null when the response omits it, so callers reading its estimates
	 * must check first.
	 */
	@SerializedName("shipping_method")
	protected ShippingMethod shippingMethod;
	//----------------------------------------------------------------------

	
	// ---------------------- Getter -----------------------------------
	public String getBillingAddress() {
		return billingAddress;
	}

	public String getEmail() {
		return email;
	}

	public String getOrderStatusDescription() {
		return orderStatusDescription;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getShipmentCourier() {
		return shipmentCourier;
	}

	public String getShipmentTrackingCode() {
		return shipmentTrackingCode;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public ShippingMethod getShippingMethod() {
		return shippingMethod;
	}
	//-----------------------------------------------------------------------------
	
	//---------------------------- Setter -----------------------------------------
	public void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOrderStatusDescription(String orderStatusDescription) {
		this.orderStatusDescription = orderStatusDescription;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setShipmentCourier(String shipmentCourier) {
		this.shipmentCourier = shipmentCourier;
	}

	public void setShipmentTrackingCode(String shipmentTrackingCode) {
		this.shipmentTrackingCode = shipmentTrackingCode;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public void setShippingMethod(ShippingMethod shippingMethod) {
		this.shippingMethod = shippingMethod;
	}
	//-----------------------------------------------------------------------------
}
