/*
 * Requests a change to the search button's visibility and carries a single flag that defaults to
 * visible. writeToParcel stores the flag as one byte after BaseEvent's own data. The Parcel
 * constructor, which CREATOR invokes, reads that byte back from the same position.
 */
package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Event commanding the visibility of a tool bar search button to be changed.
 *
 */
public class SearchButtonVisibilityChangeRequestEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = -8220568834805267131L;

    boolean isVisible;

    public SearchButtonVisibilityChangeRequestEvent() {
        this.eventType = EventType.SearchButtonVisibilityChangeRequest;
        this.isVisible = true;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (isVisible ? 1 : 0));
    }

    public static final Creator<SearchButtonVisibilityChangeRequestEvent> CREATOR = new Creator<SearchButtonVisibilityChangeRequestEvent>() {
        @Override
        public SearchButtonVisibilityChangeRequestEvent createFromParcel(Parcel in) {
            return new SearchButtonVisibilityChangeRequestEvent(in);
        }

        @Override
        public SearchButtonVisibilityChangeRequestEvent[] newArray(int size) {
            return new SearchButtonVisibilityChangeRequestEvent[size];
        }
    };

    public SearchButtonVisibilityChangeRequestEvent(Parcel in) {
        // base class constructor
        super(in);

        // Any nonzero byte reads as visible, so the 1/0 encoding round-trips: true is written as
        // byte 1, and 1 != 0 gives true.
        this.isVisible = in.readByte() != 0;
    }

}
