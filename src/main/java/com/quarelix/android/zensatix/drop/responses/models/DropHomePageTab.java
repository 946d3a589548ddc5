/*
 * Gson model of drop home page data: MenuItem lists from "homepage_tabs" and "search_tabs", plus
 * the "endpoints" object read as FilterOptionsEndPoints.
 */
package com.quarelix.android.zensatix.drop.responses.models;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.hbeditorial.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;

public class DropHomePageTab implements Serializable {

	private static final long serialVersionUID = 8810424476717016726L;


	@SerializedName("homepage_tabs")
	protected ArrayList<MenuItem> homepageTabs;

	@SerializedName("search_tabs")
	protected ArrayList<MenuItem> searchTabs;

	@SerializedName("endpoints")
	protected FilterOptionsEndPoints filterOptionsEndPoints;

}
