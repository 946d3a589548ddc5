/*
 * Copies the relevant parts of an activity's launch intent onto a destination intent, choosing
 * what to carry over from the app-state extra. A caller builds the helper with create or the
 * constructor, may chain setCallback, then calls transferTo. In the foreground case it forwards an
 * already serialized message. Otherwise it forwards a shortcut target or the data URI, or builds a
 * NotificationMessage from the message, link and type extras and hands it to the callback. That
 * last path removes those extras from the launch intent, so a second transferTo on the same intent
 * skips it and does not call the callback again.
 */
package com.quarelix.android.hbx.utils

import android.content.Intent
import android.util.Log
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.quarelix.android.hbx.notifications.services.HbxMessagingService

class LaunchIntentHelper(private val launchIntent: Intent?) {
    private var callback: OpenNotificationCallback? = null

    private val hasShortcutTarget: Boolean
        get() = launchIntent != null && launchIntent.extras != null && launchIntent.extras!!.containsKey("shortcut.target")

    /**
     * True only when the app-state extra, read with an empty default, equals "foreground". With no
     * intent or no extras, `from` is null, and Kotlin's null-safe equals then gives false.
     */
    private val isForegroundLaunch: Boolean
        get() {
            val from =
                if (launchIntent == null || launchIntent.extras == null) null else launchIntent.extras!!
                    .getString(HbxMessagingService.getAppStateExtraKey(), "")
            return from.equals("foreground")
        }

    /**
     * Returns this so it can be chained straight after create.
     */
    fun setCallback(callback: OpenNotificationCallback): LaunchIntentHelper {
        this.callback = callback
        return this
    }

    /**
     * Does nothing without a launch intent. With extras, isForegroundLaunch picks the branch; with
     * no extras, only the data URI is copied.
     */
    fun transferTo(destinationIntent: Intent) {
        if (launchIntent == null) return
        if (launchIntent.extras != null) {
            if (isForegroundLaunch) {
                if (launchIntent.hasExtra("message")) {
                    destinationIntent.putExtra(
                        "message",
                        if ((launchIntent.extras == null)) null else launchIntent.extras!!
                            .getSerializable("message")
                    )
                }
            } else {
                // The order sets priority: a shortcut target wins over a data URI, which wins over
                // the link extras, and only one of them is forwarded.
                if (hasShortcutTarget) {
                    destinationIntent.putExtra(
                        "shortcut.target",
                        launchIntent.getStringExtra("shortcut.target")
                    )
                } else if (launchIntent.data != null) {
                    destinationIntent.data = launchIntent.data
                } else if (launchIntent.hasExtra("link")) {
                    // Reached only when a link extra exists; the message text and type are
                    // optional and stay unset when absent.
                    val message = NotificationMessage()
                    if (launchIntent.hasExtra("message")) {
                        message.message = if ((launchIntent.extras == null)) null else launchIntent.extras!!.getString("message")
                        launchIntent.removeExtra("message")
                    }
                    if (launchIntent.hasExtra("link")) {
                        message.link = if ((launchIntent.extras == null)) null else launchIntent.extras!!.getString("link")
                        launchIntent.removeExtra("link")
                    }
                    if (launchIntent.hasExtra("type")) {
                        var type: String? = null
                        if (launchIntent.extras != null) type =
                            launchIntent.extras!!.getString("type")
                        message.type = NotificationMessage.MessageType.getMessageTypeByName(type)
                        launchIntent.removeExtra("type")
                    }
                    Log.i(
                        "LaunchIntentHelper",
                        "received notification of message: " + message.message + "; url=" + message.link
                    )
                    destinationIntent.putExtra("message", message)
                    // The callback receives the same message object that was put on the
                    // destination intent; with no callback set, only the extra is written.
                    if (this.callback != null) this.callback!!.onNotificationOpened(message)
                }
            }
        } else if (launchIntent.data != null) {
            destinationIntent.data = launchIntent.data
        }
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
