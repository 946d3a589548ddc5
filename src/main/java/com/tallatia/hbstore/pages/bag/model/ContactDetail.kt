/*
 * Holds contact details that can be passed between Android components as a Parcelable. The class
 * also provides its own field-by-field equality and a display string built from the email and
 * phone.
 */
package com.tallatia.hbstore.pages.bag.model

import android.os.Parcel
import android.os.Parcelable

class ContactDetail(
    private var emailAddress: String? = null,
    private var phoneNum: String? = null,
    private var userEmail: String? = null
) : Parcelable {

    private val emailAddressOrEmpty: String
        get() = emailAddress ?: ""

    private val phoneNumOrEmpty: String
        get() = phoneNum ?: ""

    /**
     * Reads the three strings in the same order that writeToParcel writes them. If the two orders
     * differ, values end up in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emailAddress)
        parcel.writeString(phoneNum)
        parcel.writeString(userEmail)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactDetail) return false

        // Equality compares all three fields, including userEmail, even though toString never
        // shows it.
        if (emailAddress != other.emailAddress) return false
        if (phoneNum != other.phoneNum) return false
        if (userEmail != other.userEmail) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the hash, so a field set to null hashes the same way however it
        // became null.
        var result = emailAddress?.hashCode() ?: 0
        result = 31 * result + (phoneNum?.hashCode() ?: 0)
        result = 31 * result + (userEmail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return if (emailAddressOrEmpty.isNotEmpty() && phoneNumOrEmpty.isNotEmpty()) {
            "$emailAddressOrEmpty\n$phoneNumOrEmpty"
        } else
            if (emailAddressOrEmpty.isNotEmpty()) {
                emailAddressOrEmpty
            } else
                if (phoneNumOrEmpty.isNotEmpty()) {
                    phoneNumOrEmpty
                } else {
                    ""
                }
    }

    /**
     * The companion object is named CREATOR because Android's Parcelable mechanism looks for a
     * creator under that name.
     */
    companion object CREATOR : Parcelable.Creator<ContactDetail> {
        override fun createFromParcel(parcel: Parcel): ContactDetail {
            return ContactDetail(parcel)
        }

        override fun newArray(size: Int): Array<ContactDetail?> {
            return arrayOfNulls(size)
        }
    }
}
