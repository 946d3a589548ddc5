/*
 * Reads which app the user picked in a share chooser from the broadcast's chosen-component extra.
 * It logs that component's names and mapped destination, then passes it to the subclass's
 * three-argument onReceive.
 */
package com.zensatix.commonlib.logger.receivers

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import timber.log.Timber

/**
 * Broadcast receiver to receive share target listeners
 */
abstract class ShareBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Android 13 and later use the typed getParcelableExtra overload. Older versions fall back
        // to the deprecated untyped call.
        val shareTarget =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra<ComponentName>(
                    Intent.EXTRA_CHOSEN_COMPONENT,
                    ComponentName::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent?.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
            }
        Timber.d("shareTarget: shortClassName=" + shareTarget?.shortClassName + "; className=" + shareTarget?.className + "; packageName=" + shareTarget?.packageName + "； target=" + shareTarget?.getShareDestination())
        onReceive(context, intent, shareTarget)
    }

    /**
     * shareTarget is null when the intent or its chosen-component extra is missing.
     */
    abstract fun onReceive(context: Context?, intent: Intent?, shareTarget: ComponentName?)
}
