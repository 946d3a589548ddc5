package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Describes a Device orientation state change.
 *
 */
public final class DeviceOrientationChangeEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = 2594561115753638423L;

    /** The current device orientation state */
    protected int newOrientation;

    /**
     * Orientation 0 is the default until a real state is assigned.
     */
    public DeviceOrientationChangeEvent() {
        eventType = EventType.DeviceOrientationChanged;
        newOrientation = 0;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A single int follows the base data; the Parcel constructor reads it back in the same
        // position.
        out.writeInt(newOrientation);
    }

    public static final Creator<DeviceOrientationChangeEvent> CREATOR = new Creator<DeviceOrientationChangeEvent>() {
        @Override
        public DeviceOrientationChangeEvent createFromParcel(Parcel in) {
            return new DeviceOrientationChangeEvent(in);
        }

        @Override
        public DeviceOrientationChangeEvent[] newArray(int size) {
            return new DeviceOrientationChangeEvent[size];
        }
    };

    /**
     * Resets the event type after super(in), so this event keeps its own type whatever the base
     * read.
     */
    protected DeviceOrientationChangeEvent(Parcel in) {
        // base class constructor
        super(in);

        // The event type of this event is DeviceOrientationChanged. Assign it to the corresponding field.
        this.eventType = EventType.DeviceOrientationChanged;

        // after the super call we expect the orientation status (Integer) as the second item of our data container
        this.newOrientation = in.readInt();
    }
}
