/*
 * Marks a scroll-to-top request carrying nothing beyond BaseEvent. Both constructors fix eventType
 * to ScrollToTopRequest. It can cross process boundaries as a Parcelable, rebuilt through CREATOR,
 * or be serialized with a fixed serialVersionUID.
 */
package com.quarelix.android.common.events

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class ScrollToTopRequestEvent
    : BaseEvent, Serializable, Parcelable {

    constructor() : super() {
        eventType = EventType.ScrollToTopRequest
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Reassigned after the BaseEvent parcel constructor runs, so restored instances always
        // carry this type.
        eventType = EventType.ScrollToTopRequest
    }

    companion object {

        private const val serialVersionUID = 8590012295128381339L

        @JvmField
        val CREATOR: Parcelable.Creator<ScrollToTopRequestEvent> = object : Parcelable.Creator<ScrollToTopRequestEvent> {

            override fun createFromParcel(parcel: Parcel): ScrollToTopRequestEvent {
                return ScrollToTopRequestEvent(parcel)
            }

            override fun newArray(size: Int): Array<ScrollToTopRequestEvent?> {
                return arrayOfNulls(size)
            }
        }
    }

}
