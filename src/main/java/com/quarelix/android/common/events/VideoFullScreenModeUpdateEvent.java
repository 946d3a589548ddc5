/*
 * Reports whether video is playing full screen, with the flag defaulting to false. writeToParcel
 * writes BaseEvent's data and then the flag as an int, and the Parcel constructor reads them in
 * that order. describeContents returns 0, declaring no special objects.
 */
package com.quarelix.android.common.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Describes an event about video playing in full screen mode.
 *
 */
public class VideoFullScreenModeUpdateEvent extends BaseEvent implements Serializable, Parcelable {

    private static final long serialVersionUID = -6117372286187406411L;

    boolean isFullScreen = false;

    public VideoFullScreenModeUpdateEvent() {
        eventType = EventType.VideoFullScreenModeUpdateEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(isFullScreen ? 1 : 0);
    }

    public static final Creator<VideoFullScreenModeUpdateEvent> CREATOR = new Creator<VideoFullScreenModeUpdateEvent>() {
        @Override
        public VideoFullScreenModeUpdateEvent createFromParcel(Parcel in) {
            return new VideoFullScreenModeUpdateEvent(in);
        }

        @Override
        public VideoFullScreenModeUpdateEvent[] newArray(int size) {
            return new VideoFullScreenModeUpdateEvent[size];
        }
    };

    public VideoFullScreenModeUpdateEvent(Parcel in) {
        // base class constructor
        super(in);

        // Only positive ints read as true. Since writeToParcel stores 1 or 0, true goes 1 → 1 > 0
        // → true and false goes 0 → false.
        isFullScreen = in.readInt() > 0;

    }


}
