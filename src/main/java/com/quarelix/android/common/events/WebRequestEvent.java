/*
 * Carries a web page's title and url as a BaseEvent tagged WebRequestEvent, with both defaulting
 * to empty strings. writeToParcel appends the title and then the url after the base data, and the
 * Parcel constructor reads them back in the same order. Swapping the order on one side only would
 * exchange the two values.
 */
package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class WebRequestEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = 7687436815198557394L;

    /** The web page title. */
    String title = "";

    /** The web page url. */
    String url = "";

    public WebRequestEvent() {
        eventType = EventType.WebRequestEvent;
        this.title = "";
        this.url = "";
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.title);
        out.writeString(this.url);
    }

    protected WebRequestEvent(Parcel in) {
        // base class constructor
        super(in);

        // Sets the type again after the base constructor, so a restored event is always tagged
        // WebRequestEvent whatever the base constructor left in eventType.
        eventType = EventType.WebRequestEvent;
        title = in.readString();
        url = in.readString();
    }

    /** Parcelable creator */
    public static final Creator<WebRequestEvent> CREATOR = new Creator<WebRequestEvent>() {

        public WebRequestEvent createFromParcel(Parcel in) {
            return new WebRequestEvent(in);
        }


        public WebRequestEvent[] newArray(int size) {
            return new WebRequestEvent[size];
        }


    };

}
