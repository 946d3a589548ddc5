/*
 * Reads a cached Foundation object that is stored as JSON in the default shared preferences. Each
 * instance deletes the entry under the mobileConfigSet key when it is constructed.
 * getCachedFoundation parses the entry under a separate key and returns null when that entry is
 * absent or empty.
 */
package com.quarelix.android.zensatix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zensatix.sdk.api.gson.GsonFactory;
import com.zensatix.sdk.api.model.hbeditorial.Foundation;

import org.apache.commons.lang3.StringUtils;

public class MobileConfigCacheManager {

    SharedPreferences preferences;
    Context context;
    Gson gson;
    protected MobileConfigCacheManager(Context context){
        this.context = context;
        this.gson = GsonFactory.newGsonInstance();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The removal is attempted on every construction, not just once. The contains check only
        // skips the edit when the key is already gone.
        if(this.preferences.contains("com.zensatix.android.cache.mobileConfigSet")) {
            this.preferences.edit().remove("com.zensatix.android.cache.mobileConfigSet").apply();
        }
    }

    public static MobileConfigCacheManager forContext(Context context){
        return new MobileConfigCacheManager(context);
    }

    public Foundation getCachedFoundation(){
        final String newKey = "com.zensatix.andorid.cache.mobileConfigSet.new";
        String json = this.preferences.getString(newKey, null);
        // StringUtils.isEmpty covers both a missing key, which returns the null default, and a
        // stored empty string.
        if(StringUtils.isEmpty(json)){
            return null;
        }

        return this.gson.fromJson(json, Foundation.class);
    }
}
