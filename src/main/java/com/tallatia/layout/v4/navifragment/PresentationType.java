/*
 * Maps a presentation string to a type. "webpage" or "website" in any case gives WEB; null, empty
 * or any other text gives TAB.
 */
package com.tallatia.layout.v4.navifragment;

import android.text.TextUtils;

public enum PresentationType {
	TAB,
	WEB;

	public static PresentationType parseString(String type){
		if(TextUtils.isEmpty(type) ) {
			return TAB;
		}
		if(type.equalsIgnoreCase("webpage") || type.equalsIgnoreCase("website")){
			return WEB;
		}
		return TAB;
	}
}
