/*
 * Saves and removes social network access tokens in the activity's private preferences, keyed by
 * each network's key string. Instances are created per activity and are chainable. setNetworkType
 * must run before saveToken so that tokenKey is set. clearToken takes a network directly, or falls
 * back to the key stored by setNetworkType when passed null.
 */
package com.quarelix.android.common.authentication.models;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SocialNetworkAccessTokenStorage {

    protected SharedPreferences preferences;
    protected String tokenKey;

    protected SocialNetworkAccessTokenStorage(Activity activity) {
        // Activity.getPreferences uses a file specific to that activity class, so tokens saved
        // from one activity are not seen by another.
        this.preferences = activity.getPreferences(Context.MODE_PRIVATE);
    }

    public static SocialNetworkAccessTokenStorage forActivity(Activity activity){
        return new SocialNetworkAccessTokenStorage(activity);
    }

    public SocialNetworkAccessTokenStorage setNetworkType(SocialNetworkType networkType){
        this.tokenKey = networkType.getKey();
        return this;
    }

    public SocialNetworkAccessTokenStorage clearToken(SocialNetworkType networkType){
        String key = networkType != null ? networkType.getKey() : tokenKey;
        preferences.edit().remove(key).apply();
        return this;
    }

    public SocialNetworkAccessTokenStorage saveToken(String token){
        preferences.edit().putString(tokenKey, token).apply();
        return this;
    }
}
