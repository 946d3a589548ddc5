/*
 * Registers a broadcast receiver, using the flag-taking registerReceiver overload when zan.a() is
 * true and the two-argument overload otherwise.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class zao extends ContextCompat {
    @Deprecated
    @ResultIgnorabilityUnspecified
    public static Intent q(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        int i;
        if (zan.a()) {
            // Flag 2 is Context.RECEIVER_EXPORTED; zan.a() is called again here, and 0 is used if
            // it returns false.
            if (true != zan.a()) {
                i = 0;
            } else {
                i = 2;
            }
            return context.registerReceiver(receiver, filter, i);
        }
        return context.registerReceiver(receiver, filter);
    }
}
