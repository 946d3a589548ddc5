/*
 * Holds one shipping address as a mutable value that Gson fills from JSON and that Android can
 * pass between components as a Parcel. Every property is nullable and defaults to null, so a
 * partial JSON object still yields an instance. The Parcel constructor and writeToParcel must stay
 * in step: values travel in declaration order, fifteen strings followed by one int. equals,
 * hashCode and toString all cover the same sixteen properties, so adding a property means updating
 * all five places.
 */
package com.quarelix.android.hbx.payment

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * JSON keys come from the annotations, not the property names: countryShortCode maps to
 * countryCode and postalCode to postcode, so renaming a property leaves the JSON format unchanged.
 */
class ShippingAddress(
		@SerializedName("firstName") var firstName: String? = null,
		@SerializedName("lastName") var lastName: String? = null,
		@SerializedName("countryCode") var countryShortCode: String? = null,
		@SerializedName("province") var province: String? = null,
		@SerializedName("provinceCode") var provinceCode: String? = null,
		@SerializedName("provinceName") var provinceName: String? = null,
		@SerializedName("city") var city: String? = null,
		@SerializedName("postcode") var postalCode: String? = null,
		@SerializedName("street") var street: String? = null,
		@SerializedName("phoneNumber") var phoneNumber: String? = null,
		@SerializedName("email") var email: String? = null,
		@SerializedName("company") var company: String? = null,
		@SerializedName("identificationNumber") var identificationNumber: String? = null,
		@SerializedName("identificationName") var identificationName: String? = null,
		@SerializedName("serviceAddressType") var serviceAddressType : String? = null,
		@SerializedName("serviceAddressId") var serviceAddressId : Int? = null
) : Parcelable {
	/**
	 * Rebuilds an address by reading in exactly the order writeToParcel writes. readInt always
	 * yields an Int, so a restored serviceAddressId is never null.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readInt())

	/**
	 * Writes the fifteen strings in constructor order, then the id. Inserting or moving a field
	 * here without the same change in the Parcel constructor shifts every later value into the
	 * wrong property.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(firstName)
		parcel.writeString(lastName)
		parcel.writeString(countryShortCode)
		parcel.writeString(province)
		parcel.writeString(provinceCode)
		parcel.writeString(provinceName)
		parcel.writeString(city)
		parcel.writeString(postalCode)
		parcel.writeString(street)
		parcel.writeString(phoneNumber)
		parcel.writeString(email)
		parcel.writeString(company)
		parcel.writeString(identificationNumber)
		parcel.writeString(identificationName)
		parcel.writeString(serviceAddressType)
		// A missing id is written as 0 and read back as 0
		parcel.writeInt(serviceAddressId ?: 0)
	}

	/**
	 * Returns 0 because the object holds no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Two addresses are equal only when all sixteen properties match, with null matching only
	 * null. The type check also rejects a null argument.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ShippingAddress) return false

		if (firstName != other.firstName) return false
		if (lastName != other.lastName) return false
		if (countryShortCode != other.countryShortCode) return false
		if (province != other.province) return false
		if (provinceCode != other.provinceCode) return false
		if (provinceName != other.provinceName) return false
		if (city != other.city) return false
		if (postalCode != other.postalCode) return false
		if (street != other.street) return false
		if (phoneNumber != other.phoneNumber) return false
		if (email != other.email) return false
		if (company != other.company) return false
		if (identificationNumber != other.identificationNumber) return false
		if (identificationName != other.identificationName) return false
		if (serviceAddressType != other.serviceAddressType) return false
		if (serviceAddressId != other.serviceAddressId) return false

		return true
	}

	/**
	 * Folds the same sixteen properties as equals with a multiplier of 31, counting null as 0, so
	 * an address with every property null hashes to 0. Because every property is a var, changing
	 * one after using the address as a HashMap key or HashSet element leaves it filed under its
	 * old hash.
	 */
	override fun hashCode(): Int {
		var result = firstName?.hashCode() ?: 0
		result = 31 * result + (lastName?.hashCode() ?: 0)
		result = 31 * result + (countryShortCode?.hashCode() ?: 0)
		result = 31 * result + (province?.hashCode() ?: 0)
		result = 31 * result + (provinceCode?.hashCode() ?: 0)
		result = 31 * result + (provinceName?.hashCode() ?: 0)
		result = 31 * result + (city?.hashCode() ?: 0)
		result = 31 * result + (postalCode?.hashCode() ?: 0)
		result = 31 * result + (street?.hashCode() ?: 0)
		result = 31 * result + (phoneNumber?.hashCode() ?: 0)
		result = 31 * result + (email?.hashCode() ?: 0)
		result = 31 * result + (company?.hashCode() ?: 0)
		result = 31 * result + (identificationNumber?.hashCode() ?: 0)
		result = 31 * result + (identificationName?.hashCode() ?: 0)
		result = 31 * result + (serviceAddressType?.hashCode() ?: 0)
		result = 31 * result + (serviceAddressId?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "ShippingAddress(firstName=$firstName, lastName=$lastName, countryShortCode=$countryShortCode, province=$province, provinceCode=$provinceCode, provinceName=$provinceName, city=$city, postalCode=$postalCode, street=$street, phoneNumber=$phoneNumber, email=$email, company=$company, identificationNumber=$identificationNumber, identificationName=$identificationName, serviceAddressType=$serviceAddressType, serviceAddressId=$serviceAddressId)"
	}


	/**
	 * The Android framework looks up this creator through the static CREATOR field that this named
	 * companion object produces. newArray returns an array of nulls for the framework to fill.
	 */
	companion object CREATOR : Parcelable.Creator<ShippingAddress> {
		override fun createFromParcel(parcel: Parcel): ShippingAddress {
			return ShippingAddress(parcel)
		}

		override fun newArray(size: Int): Array<ShippingAddress?> {
			return arrayOfNulls(size)
		}
	}
}
