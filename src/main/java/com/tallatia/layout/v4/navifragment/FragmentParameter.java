/*
 * Holds one navigation tile's settings. The raw presentation string is parsed into a
 * PresentationType once, when the object is built. Getters return the stored values unchanged.
 */
package com.tallatia.layout.v4.navifragment;

public class FragmentParameter {

	private TileSize tileSize;
	private String url;
	private String icon;
	private String name;
	private String label;
	private String presentationValue;
	private PresentationType presentationType;

	/**
	 * tileSize is stored as given, so a null from TileSize.parse for an unknown size stays null.
	 */
	public FragmentParameter(TileSize tileSize, String name, String label, String url, String icon, String presentation) {
		this.tileSize = tileSize;
		this.url = url;
		this.icon = icon;
		this.name = name;
		this.label = label;
		this.presentationValue = presentation;
		// Example: "Website" gives WEB, while null or "tab" gives TAB. presentationValue still
		// keeps the raw text.
		this.presentationType = PresentationType.parseString(presentation);
	}

	public String getLabel() {
		return label;
	}

	public String getIcon() {
		return icon;
	}

	public PresentationType getPresentationType() {
		return presentationType;
	}

	public String getName() {
		return name;
	}

	public TileSize getTileSize() {
		return tileSize;
	}

	public String getPresentationValue() {
		return presentationValue;
	}

	public String getUrl() {
		return url;
	}
}
