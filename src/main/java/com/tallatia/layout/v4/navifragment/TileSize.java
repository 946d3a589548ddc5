/*
 * Finds the size whose name matches the input ignoring case, so "half" gives HALF. Unknown or null
 * input returns null.
 */
package com.tallatia.layout.v4.navifragment;

public enum TileSize {
	FULL,
	HALF;

	public static TileSize parse(String size){
		for(TileSize type: TileSize.values()){
			if(type.name().equalsIgnoreCase(size)){
				return type;
			}
		}
		return null;
	}

}
