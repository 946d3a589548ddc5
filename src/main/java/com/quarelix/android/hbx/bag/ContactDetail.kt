/*
 * A two-part contact value that can be sent between Android components as a Parcelable. The
 * constructor reads the two strings in the same order writeToParcel writes them.
 */
package com.quarelix.android.hbx.bag

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class ContactDetail(var first: String? = null,
                         var second: String? = null): Parcelable {

    constructor(parcel: Parcel): this(parcel.readString(), parcel.readString())

    /**
     * Both parts must be null or empty; if only one part is filled, neither this nor isComplete
     * holds.
     */
    fun isEmpty(): Boolean = TextUtils.isEmpty(first) && TextUtils.isEmpty(second)

    fun isComplete(): Boolean = !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)

    override fun toString(): String = "$first\n$second"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(first)
        parcel.writeString(second)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR: Parcelable.Creator<ContactDetail> {
        override fun createFromParcel(parcel: Parcel): ContactDetail = ContactDetail(parcel)

        override fun newArray(size: Int): Array<ContactDetail?> = arrayOfNulls(size)
    }
}
