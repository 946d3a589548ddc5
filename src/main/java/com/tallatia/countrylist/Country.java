/*
 * Holds one country's display name and code, orders countries alphabetically by name, and writes
 * them to a Parcel so they can pass between Android components.
 */
package com.tallatia.countrylist;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable, Comparable<Country>{
    public String countryName;
    public String countryCode;

    @Override
    public int compareTo(Country another) {
        return this.countryName.compareTo(another.countryName);
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel in) {
            final Country country = new Country();
            // Reads the code first and then the name, matching the write order in writeToParcel;
            // changing one side alone would swap the two values.
            country.countryCode = in.readString();
            country.countryName = in.readString();
            return country;
        }

        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(countryName);
    }
}
