/*
 * Receives Firebase Cloud Messaging pushes, turns them into system notifications that open
 * MainActivity, and posts a CloudMessageReceivedEvent through EBus on the main thread. onCreate
 * must run first: it sets channelId, creates the channel and obtains userConfigHelper.
 * onMessageReceived hands each message to sendNotificationWithRemoteMessage, which splits into a
 * notification-payload path and a data-only path; the data-only path may download an image with
 * Glide before posting. Notification ids come from a counter kept in default shared preferences,
 * and refreshed tokens are forwarded to UserConfigHelper.
 */
package com.quarelix.android.hbx.notifications.services

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.quarelix.android.common.events.CloudMessageReceivedEvent
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import org.apache.commons.lang3.StringUtils

class HbxMessagingService : FirebaseMessagingService() {
    /**
     * Assigned in onCreate; onNewToken dereferences it, so it depends on onCreate having run.
     */
    private lateinit var userConfigHelper: UserConfigHelper

    /**
     * Overwritten in onCreate by the default_notification_channel string, so notifications and the
     * created channel share one id.
     */
    private var channelId: String = "com.hbx.notifications.channels.default.id"
    /**
     * Controls whether the notification-payload path posts a notification. When this is false,
     * that path only dispatches the event.
     */
    private var foreground: Boolean = false

    /**
     * Starts from the notification body and lets a data "message" entry override it; link and type
     * are copied only when present. The !! throws when there is no notification payload, so this
     * is only called from the branch that checked for one.
     */
    private fun buildNotificationMessage(remoteMessage: RemoteMessage): NotificationMessage {
        val notificationMessage = NotificationMessage()
        notificationMessage.setMessage(remoteMessage.notification!!.body)

        if (remoteMessage.data.containsKey("message")) {
            notificationMessage.setMessage(remoteMessage.data["message"] as String)
        }
        if (remoteMessage.data.containsKey("link")) {
            notificationMessage.setLink(remoteMessage.data["link"] as String)
        }
        if (remoteMessage.data.containsKey("type")) {
            notificationMessage.setType(NotificationMessage.MessageType.getMessageTypeByName(remoteMessage.data["type"] as String))
        }
        return notificationMessage
    }

