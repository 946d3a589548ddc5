/*
 * Lists the language choices, each with a short key, a native display name, a Locale, an enabled
 * flag and an Accept-Language tag. withKey maps a stored key back to a constant. The setters
 * change fields of the shared enum constant, so a change is seen everywhere that constant is used
 * for the rest of the process.
 */
package com.quarelix.android.zensatix.regions;

import java.util.Locale;

public enum RegionOption {

	English ("en", "English", Locale.ENGLISH, true, "en-US"),
	TraditionalChinese ("cnt", "繁體中文", Locale.TRADITIONAL_CHINESE, true, "zh-HK"),
	SimplifiedChinese ("cns", "简体中文", Locale.SIMPLIFIED_CHINESE, true, "zh-CN"),
	/**
	 * Shares TraditionalChinese's Locale but is disabled, and withKey redirects its key to
	 * TraditionalChinese.
	 */
	Taiwan ("tw", "繁體中文（台灣）", Locale.TRADITIONAL_CHINESE, false, "zh-TW"),
	Japanese ("ja", "日本語", Locale.JAPANESE, true, "ja-JP"),
    Korean ("kr", "한국어", Locale.KOREAN, true, "ko-KR"),
	/**
	 * Uses Locale.FRANCE, a language-and-country locale, where English, Japanese and Korean use
	 * language-only ones.
	 */
	French ("fr", "Français", Locale.FRANCE, true, "fr-FR");

	/**
	 * With the declared keys, "tw" gives TraditionalChinese and "fr" gives English before the loop
	 * runs; null or unknown keys also give English.
	 */
	public static RegionOption withKey(String key) {
		if (Taiwan.getKey().equals(key)) {
			return TraditionalChinese;
		} else if (French.getKey().equals(key)) {
			return English;
		}
		for (RegionOption option : values()) {
			if (option.getKey().equals(key)) {
				return option;
			}
		}
		return English;
	}

	private String key;
	private String displayName;
	private Locale locale;
	private boolean isEnabled;
	private String acceptLanguageCode;

	RegionOption(String key, String displayName, Locale locale, boolean isEnabled, String acceptLanguageCode) {
		this.key = key;
		this.displayName = displayName;
		this.locale = locale;
		this.isEnabled = isEnabled;
		this.acceptLanguageCode = acceptLanguageCode;
	}

	public String getAcceptLanguageCode() {
		return acceptLanguageCode;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getKey() {
		return key;
	}

	public Locale getLocale() {
		return locale;
	}

	public boolean isEastAsianRegion() {
		return this.equals(TraditionalChinese) || this.equals(SimplifiedChinese)
				|| this.equals(Taiwan) || this.equals(Japanese) || this.equals(Korean);
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setAcceptLanguageCode(String acceptLanguageCode) {
		this.acceptLanguageCode = acceptLanguageCode;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * withKey compares against the current keys, so changing a key changes its lookups, including
	 * both redirects.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
