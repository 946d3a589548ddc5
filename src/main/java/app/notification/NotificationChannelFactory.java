/*
 * Builds a NotificationChannel from an id, a display name and an importance level, passing all
 * three straight to the platform constructor.
 */
package app.notification;

import android.app.NotificationChannel;

/**
 * Helper for NotificationChannel creation.
 */
public final class NotificationChannelFactory {

    public static NotificationChannel newNotificationChannel(String id, CharSequence name,
            int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
