/*
 * Gson-serialized request model whose only field is a page identifier, sent under the JSON key
 * pageId.
 */
package com.quarelix.android.popbee.addon.requests.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PopbeeBookmarkRequest implements Serializable {
	private static final long serialVersionUID = -1559814296073432312L;
	
	@SerializedName("pageId")
	String pageId;
}
