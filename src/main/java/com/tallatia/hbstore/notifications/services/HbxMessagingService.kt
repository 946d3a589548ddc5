/*
 * Receives Firebase Cloud Messaging pushes and turns them into status-bar notifications and in-app
 * messages, which are posted to GenericUserAction on the main thread. onCreate runs first. It
 * replaces the channel id with a resource value, creates the channel on Android O and later, and
 * sets the userConfigHelper that onNewToken uses. Messages with a notification payload only go
 * in-app. Data-only messages build a notification whose tap opens MainActivity with the message,
 * and they load an image with Glide first when one is given. Notification ids and PendingIntent
 * request codes both come from one counter kept in the default SharedPreferences.
 */
package com.tallatia.hbstore.notifications.services

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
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
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.rx.GenericUserAction
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers

class HbxMessagingService : FirebaseMessagingService() {

    /**
     * Replaced in onCreate by the default_notification_channel string, which is also used as the
     * group key, so the channel and the builders share one id.
     */
    private var defaultChannelId: String = "com.hbx.notifications.channels.default.id"

    /**
     * Set in onCreate, which the service runs before callbacks such as onNewToken.
     */
    private lateinit var userConfigHelper: UserConfigHelper

    companion object {
        /**
         * Intent extra key that marks how MainActivity was launched; data-only notifications set
         * it to "background". getSourceKey lets other classes read the same key.
         */
        private val SOURCE_EXTRA_KEY = "receivedFrom"

        fun getSourceKey() : String {
            return SOURCE_EXTRA_KEY
        }

        /**
         * Used by the Handler path of dispatchOnMainThread; the main-thread path calls
         * GenericUserAction directly, to the same effect.
         */
        private fun postToUserAction(notificationMessage: NotificationMessage) {
            val genericUserAction = GenericUserAction.getInstance()
            genericUserAction.postNotification(notificationMessage)
        }

        /**
         * Takes the service as context so the Glide callbacks can reach its private notify and
         * dispatch methods. The caller schedules this on the main thread, where Glide's into()
         * must be called.
         */
        private fun loadImageAndNotify(context: HbxMessagingService, imageUrl : String?, builder : NotificationCompat.Builder,
                                       body : String?, link : String?) {

            Glide.with(context).asBitmap().load(imageUrl).into(object : SimpleTarget<Bitmap>() {
                // A loaded image is shown as the picture; if loading fails the launcher icon is
                // used, and the notification and in-app message are still sent.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // One bitmap serves as the large icon, the expanded picture and the large icon
                    // while expanded; body becomes the summary line under the picture.
                    builder.setLargeIcon(resource)
                            .setStyle(NotificationCompat.BigPictureStyle()
                                    .bigPicture(resource)
                                    .bigLargeIcon(resource)
                                    .setSummaryText(body)
                            )
                    notifyAndDispatch(context, builder, body, link)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // Matches the no-image branch of sendNotificationWithRemoteMessage, so a
                    // failed load looks like a message sent without an image.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                            .setStyle(NotificationCompat.BigTextStyle())
                    notifyAndDispatch(context, builder, body, link)
                }
            })
        }

        /**
         * Posts the system notification first, then sends the in-app copy. That copy is always
         * typed Internal rather than taking the push's type, and it is sent even when notification
         * permission is missing.
         */
        private fun notifyAndDispatch(context: HbxMessagingService, builder : NotificationCompat.Builder,
                                      body : String?, link : String?) {
            notifyBuilder(context, builder)
            val notificationMessage = NotificationMessage()
                    .setMessage(body)
                    .setLink(link)
                    .setType(NotificationMessage.MessageType.Internal)
            dispatchMessage(context, notificationMessage)
        }

        /**
         * This method and notifyBuilder are bridges from the companion to the service's private
         * instance methods.
         */
        private fun dispatchMessage(context: HbxMessagingService, message : NotificationMessage) {
            context.dispatchOnMainThread(message)
        }

