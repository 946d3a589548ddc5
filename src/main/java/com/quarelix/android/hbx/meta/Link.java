/*
 * Serializable holder for one string that Gson reads from the JSON key "href", exposed through
 * getHref.
 */
package com.quarelix.android.hbx.meta;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {
	
	private static final long serialVersionUID = -2713284159076086136L;

	@SerializedName("href")
	protected String href;

	public String getHref() {
		return href;
	}	

}
