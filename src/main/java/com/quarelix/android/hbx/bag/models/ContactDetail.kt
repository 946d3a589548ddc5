/*
 * Parcelable contact details whose toString builds a display string from email and phone, treating
 * null as empty and skipping empty parts.
 */
package com.quarelix.android.hbx.bag.models

import android.os.Parcel
import android.os.Parcelable

data class ContactDetail(
        var emailAddress: String? = null,
        var phoneNum: String? = null,
        private val userEmail: String? = null
): Parcelable {
    /**
     * Read order must match writeToParcel: email, phone, then userEmail.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    private fun emailOrBlank() = emailAddress ?: ""
    private fun phoneOrBlank() = phoneNum ?: ""

    override fun toString() = when {
        emailOrBlank().isNotEmpty() && phoneOrBlank().isNotEmpty() -> "${this.emailOrBlank()}\n${this.phoneOrBlank()}"
        emailOrBlank().isNotEmpty() -> emailOrBlank()
        phoneOrBlank().isNotEmpty() -> phoneOrBlank()
        else -> ""
    }

    companion object CREATOR: Parcelable.Creator<ContactDetail> {
        override fun createFromParcel(parcel: Parcel): ContactDetail = ContactDetail(parcel)
        override fun newArray(size: Int): Array<ContactDetail?> = arrayOfNulls(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(emailAddress)
            writeString(phoneNum)
            writeString(userEmail)
        }
    }

    override fun describeContents(): Int = 0
}
