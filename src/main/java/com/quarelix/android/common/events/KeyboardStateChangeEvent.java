package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Describes a Device keyboard state change.
 *
 */
public final class KeyboardStateChangeEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = 2224902048152071481L;

    /** The current keyboard state */
    KeyboardChange keyboardChange;

    public KeyboardStateChangeEvent() {
        this.eventType = EventType.KeyboardStateChanged;
        // Defaults to Hide, so a new event never holds a null state.
        this.keyboardChange = KeyboardChange.Hide;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Stores the index (1 or 2), not the ordinal; a null keyboardChange would throw here.
        out.writeInt(keyboardChange.index());
    }

    public static final Creator<KeyboardStateChangeEvent> CREATOR = new Creator<KeyboardStateChangeEvent>() {
        @Override
        public KeyboardStateChangeEvent createFromParcel(Parcel in) {
            return new KeyboardStateChangeEvent(in);
        }

        @Override
        public KeyboardStateChangeEvent[] newArray(int size) {
            return new KeyboardStateChangeEvent[size];
        }
    };

    protected KeyboardStateChangeEvent(Parcel in) {
        // base class constructor
        super(in);

        // after the super call we expect the keyboard state (Integer) as the second item of our data container
        this.keyboardChange = KeyboardChange.fromIndex(in.readInt());
    }
}
