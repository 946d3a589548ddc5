/*
 * Wraps a received notification message in a BaseEvent tagged CloudMessageReceived, so it can
 * travel as a Parcelable or a Serializable. writeToParcel writes the base data first and then the
 * message through Java serialization. The Parcel constructor, which CREATOR calls when a Parcel is
 * unmarshalled, reads them back in that same order.
 */
package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarelix.android.common.notifications.models.NotificationMessage;

import java.io.Serializable;

/**
 * Event describing that a push notification has been received by our application.
 *
 */
public final class CloudMessageReceivedEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = 6829294901449633956L;

    /** The message data retrieved from the cloud messaging service */
    NotificationMessage notificationMessage = null;

    public CloudMessageReceivedEvent() {
        this.eventType = EventType.CloudMessageReceived;
        // A default event carries an empty message object, not null.
        this.notificationMessage = new NotificationMessage();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSerializable(this.notificationMessage);
    }

    public static final Creator<CloudMessageReceivedEvent> CREATOR = new Creator<CloudMessageReceivedEvent>() {
        @Override
        public CloudMessageReceivedEvent createFromParcel(Parcel in) {
            return new CloudMessageReceivedEvent(in);
        }

        @Override
        public CloudMessageReceivedEvent[] newArray(int size) {
            return new CloudMessageReceivedEvent[size];
        }
    };

    protected CloudMessageReceivedEvent(Parcel in) {
        // base class constructor
        super(in);

        // The cast expects a NotificationMessage at this position, so any change to the write
        // order must be mirrored here or reading will fail.
        this.notificationMessage = (NotificationMessage) in.readSerializable();
    }
}
