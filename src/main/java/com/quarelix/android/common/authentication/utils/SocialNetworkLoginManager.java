/*
 * Signs the user out of Facebook and Google and clears each network's saved token. Facebook logout
 * and its token removal happen directly. Google logout first builds a GoogleApiClient with sign-in
 * options and connects it. Only the onConnected callback calls logoutGoogle, which issues the
 * sign-out and clears the Google token. The client is kept in a field so that logoutGoogle can
 * reach it after the connection completes.
 */
package com.quarelix.android.common.authentication.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.quarelix.android.common.authentication.models.SocialNetworkAccessTokenStorage;
import com.quarelix.android.common.authentication.models.SocialNetworkType;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.zensatix.store.R;

public class SocialNetworkLoginManager {
    private static final String logTag = SocialNetworkLoginManager.class.getSimpleName();
    protected Activity activity = null;
    protected GoogleApiClient googleClient;

    protected SocialNetworkLoginManager(Activity activity) {
        this.activity = activity;
    }

    public static SocialNetworkLoginManager forActivity(Activity activity){
        return new SocialNetworkLoginManager(activity);
    }

    public void logoutAll(){
        logoutFacebook();
        connectGoogleAndLogout();
    }

    public void logoutFacebook(){
        LoginManager.getInstance().logOut();
        SocialNetworkAccessTokenStorage.forActivity(activity).clearToken(SocialNetworkType.FACEBOOK);
    }

    public void connectGoogleAndLogout(){

        // The sign-in options need a string resource and the client builder needs a context, so
        // both depend on the activity and the method returns early without one.
        if(activity == null){
            Log.e(logTag, "activity is null");
            return;
        }

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        builder.requestIdToken(this.activity.getString(R.string.server_google_client_id));

        GoogleSignInOptions options = builder.build();
        GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this.activity);
        googleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, options);
        googleApiClientBuilder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int i) {}

            @Override
            public void onConnected(Bundle bundle) {
                logoutGoogle();
            }
        });

        this.googleClient = googleApiClientBuilder.build();
        // connect is asynchronous, so logout proceeds only once onConnected fires. No connection
        // failure listener is registered, and onConnectionSuspended does nothing.
        this.googleClient.connect();
    }

    protected void logoutGoogle() {
        Auth.GoogleSignInApi.signOut(this.googleClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                Log.d(logTag, String.format("logout from Google, statusCode=%s", status.getStatusCode()));
            }
        });

        // The Google token is cleared right after signOut is issued, without waiting for the
        // result callback, which only logs the status code.
        SocialNetworkAccessTokenStorage.forActivity(activity).clearToken(SocialNetworkType.Google);
    }
}
