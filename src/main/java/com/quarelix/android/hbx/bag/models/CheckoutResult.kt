/*
 * Parcelable result of a checkout, carrying an order number and a contact email, both nullable.
 */
package com.quarelix.android.hbx.bag.models

import android.os.Parcel
import android.os.Parcelable

data class CheckoutResult(
        val orderNum: String?,
        val contactEmail: String?
): Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, orderNum first and then
     * contactEmail; swapping either side would swap the values.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    companion object CREATOR: Parcelable.Creator<CheckoutResult> {
        override fun createFromParcel(parcel: Parcel): CheckoutResult {
            return CheckoutResult(parcel)
        }
        override fun newArray(size: Int): Array<CheckoutResult?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(orderNum)
            writeString(contactEmail)
        }
    }

    override fun describeContents(): Int = 0
}
