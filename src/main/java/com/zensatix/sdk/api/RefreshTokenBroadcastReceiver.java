/*
 * Broadcast receiver whose onReceive does nothing, so every delivered intent is accepted and
 * ignored.
 */
package com.zensatix.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshTokenBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
