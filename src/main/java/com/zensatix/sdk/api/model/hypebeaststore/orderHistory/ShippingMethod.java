/*
 * Describes the shipping method chosen for an order, nested in EmbeddedOrderInfo. It carries a
 * name, an id and a delivery estimate, given both as one date value and as a range of days.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShippingMethod implements Serializable {

	private static final long serialVersionUID = 1079485540113016494L;
	
	@SerializedName("estimation_date")
	protected long estimationDate;
	
	/**
	 * The pair gives a range, such as 3 to 5 days. Being primitives, both read 0 when the API
	 * omits them, and nothing checks that from does not exceed to.
	 */
	@SerializedName("estimation_days_from")
	protected int estimationDaysFrom;
	
	@SerializedName("estimation_days_to")
	protected int estimationDaysTo;
	
	@SerializedName("id")
	protected int id;
	
	@SerializedName("name")
	protected String name;

	public long getEstimationDate() {
		return estimationDate;
	}

	public int getEstimationDaysFrom() {
		return estimationDaysFrom;
	}

	public int getEstimationDaysTo() {
		return estimationDaysTo;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setEstimationDate(long estimationDate) {
		this.estimationDate = estimationDate;
	}

	public void setEstimationDaysFrom(int estimationDaysFrom) {
		this.estimationDaysFrom = estimationDaysFrom;
	}

	public void setEstimationDaysTo(int estimationDaysTo) {
		this.estimationDaysTo = estimationDaysTo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
