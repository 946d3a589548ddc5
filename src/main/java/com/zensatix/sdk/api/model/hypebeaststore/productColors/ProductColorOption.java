/*
 * Describes one colour choice for a product: type says whether it is COLOR or SPRITE, value holds
 * the string sent under "value", and images holds a SpriteSet. Gson fills all three and no field
 * is checked.
 */
package com.zensatix.sdk.api.model.hypebeaststore.productColors;

import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.symfony.product.colorOptions.SpriteSet;

import java.io.Serializable;

public class ProductColorOption implements Serializable {
	
	private static final long serialVersionUID = -2860452134870230655L;

	@SerializedName("images")
	protected SpriteSet images;
	
	@SerializedName("type")
	protected ProductColorType type;
	
	@SerializedName("value")
	protected String value;

	public SpriteSet getImages() {
		return images;
	}

	public ProductColorType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setImages(SpriteSet images) {
		this.images = images;
	}

	public void setType(ProductColorType type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
