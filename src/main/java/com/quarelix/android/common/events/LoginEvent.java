/*
 * Parcelable login event that records whether login succeeded, written as one byte after the base
 * event's fields.
 */
package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public
class LoginEvent extends BaseEvent {

    boolean success = false;

    public static final Creator<LoginEvent> CREATOR
            = new Creator<LoginEvent>() {
        public LoginEvent createFromParcel(Parcel in) {
            return new LoginEvent(in);
        }

        public LoginEvent[] newArray(int size) {
            return new LoginEvent[size];
        }
    };

    public LoginEvent() {
        eventType = EventType.Login;
    }

    protected LoginEvent(Parcel in) {
        super(in);
        // Fields are read in the same order writeToParcel writes them: base fields first, then one
        // byte, where any positive value means success.
        this.success = in.readByte() > 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (success ? 1 : 0));
    }
}
