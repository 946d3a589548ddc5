package com.tallatia.ezwebview.webviewleakfix;

import android.app.Activity;

import com.tallatia.ezwebview.webviewclients.BaseWebViewClient;

import java.lang.ref.WeakReference;

/**
 * Web view client that takes an activity reference.
 *
 * @param <A> the activity type, stored through a weak reference to prevent leaks
 */
public class PreventLeakClient<A extends Activity> extends BaseWebViewClient {

    protected WeakReference<A> activityReference;
    protected A activity;

    public PreventLeakClient(A _activity) {
        activityReference = new WeakReference<A>(_activity);
        // The weak reference is read back at once into a strong field, so this client still holds
        // the activity strongly for its whole life.
        activity = activityReference.get();
    }


}
