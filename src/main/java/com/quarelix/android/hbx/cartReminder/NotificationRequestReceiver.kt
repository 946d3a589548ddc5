/*
 * Posts a ready-made Notification carried in the broadcast, but first uses an order id from the
 * same broadcast to avoid posting twice. The id is compared with the one stored in
 * UserConfigHelper and replaces it before posting, so a second broadcast for the same order posts
 * nothing.
 */
package com.quarelix.android.hbx.cartReminder

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.quarelix.android.hbx.utils.UserConfigHelper

class NotificationRequestReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "NotificationReqReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            Log.w(TAG, "onReceive; context is null")
            return
        }
        if (intent == null) return

        with (NotificationManagerCompat.from(context)) {
            val orderId = intent.getLongExtra("com.hbx.android.orderId", 0)
            // A missing id reads as the default 0, so the duplicate check is skipped and the
            // stored id is left as it was.
            if (orderId > 0) {
                val helper = UserConfigHelper.getInstance(context)
                val checkId = helper.shoppingReminderPushId()
                val strOrderId = orderId.toString(10)
                // Skip the notification if this order id was already handled
                if (strOrderId == checkId) return

                helper.setShoppingReminderPushId(strOrderId)
            }

            val notification = intent.getParcelableExtra<Notification>("com.hbx.android.notification")

            if (notification != null) {
                // Posting with the same id replaces any notification this receiver posted before,
                // so at most one is shown at a time.
                notify(1, notification)
            }
        }
    }
}
