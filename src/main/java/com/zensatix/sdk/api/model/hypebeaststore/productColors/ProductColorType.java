/*
 * Two colour-option kinds; fromString reads them case-insensitively and toString writes them in
 * lower case, so the two round-trip.
 */
package com.zensatix.sdk.api.model.hypebeaststore.productColors;

public enum ProductColorType {
	COLOR,
	SPRITE;
	
	/**
	 * Null or unknown text falls back to COLOR: "Sprite" gives SPRITE, and "x" gives COLOR.
	 */
	public static ProductColorType fromString(String type) {
		if(type == null) {
			return COLOR;
		}
		
		for(ProductColorType val : values()) {
			if(val.name().equalsIgnoreCase(type)) {
				return val;
			}
		}
		
		return COLOR;
	}
	
	@Override
	public String toString() {
		return this.name().toLowerCase();
	}
}