        private fun notifyBuilder(context: HbxMessagingService, builder : NotificationCompat.Builder) {
            context.notifyWithBuilder(builder)
        }
    }


    override fun onCreate() {
        super.onCreate()
        defaultChannelId = this.getString(R.string.default_notification_channel)
        userConfigHelper = UserConfigHelper.create(this)

        // Create channel to show notifications.
        val defaultNotificationChannelId = defaultChannelId
        // N_MR1 is API 25, so channels are created only on API 26 and later, where
        // NotificationChannel exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created once; later starts find it registered and leave it as it is.
            if (notificationManager.getNotificationChannel(defaultNotificationChannelId) == null) {
                val notificationChannel = NotificationChannel(defaultNotificationChannelId,
                        getString(R.string.general_notification_name),
                        NotificationManager.IMPORTANCE_DEFAULT)
                        .apply {
                            description = getString(R.string.general_notification_description)
                            enableLights(true)
                            lightColor = Color.WHITE
                            enableVibration(true)
                        }
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }

    /**
     * Every message, with or without a notification payload, goes through
     * sendNotificationWithRemoteMessage after the superclass call.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        /**
         * React to firebase notifications here
         */
        this.sendNotificationWithRemoteMessage(remoteMessage)
    }

    /**
     * Only called when remoteMessage.notification is non-null, which the !! relies on. The
     * notification body is the default text, and a "message" data key overrides it: body "Hi" with
     * data message "Sale" gives "Sale". "link" and "type" are copied only when their keys are
     * present.
     */
    private fun buildNotificationMessage(remoteMessage: RemoteMessage): NotificationMessage {

        val notificationMessage = NotificationMessage()
        val notification = remoteMessage.notification
        notificationMessage.setMessage(notification!!.body)
        if (remoteMessage.data.containsKey("message")) {
            notificationMessage.setMessage(remoteMessage.data["message"])
        }

        if (remoteMessage.data.containsKey("link")) {
            notificationMessage.setLink(remoteMessage.data["link"])
        }

        if (remoteMessage.data.containsKey("type")) {
            notificationMessage.setType(NotificationMessage.MessageType.getMessageTypeByName(remoteMessage.data["type"]))
        }


        return notificationMessage

    }

    /**
     * GenericUserAction is posted to only from the main thread. On that thread the post happens at
     * once; otherwise a Handler on the main looper queues it, so this call returns before
     * delivery.
     */
    private fun dispatchOnMainThread(notificationMessage: NotificationMessage) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GenericUserAction.getInstance().postNotification(notificationMessage)
            return
        }

        val handler = Handler(Looper.getMainLooper())
        handler.post { postToUserAction(notificationMessage) }
    }

    /**
     * Without POST_NOTIFICATIONS granted, nothing is shown and no id is taken; callers still
     * dispatch the in-app message afterwards.
     */
    private fun notifyWithBuilder(builder: NotificationCompat.Builder) {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            return
        }

        // Each shown notification gets a fresh id, so it does not replace an earlier one.
        NotificationManagerCompat.from(this).notify(nextNotificationId(), builder.build())
    }

    private fun sendNotificationWithRemoteMessage(remoteMessage: RemoteMessage) {

        // Messages that carry a notification payload are handed straight to the app
        if (remoteMessage.notification != null) {
            // No status-bar notification is built on this path.
            this.dispatchOnMainThread(this.buildNotificationMessage(remoteMessage))
            return
        }


        /**
         * Data-only messages: build the status bar notification from the key/value data.
         * A notification needs at minimum a small icon, a title and detail text.
         */

        val data = remoteMessage.data
        // Each of these data keys may be missing, giving null.
        var title = data["title"]
        val body = data["message"]
        val link = data["link"]
        val imageUrl = data["link_image"]
        val type = data["type"]

        // A missing or empty title falls back to the app name.
        if(TextUtils.isEmpty(title)) {
            title = this.getString(R.string.hbx_app_name)
        }

        // With no message text, nothing is shown or dispatched.
        if (TextUtils.isEmpty(body)) {
            return
        }

        var deepLinkUrl = link

        // deepLinkUrl becomes "" instead of null. The in-app copy below therefore always gets a
        // non-null link, while the intent's message gets a link only when one was sent.
        if(TextUtils.isEmpty(deepLinkUrl)) {
            deepLinkUrl = ""
        }

        val notificationMessage = NotificationMessage()
        notificationMessage.setMessage(body)

        if(!TextUtils.isEmpty(deepLinkUrl)) {
            notificationMessage.setLink(deepLinkUrl)
        }

        if(!TextUtils.isEmpty(type)) {
            // The type name is resolved by getMessageTypeByName; when it is absent, the message
            // keeps whatever type NotificationMessage starts with.
            notificationMessage.setType(NotificationMessage.MessageType.getMessageTypeByName(type))
        }

        val mainActivityIntent = Intent(this, MainActivity::class.java)
        // prep message for main app
        mainActivityIntent.putExtra("message", notificationMessage)
        mainActivityIntent.putExtra(SOURCE_EXTRA_KEY, "background")

        // The raw type string is passed whenever the key exists, even if it is empty.
        if(remoteMessage.data.containsKey("type")) {
            mainActivityIntent.putExtra("type", remoteMessage.data["type"])
        }

        // A new request code per notification keeps each PendingIntent, and its message, apart.
        val pendingIntent = PendingIntent.getActivity(application, nextNotificationId(), mainActivityIntent, HbxMainApplication.pendingIntentFlags)

        // The PendingIntent above and a granted notify call each take an id from the counter. With
        // a stored value of 5, the request code is 5, the notification id is 6, and the counter is
        // left at 7.
        val builder = NotificationCompat.Builder(this,  defaultChannelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setGroup(this.getString(R.string.default_notification_channel))
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)

        // Without an image, the notification goes out at once with the launcher icon, and an
        // Internal in-app copy follows.
        if (TextUtils.isEmpty(imageUrl)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    .setStyle(NotificationCompat.BigTextStyle())
             notifyWithBuilder(builder)

            val notificationMessageInternal = NotificationMessage()
                     .setMessage(body)
                     .setLink(deepLinkUrl)
                     .setType(NotificationMessage.MessageType.Internal)
             this.dispatchOnMainThread(notificationMessageInternal)

             return
        }

         val context = this
         // onMessageReceived runs off the main thread, and Glide must start there, so the load is
         // posted to the main thread. Notify and dispatch then happen in the Glide callbacks.
         AndroidSchedulers.mainThread().scheduleDirect(Runnable {
             loadImageAndNotify(context, imageUrl, builder, body, deepLinkUrl)
         })
    }

    @Synchronized
    private fun nextNotificationId(): Int {
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Start at 1 when no id has been stored yet
        var id = defaultPreferences.getInt("com.hbx.preferences.notificationId", 1)
        // Grab and increment
        val editor = defaultPreferences.edit()
        editor.putInt("com.hbx.preferences.notificationId", (id + 1))
        // Apply the edits!
        editor.apply()

        // Returns the value read, not the incremented one, so the first call ever returns 1.
        return id
    }

    /**
     * The token is only stored locally; nothing here sends it anywhere.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // store token locally
        userConfigHelper.setFirebaseInstanceToken(token)
    }
}
