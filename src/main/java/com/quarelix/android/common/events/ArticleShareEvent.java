package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.quarelix.android.common.articles.models.ArticleShareRequest;

import java.io.Serializable;

/**
 * Provides article sharing event and its metadata.
 *
 */
public final class ArticleShareEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = -6251822410035531283L;

    /** The metatdata for a share action */
    protected ArticleShareRequest shareRequest = null;


    /**
     * shareRequest starts null, so writeToParcel serializes null until a request is assigned.
     */
    public ArticleShareEvent() {
        this.eventType = EventType.ArticleShareRequested;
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
        // Written after the base class data; any reader must read the base fields first, then this
        // object.
        out.writeSerializable(this.shareRequest);
    }

    /** Parcelable creator */
    public static final Creator<ArticleShareEvent> CREATOR = new Creator<ArticleShareEvent>() {

        public ArticleShareEvent createFromParcel(Parcel in) {
            return new ArticleShareEvent(in);
        }


        public ArticleShareEvent[] newArray(int size) {
            return new ArticleShareEvent[size];
        }

    };


    /** The Parcelable constructor */
    public ArticleShareEvent(Parcel in) {
        super(in);
        // Read in the order writeToParcel wrote: base fields first, then the share request.
        this.shareRequest = (ArticleShareRequest) in.readSerializable();
    }

}
