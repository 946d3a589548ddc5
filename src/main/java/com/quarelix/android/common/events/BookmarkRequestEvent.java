package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.zensatix.sdk.api.requests.zensatix.bookmark.BookmarkRequest;

import java.io.Serializable;

/**
 * A user's bookmark request event.
 *
 */
public final class BookmarkRequestEvent extends BaseEvent implements Serializable, Parcelable  {

    private static final long serialVersionUID = -699245245875439939L;

    /** The data of the bookmark request */
    BookmarkRequest bookmarkRequest = null;

    /** The URL of the article we want to bookmark. */
    String articleUrl = "";

    /** The title of the article we want to bookmark. */
    String articleTitle = "";

    /**
     * The bookmark request stays null and the title and url empty until callers assign them.
     */
    public BookmarkRequestEvent() {
        eventType = EventType.BookmarkRequested;
        bookmarkRequest = null;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out   The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Only the bookmark request follows the base data; articleUrl and articleTitle are not
        // parcelled and come back as their empty defaults.
        out.writeSerializable(this.bookmarkRequest);
    }

    /** Parcelable creator */
    public static final Creator<BookmarkRequestEvent> CREATOR = new Creator<BookmarkRequestEvent>() {

        public BookmarkRequestEvent createFromParcel(Parcel in) {
            return new BookmarkRequestEvent(in);
        }


        public BookmarkRequestEvent[] newArray(int size) {
            return new BookmarkRequestEvent[size];
        }

    };


    /** The Parcelable constructor */
    public BookmarkRequestEvent(Parcel in) {
        // base class constructor
        super(in);

        // Must read in the same order writeToParcel wrote: base fields first, then this serialized
        // object.
        this.bookmarkRequest = (BookmarkRequest) in.readSerializable();
    }
}
