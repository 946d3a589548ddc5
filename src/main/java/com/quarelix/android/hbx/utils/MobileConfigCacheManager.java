/*
 * Caches a config response as JSON in the app's default SharedPreferences, along with a latest
 * build number, a soft-update version and date, and an API version. State lives in that store, not
 * the object, so separate instances see the same values. Writers use apply(), which updates memory
 * at once and disk in the background, and return this for chaining.
 */
package com.quarelix.android.hbx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quarelix.android.hbx.revamp.config.ConfigResponse;
import com.google.gson.Gson;
import com.zensatix.sdk.api.gson.GsonFactory;

import java.util.Date;

public class MobileConfigCacheManager {

	/**
	 * All keys except the latest-build key share the hbx.cache.hbxConfig prefix; renaming one
	 * leaves values stored under the old name unread.
	 */
	protected static final String PREFERENCE_KEY_CACHED_CONFIG = "hbx.cache.hbxConfig";
	
	protected static final String PREFERENCE_KEY_CACHED_CONFIG_LATEST_UPDATED = "hbx.cache.hbxConfig.lastUpdated";
	
	protected static final String PREFERENCE_KEY_SOFTUPDATE_VERSION = "hbx.cache.hbxConfig.softupdateVersion";
	
	protected static final String PREFERENCE_KEY_SOFTUPDATE_INSERT_DATE = "hbx.cache.hbxConfig.softupdateInsertDate";
	
	protected static final String PREFERENCE_KEY_API_VERSION = "hbx.cache.hbxConfig.apiVersion";
	
	protected static final String PREFERENCE_KEY_LATEST_BUILD_NUMBER = "com.hbx.android.cache.latestBuild";
	
	private Gson gson;
	
	private SharedPreferences preferences;
	
	private MobileConfigCacheManager() {
		super();
	}
	
	/**
	 * Returns a new manager on every call, each with its own Gson.
	 */
	public static MobileConfigCacheManager getInstance(Context context) {
		return new MobileConfigCacheManager(context);
	}
	
	/**
	 * Missing or empty JSON returns null, and a parse failure is caught and also returns null, so
	 * callers cannot tell the two apart.
	 */
	public ConfigResponse getCachedConfig() {
		String jsonString = preferences.getString(PREFERENCE_KEY_CACHED_CONFIG, null);
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			return gson.fromJson(jsonString, ConfigResponse.class);
		} catch (Exception e) {
			// Fail-safe code:
			// do nothing here..
		}
		return null;
	}
		
	/**
	 * Defaults to 0 until setLatestBuild has stored a value.
	 */
	public long getLatestBuild() {
		return preferences.getLong(PREFERENCE_KEY_LATEST_BUILD_NUMBER, 0L);
	}

	public long getSoftupdateInsertDate() {
		return preferences.getLong(PREFERENCE_KEY_SOFTUPDATE_INSERT_DATE, 0L);
	}
	
	public int getSoftupdateVersion() {
		return preferences.getInt(PREFERENCE_KEY_SOFTUPDATE_VERSION, 0);
	}
		
	public String getApiVersion() {
		return preferences.getString(PREFERENCE_KEY_API_VERSION, "");
	}
	
	/**
	 * Null removes the config together with its timestamp; otherwise the JSON and the current time
	 * in milliseconds since the epoch are written in one edit.
	 */
	public MobileConfigCacheManager saveConfig(ConfigResponse configResponse) {
		if (configResponse == null) {
			preferences.edit()
				.remove(PREFERENCE_KEY_CACHED_CONFIG)
				.remove(PREFERENCE_KEY_CACHED_CONFIG_LATEST_UPDATED).apply();
		} else {
			preferences.edit()
				.putString(PREFERENCE_KEY_CACHED_CONFIG, gson.toJson(configResponse))
				.putLong(PREFERENCE_KEY_CACHED_CONFIG_LATEST_UPDATED, new Date().getTime())
				.apply();
		}
		return this;
	}

	public MobileConfigCacheManager setLatestBuild(long buildNumber) {
		preferences.edit()
			.putLong(PREFERENCE_KEY_LATEST_BUILD_NUMBER, buildNumber)
			.apply();			
		return this;
	}
	
	/**
	 * Version and date go into one edit, so they are applied together.
	 */
	public MobileConfigCacheManager setSoftupdate(int version, long date) {
		preferences.edit()
			.putInt(PREFERENCE_KEY_SOFTUPDATE_VERSION, version)
			.putLong(PREFERENCE_KEY_SOFTUPDATE_INSERT_DATE, date)
			.apply();
		return this;
	}
	
	public MobileConfigCacheManager setApiVersion(String version) {
		preferences.edit()
			.putString(PREFERENCE_KEY_API_VERSION, version)
			.apply();
		return this;
	}
	
	/**
	 * The context is used only to find the default preferences.
	 */
	protected MobileConfigCacheManager(Context context) {
		super();
		gson = GsonFactory.newGsonInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);		
	}
}
