/*
 * Carries the cart reminder settings that Gson reads from JSON (an on/off flag, a wait time in
 * seconds, a title and a body) and passes them between Android components as a Parcelable.
 * Equality and hashing cover all four values.
 */
package com.quarelix.android.hbx.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CartReminder(
    @SerializedName("enabled")
    private var enabled: Boolean = false,
    @SerializedName("promptWaitTime")
    private var promptWaitTimeInSec: Int = 60 * 60,
    @SerializedName("reminderTitle")
    private var reminderTitle: String? = "",
    @SerializedName("reminderBody")
    private var reminderBody: String? = ""
) : Parcelable {

  /**
   * Reads the values back in the exact order writeToParcel writes them: flag byte, wait int,
   * title, body. Any non-zero byte counts as enabled.
   */
  constructor(parcel: Parcel) : this(
      parcel.readByte() != 0.toByte(),
      parcel.readInt(),
      parcel.readString(),
      parcel.readString()) {

  }

  override fun describeContents(): Int {
    // Returns 0 because the parcel holds no file descriptors.
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CartReminder) return false

    if (enabled != other.enabled) return false
    if (promptWaitTimeInSec != other.promptWaitTimeInSec) return false
    if (reminderTitle != other.reminderTitle) return false
    if (reminderBody != other.reminderBody) return false

    return true
  }

  override fun hashCode(): Int {
    var result = enabled.hashCode()
    result = 31 * result + promptWaitTimeInSec.hashCode()
    // A null title or body adds 0 instead of throwing.
    result = 31 * result + (reminderTitle?.hashCode() ?: 0)
    result = 31 * result + (reminderBody?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "CartReminder(enabled=$enabled, promptWaitTimeInSec=$promptWaitTimeInSec, reminderTitle=$reminderTitle, reminderBody=$reminderBody)"
  }


  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeByte(if (enabled) 1 else 0)
    // The wait time is written as a plain Int in seconds; its default is 60 * 60 = 3600, one hour.
    parcel.writeInt(promptWaitTimeInSec)
    parcel.writeString(reminderTitle)
    parcel.writeString(reminderBody)
  }

  companion object CREATOR : Parcelable.Creator<CartReminder> {
    override fun createFromParcel(parcel: Parcel): CartReminder {
      return CartReminder(parcel)
    }

    override fun newArray(size: Int): Array<CartReminder?> {
      return arrayOfNulls(size)
    }
  }


}
