/*
 * Holds the result of a measurement lookup, read from JSON by Gson, along with its error messages,
 * and carries it between Android components as a Parcel. The write path and the read path must
 * keep the same field order.
 */
package com.quarelix.android.hbx.sizing

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class MeasurementResponse() : Serializable, Parcelable {

    @SerializedName("measurements")
    private var measurements: SizeMeasurement? = null

    @SerializedName("errors")
    var errors = ArrayList<String>()

    /**
     * True when at least one error message is present. An empty list means no errors were
     * returned.
     */
    fun hasErrors(): Boolean {
        return errors.size > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(this.errors)
        dest.writeParcelable(this.measurements, 0)
    }

    /**
     * errors is already an empty list here, because the property initializer runs in the primary
     * constructor, so readStringList fills it. Reads follow the order used in writeToParcel, and a
     * null measurements value reads back as null.
     */
    constructor(parcel: Parcel) : this() {
        parcel.readStringList(this.errors)
        this.measurements =
            parcel.readParcelable(SizeMeasurement::class.java.classLoader)
    }

    companion object CREATOR : Parcelable.Creator<MeasurementResponse> {
        override fun createFromParcel(parcel: Parcel): MeasurementResponse {
            return MeasurementResponse(parcel)
        }

        override fun newArray(size: Int): Array<MeasurementResponse?> {
            return arrayOfNulls(size)
        }
    }
}
