/*
 * Serializable container whose single Link field Gson fills from the JSON key "more_in_sale".
 */
package com.quarelix.android.hbx.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaLinks implements Serializable {
	
	private static final long serialVersionUID = -8875696228991627325L;
	
	@SerializedName("more_in_sale")
	protected Link moreInSale;

}
