/*
 * Holds a nullable order number and contact email, and makes them Parcelable so they can travel in
 * an Android Bundle or Intent.
 */
package com.tallatia.hbstore.pages.bag.model

import android.os.Parcel
import android.os.Parcelable

data class CheckoutResult(var orderNum: String?, var contactEmail: String?) : Parcelable {
    /**
     * Reads the order number and then the email, matching writeToParcel; if only one of the two
     * orders changes, the fields swap.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNum)
        parcel.writeString(contactEmail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR exposes the static CREATOR field that Android looks up when
     * it unparcels this class.
     */
    companion object CREATOR : Parcelable.Creator<CheckoutResult> {
        override fun createFromParcel(parcel: Parcel): CheckoutResult {
            return CheckoutResult(parcel)
        }

        override fun newArray(size: Int): Array<CheckoutResult?> {
            return arrayOfNulls(size)
        }
    }
}
