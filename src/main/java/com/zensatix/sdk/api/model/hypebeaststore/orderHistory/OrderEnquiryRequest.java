/*
 * Gson request body for a guest order lookup.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of a guest order lookup: the order number and the email it was placed with.
 */
public class OrderEnquiryRequest implements Serializable {

	private static final long serialVersionUID = 2817044563316478021L;

	/**
	 * Both fields stay null until set; Gson by default omits null fields, so an unset one is
	 * missing from the body.
	 */
	@SerializedName("email")
	protected String email;

	@SerializedName("orderNumber")
	protected String orderNumber;

	public String getEmail() {
		return email;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
