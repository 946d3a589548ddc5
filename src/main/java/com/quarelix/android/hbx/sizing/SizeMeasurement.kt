/*
 * Holds one set of body measurements, filled by Gson from JSON keys or rebuilt from a Parcel. Gson
 * uses the no-argument constructor, so any key missing from the JSON leaves its field at 0 or 0.0.
 * writeToParcel and the Parcel constructor work as a pair and must stay in step.
 */
package com.quarelix.android.hbx.sizing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SizeMeasurement() : Serializable, Parcelable {
    @SerializedName("shoulder")
    var shoulder = 0.0

    @SerializedName("waist")
    var waist = 0.0

    @SerializedName("outsideLeg")
    var outsideLeg = 0.0

    @SerializedName("weight")
    var weight = 0.0

    @SerializedName("height")
    var height = 0.0

    @SerializedName("id")
    private var id = 0

    @SerializedName("chest")
    var chest = 0.0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id first, then the doubles in an order that differs from the declaration order. The
     * Parcel constructor reads in exactly this order, so adding or moving a field means changing
     * both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeDouble(this.chest)
        dest.writeDouble(this.shoulder)
        dest.writeDouble(this.waist)
        dest.writeDouble(this.outsideLeg)
        dest.writeDouble(this.weight)
        dest.writeDouble(this.height)
    }

    constructor(parcel: Parcel) : this() {
        this.id = parcel.readInt()
        this.chest = parcel.readDouble()
        this.shoulder = parcel.readDouble()
        this.waist = parcel.readDouble()
        this.outsideLeg = parcel.readDouble()
        this.weight = parcel.readDouble()
        this.height = parcel.readDouble()
    }

    companion object CREATOR : Parcelable.Creator<SizeMeasurement> {
        override fun createFromParcel(parcel: Parcel): SizeMeasurement {
            return SizeMeasurement(parcel)
        }

        override fun newArray(size: Int): Array<SizeMeasurement?> {
            return arrayOfNulls(size)
        }
    }
}
