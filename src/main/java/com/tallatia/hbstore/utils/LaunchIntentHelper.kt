/*
 * Copies launch-intent data into the intent of the screen being started, in one of three cases: a
 * foreground notification's serialized message, a deep link URI, or a message rebuilt from the
 * "message", "link" and "type" string extras. Build the helper with create and call setCallback
 * before applyNotificationExtras, because the callback fires only in the rebuilt-message case.
 * That case also changes the source intent, since it removes the extras it used.
 */
package com.tallatia.hbstore.utils

import android.content.Intent
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.tallatia.hbstore.notifications.services.HbxMessagingService

class LaunchIntentHelper(private val intent: Intent?) {
    private var callback: OpenNotificationCallback? = null
    fun setCallback(callback: OpenNotificationCallback): LaunchIntentHelper {
        this.callback = callback
        return this
    }

    fun applyNotificationExtras(destinationIntent: Intent) {
        if (intent == null) return
        if (intent.extras != null) {
            // Foreground launches pass the message through as is and never reach the deep link
            // checks below.
            if (isForeground) {
                if (intent.hasExtra("message")) {
                    destinationIntent.putExtra(
                        "message",
                        intent.extras?.getSerializable("message")
                    )
                }
                return
            }

            // in case deep link fired by data uri
            if (intent.data != null) {
                destinationIntent.data = intent.data
                return
            }

            // in case deep link fired by extras
            if (intent.hasExtra("link")) {
                val message = NotificationMessage()
                if (intent.hasExtra("message")) {
                    message.message = intent.extras?.getString("message")
                    // Each used extra is removed from the launch intent, so a second call on the
                    // same intent finds no "link" and rebuilds nothing.
                    intent.removeExtra("message")
                }
                if (intent.hasExtra("link")) {
                    message.link = intent.extras?.getString("link")
                    intent.removeExtra("link")
                }
                if (intent.hasExtra("type")) {
                    val type =
                        intent.extras?.getString("type")
                    message.type = NotificationMessage.MessageType.getMessageTypeByName(type)
                    intent.removeExtra("type")
                }
                destinationIntent.putExtra("message", message)
                callback?.onNotificationOpened(message)
            }
        } else if (intent.data != null) {
            destinationIntent.data = intent.data
        }
    }

    private val isForeground: Boolean
        get() {
            // Reads the string under HbxMessagingService's source key. A missing key gives an
            // empty string, so only a value containing "foreground" yields true.
            val origin = intent?.extras?.getString(HbxMessagingService.getSourceKey(), "")
            return origin?.contains("foreground") == true
        }

    interface OpenNotificationCallback {
        fun onNotificationOpened(message: NotificationMessage?)
    }

    companion object Factory {
        fun create(launchIntent: Intent?): LaunchIntentHelper {
            return LaunchIntentHelper(launchIntent)
        }
    }
}
