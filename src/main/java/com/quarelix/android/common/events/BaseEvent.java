/*
 * Base of the app's parcelable and serializable events, defaulting to NoEvent. The type goes into
 * a parcel first, as its index, and the parcel constructor reads it back first, so a subclass must
 * write its own fields after super.writeToParcel and read them after super(in), in the same order.
 */
package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The base of the app's events: carries the event type; subclasses write their own data after it.
 */
public abstract class BaseEvent implements Serializable, Parcelable {

    /** The type of this event. */
    protected EventType eventType = EventType.NoEvent;

    public BaseEvent() {
    }

    protected BaseEvent(Parcel in) {
        this.eventType = EventType.fromIndex(in.readInt());
    }

    public EventType getType() {
        return eventType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(eventType.index());
    }
}
