/*
 * Holds a contact detail, shipping and billing addresses and a label in one Parcelable so they can
 * travel in an Intent or Bundle. Only contactDetail is written by writeToParcel and read back by
 * the private constructor, and only this class can set contactDetail and label.
 */
package com.quarelix.android.hbx.utils

import android.os.Parcel
import android.os.Parcelable
import com.quarelix.android.hbx.bag.models.ContactDetail
import com.quarelix.android.hbx.revamp.address.AddressModel

class VolatileSessionStorage() : Parcelable {

  var contactDetail: ContactDetail? = null
    private  set

  var shippingAddress: AddressModel? = null
  var billingAddress: AddressModel? = null

  var label: String? = null
    private  set

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<VolatileSessionStorage> = object : Parcelable.Creator<VolatileSessionStorage> {
      override fun createFromParcel(source: Parcel): VolatileSessionStorage = VolatileSessionStorage(source)
      override fun newArray(size: Int): Array<VolatileSessionStorage?> = arrayOfNulls(size)
    }
  }

  /**
   * Reads the single value that writeToParcel wrote; both sides must keep the same fields in the
   * same order.
   */
  private constructor(parcel: Parcel) : this() {
    contactDetail = parcel.readParcelable<ContactDetail>(ContactDetail::class.java.classLoader)
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(contactDetail, 0)
  }

  override fun describeContents(): Int {
    return 0
  }
}
