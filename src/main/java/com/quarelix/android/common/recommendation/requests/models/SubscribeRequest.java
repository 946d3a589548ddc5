/*
 * Request body whose list of untyped category entries Gson reads and writes under the JSON key
 * "categories".
 */
package com.quarelix.android.common.recommendation.requests.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeRequest implements Serializable {

	private static final long serialVersionUID = -2941513532383889795L;

	@SerializedName("categories")
	ArrayList<Object> subscribedCategories;
	
	
}
