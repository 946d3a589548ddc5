/*
 * Wraps the order-history reply, whose "orders" array Gson turns into a list of ReturnHbxOrder.
 * With no default value, getOrders returns null, not an empty list, when the key is missing.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory;

import com.quarelix.android.hbx.returns.ReturnHbxOrder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderHistoryResponse implements Serializable{
	private static final long serialVersionUID = 2022513500446868525L;

	@SerializedName("orders")
	protected ArrayList<ReturnHbxOrder> orders;

	public ArrayList<ReturnHbxOrder> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<ReturnHbxOrder> orders) {
		this.orders = orders;
	}
}