    /**
     * When already on the main looper, the event is posted directly; otherwise it is posted
     * through a main-thread Handler. Either way, EBus receives the event on the main thread.
     */
    private fun dispatchCloudEvent(notificationMessage: NotificationMessage) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            val event = CloudMessageReceivedEvent()
            event.setNotificationMessage(notificationMessage)
            EBus.getInstance().post(event)
            return
        }


        val handler = Handler(Looper.getMainLooper())
        val r = Runnable {
            // to execute in the UI thread.
            val event = CloudMessageReceivedEvent()
            event.setNotificationMessage(notificationMessage)
            EBus.getInstance().post(event)
        }
        handler.post(r)
    }

    /**
     * The permission is checked on each call. When it is missing, the builder is dropped silently,
     * yet callers still dispatch their cloud event afterwards.
     */
    private fun showNotification(builder: NotificationCompat.Builder ) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Notifications are not permitted; nothing is posted.
            return
        }

        // notificationId is a unique int for each notification
        NotificationManagerCompat.from(this).notify(nextNotificationId(), builder.build())
    }

    private fun sendNotificationWithRemoteMessage(remoteMessage: RemoteMessage) {
        // Messages with a notification payload take this branch and return. Data-only messages
        // fall through to the data-map handling below.
        if (remoteMessage.notification != null) {
            // Shared builder with launcher icons and big-text style; it is only posted when
            // foreground is true.
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(
                    this@HbxMessagingService,
                    this@HbxMessagingService.channelId
                )
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this@HbxMessagingService.getResources(), R.mipmap.ic_launcher))
                    .e(true)
                    .n(getString(R.string.default_notification_channel))
                    .setStyle(NotificationCompat.BigTextStyle())

            val notificationMessage = buildNotificationMessage(remoteMessage)
        if (foreground) {
            val title: String? = remoteMessage.notification!!.title
            // A null or empty title falls back to the app name.
            builder.setContentTitle(if (StringUtils.isEmpty(title)) getString(R.string.hbx_app_name) else title)
                .setContentText(notificationMessage.message)

            val intent = Intent(this@HbxMessagingService, MainActivity::class.java)
            intent.putExtra("message", notificationMessage)
            // Tags the intent with "foreground"; the data-only path sets "background" under the
            // same key.
            intent.putExtra(getReceivedFromKey(), "foreground")
            if (remoteMessage.data.containsKey("type")) {
                intent.putExtra(
                    "type",
                    remoteMessage.data["type"] as String
                )
            }
            // Every notification-payload intent uses request code 0. Android matches
            // PendingIntents by request code and intent, ignoring extras, so these share one
            // PendingIntent whose handling depends on getPendingIntentFlags.
            val pi = PendingIntent.getActivity(
                this@HbxMessagingService.application,
                0,
                intent,
                HbxMainApplication.getPendingIntentFlags()
            )
            builder.setContentIntent(pi)

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Notifications are not permitted; nothing is posted.
                return
            }
            // notificationId is a unique int for each notification

            NotificationManagerCompat.from(this@HbxMessagingService).notify(nextNotificationId(), builder.build())
        }

        // Reached when foreground is false or after posting. A denied permission inside the
        // foreground branch returns before this line, so no event is sent in that case.
        dispatchCloudEvent(notificationMessage)
        return
    }

    // Data-only path: every field is read from the data map, and any of them may be null.
    val data = remoteMessage.data
        var title = data["title"]
    val message =
        data["message"]
    var link =
        data["link"]
    val imageLink =
        data["link_image"]
    val type = data["type"]

    if (TextUtils.isEmpty(title)) {
        title = getString(R.string.hbx_app_name)
    }

    // A data message without "message" is dropped entirely: no notification and no event.
    if (TextUtils.isEmpty(message)) {
        Log.w(
            TAG,
            "missing message in received notification data"
        )
        return
    }

    // A missing link becomes "" so that the events built below receive an empty string rather than
    // null.
    if (TextUtils.isEmpty(link)) {
        Log.w(TAG, "missing link in received notification data")
        link = ""
    }

    val newMessage = NotificationMessage()
        .setMessage(message)
            // Link and type are set only when non-empty, so the "" assigned above leaves the link
            // unset on this message.
            if (!TextUtils.isEmpty(link)) {
                newMessage.setLink(link)
            }
            if (!TextUtils.isEmpty(type)) {
                newMessage.setType(NotificationMessage.MessageType.getMessageTypeByName(type))
            }

    val intent2 = Intent(this@HbxMessagingService, MainActivity::class.java)
    intent2.putExtra("message", newMessage)
    intent2.putExtra(getReceivedFromKey(), "background")
    if (remoteMessage.data.containsKey("type")) {
        intent2.putExtra("type", remoteMessage.data["type"] as String)
    }
    // Using nextNotificationId() as the request code consumes one counter value. If the counter
    // holds 5, this PendingIntent uses 5 and the notification posted later uses 6, so each data
    // message gets its own PendingIntent.
    val appIntent = PendingIntent.getActivity(
        getApplication(),
        nextNotificationId(),
        intent2,
        HbxMainApplication.getPendingIntentFlags()
    )
    val builder = NotificationCompat.Builder(
        this,
        channelId
    )
        .setSmallIcon(R.mipmap.ic_launcher)
        .e(true)
        .n(getString(R.string.default_notification_channel))
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(appIntent)
    // Without an image link, the notification is posted at once with the launcher icon and then
    // the event is dispatched.
    if (TextUtils.isEmpty(imageLink)) {
        builder
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    getResources(),
                    R.mipmap.ic_launcher
                )
            )
            .setStyle(
                NotificationCompat.BigTextStyle()
            )
        showNotification(builder)

        // The dispatched event always has type Internal, whatever the data "type" was.
        val messageToPost = NotificationMessage()
            .setMessage(message)
            .setLink(link)
            .setType(NotificationMessage.MessageType.Internal)

        dispatchCloudEvent(messageToPost)
    } else {
        // Captured for use inside the anonymous Glide target, where this refers to the target.
        val that = this
        val finalMessage = message
        val finalLink = link

        // The Glide load is started on the main thread. The notification and event are posted only
        // when one of the two callbacks runs, after this method has already returned.
        AndroidSchedulers.mainThread().scheduleDirect {
            Glide.with(that).asBitmap().load(imageLink).into(
                object : SimpleTarget<Bitmap>() {
                    // A successful load shows the picture; a failed image download falls back
                    // to the launcher icon.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The downloaded bitmap becomes the large icon and the big-picture image.
                        builder
                            .setLargeIcon(resource)
                            .setStyle(
                                NotificationCompat.BigPictureStyle()
                                    .i(resource)
                                    .h(resource)
                                    .j(finalMessage)
                            )
                        that.showNotification(builder)

                        val messageToPost = NotificationMessage()
                            .setMessage(finalMessage)
                            .setLink(finalLink)
                            .setType(NotificationMessage.MessageType.Internal)

                        that.dispatchCloudEvent(messageToPost)
                    }

                    // On failure, the notification is shown the same way as when no image link was
                    // given.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        builder
                            .setLargeIcon(BitmapFactory.decodeResource(that.getResources(), R.mipmap.ic_launcher))
                            .setStyle(NotificationCompat.BigTextStyle())
                        that.showNotification(builder)

                        val messageToPost = NotificationMessage()
                            .setMessage(finalMessage)
                            .setLink(finalLink)
                            .setType(NotificationMessage.MessageType.Internal)

                        that.dispatchCloudEvent(messageToPost)
                    }
                }
            )
        }
    }
    }

    /**
     * Synchronized so that concurrent callers on this instance cannot read the same value. apply()
     * updates the in-memory preferences immediately, so the next call sees the incremented value
     * even before it is written to disk.
     */
    @Synchronized
    private fun nextNotificationId(): Int {
        val settings = PreferenceManager.getDefaultSharedPreferences(this)
        // With nothing stored, the default is 1: the first call returns 1 and stores 2.
        val notificationId = settings.getInt("com.hbx.preferences.notificationId", 1)
        val settingsEditor = settings.edit()
        settingsEditor.putInt("com.hbx.preferences.notificationId", notificationId + 1)
        settingsEditor.apply()
        return notificationId
    }

    override fun onCreate() {
        super.onCreate()
        // Must be set before the channel lookup below, which uses this id.
        this.channelId = getString(R.string.default_notification_channel)

        this.userConfigHelper = UserConfigHelper.getInstance(this)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Create the NotificationChannel, but only on API 26+
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Looked up first so that the channel is created only when none exists under this id
            // yet.
            val channel = notificationManager.getNotificationChannel(this.channelId)
            if (channel == null) {
                val name = getString(R.string.general_notification_name)
                val description = getString(R.string.general_notification_description)
                val mChannel: NotificationChannel =
                    NotificationChannel(this.channelId, name, importance)
                mChannel.description = description
                mChannel.enableLights(true)
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                mChannel.lightColor = Color.WHITE
                mChannel.enableVibration(true)
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    /**
     * Every incoming message goes through sendNotificationWithRemoteMessage, whether or not it has
     * a notification payload.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(TAG, "onMessageReceived")

        sendNotificationWithRemoteMessage(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Log.d(TAG, "refreshed token")

        // Requires userConfigHelper, which is assigned in onCreate.
        userConfigHelper.updatePushToken(token)
    }

    companion object {
        private const val TAG = "HbxMessagingService"
        private const val receivedFromKey: String = "receivedFrom"

        /**
         * Both intent paths use this key for the "foreground" or "background" tag.
         */
        fun getReceivedFromKey(): String {
            return receivedFromKey
        }
    }
}
