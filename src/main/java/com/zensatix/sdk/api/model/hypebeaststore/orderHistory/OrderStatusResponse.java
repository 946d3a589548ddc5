/*
 * Holds the reply to one order-status request, read by Gson from the "order" and "errors" keys.
 * Both hasError and getErrors tolerate a null errors list.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory;

import com.quarelix.android.hbx.returns.ReturnHbxOrder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderStatusResponse implements Serializable {
	
	private static final long serialVersionUID = -8895564606721918318L;

	//------------------------ Structure of API Response --------------------------
	@SerializedName("order")
	protected ReturnHbxOrder order;
	
	@SerializedName("errors")
	protected ArrayList<String> errors = new ArrayList<String>();
	//----------------------------------------------------------------------
	
	//---------------------------- Getters ------------------------------------------
	public ArrayList<String> getErrors() {
		// Null here follows setErrors(null) or an explicit JSON null; the empty list returned then
		// is not stored, so adding to it changes nothing in this response.
		if(errors == null) {
			return new ArrayList<String>();
		}
		
		return errors;
	}

	public ReturnHbxOrder getOrder() {
		return order;
	}
	//---------------------------------------------------------------------------------
	
	//---------------- Checks and setters ---------------------------
	public boolean hasError() {
		// True only for a non-null list with at least one entry, so null and an empty list both
		// count as no error.
		if(errors != null && errors.size() > 0) {
			return true;
		}
		
		return false;
	}

	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}

	public void setOrder(ReturnHbxOrder order) {
		this.order = order;
	}
	//----------------------------------------------------
}
