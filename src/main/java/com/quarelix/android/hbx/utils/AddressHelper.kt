/*
 * Turns address models into display text and checks them. The format functions build multi-line
 * text in a SpannableStringBuilder. They cover the whole text with the regular Inter font, then
 * lay a second font span over the leading heading line, bold where asked. The remaining functions
 * test AddressModel: a reflective field-by-field comparison, a completeness check and a
 * shippability rule per delivery type, plus a small ShippingAddress factory. Nullable receivers
 * give empty text or false when null.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.core.content.res.ResourcesCompat
import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.zensatix.store.R
import java.util.Locale

/**
 * Builds name, street, city/state, country and phone lines. Example: Ann Lee, 1 Main St, Unit 2,
 * Town, GB, phone 123, not billing gives "Ann Lee\n1 Main St\nUnit 2, Town\nUnited Kingdom\n"
 * followed by the phone label and number, and the heading span covers indices 0 to 8 ("Ann
 * Lee\n").
 */
fun AddressModel?.formatAddress(
    context: Context,
    isBillingAddress: Boolean,
    addressBook: Boolean
): SpannableString {
    if (this == null) return SpannableString("")
    val addressText = SpannableStringBuilder()

    if ((firstName?.isNotEmpty() == true) || (lastName?.isNotEmpty() == true)) {
        addressText.append("$firstName $lastName")
            .append("\n")
    }

    // Marks where the name line ends. It is 0 when no name was appended, so the heading span then
    // covers nothing.
    val endIndexBoldText = addressText.length

    if (address1
            ?.isNotEmpty() == true
    ) { addressText.append(address1).append("\n") }
    // address2 has no newline after it, so city and state follow it on the same line.
    if (address2?.isNotEmpty() == true) addressText.append(address2)
    if (city
            ?.isNotEmpty() == true
    ) addressText.append(", $city")
    if (state
            ?.isNotEmpty() == true
    ) addressText.append(", $state")

    addressText.append("\n")

    countryCode?.let {
        // The country name is derived from the code and rendered in the device's default locale.
        addressText.append(Locale("", it).displayCountry)
    }

    // prevent showing phone number on billing address
    if (phoneNumber?.isNotEmpty() == true && !isBillingAddress) {
        addressText.append("\n")
        addressText.append("${context.getString(R.string.phone)}: $phoneNumber")
    }

    // The regular font goes over the whole text first, and the next span is laid over the name
    // part only. When getFont returns null, that span is skipped.
    ResourcesCompat.getFont(
        context,
        R.font.inter_regular
    )?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, addressText.length, 0) }
    ResourcesCompat.getFont(
        context,
        if (addressBook) R.font.inter_bold else R.font.inter_regular
    )?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, endIndexBoldText, 0) }
    return SpannableString(addressText)
}

fun ServiceAddressModel?.formatServiceAddress(
    context: Context,
    isAddressBook: Boolean
): SpannableString {
    if (this == null) return SpannableString("")
    val addressText = SpannableStringBuilder()

    // The title line is always written, as an empty line when title is null, and it alone forms
    // the heading range.
    addressText.append("${title ?: ""}").append('\n')

    val endIndexBoldText = addressText.length

    addressText.append("${description ?: ""}").append('\n')
    addressText.append("${address?.firstName} ${address?.lastName}")
        .append('\n')

    // The phone line is added only when address is present and its phoneNumber is non-empty.
    address?.let {
        if (!it.phoneNumber.isNullOrEmpty()) {
            addressText.append("${context.getString(R.string.phone)}: ${it.phoneNumber}")
        }
    }

    ResourcesCompat.getFont(
        context,
        R.font.inter_regular
    )?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, addressText.length, 0) }
    ResourcesCompat.getFont(
        context,
        if (isAddressBook) R.font.inter_bold else R.font.inter_regular
    )?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, endIndexBoldText, 0) }

    return SpannableString(addressText)
}

/**
 * Unlike the other formatters, the receiver is non-null and no heading font is applied. The lines
 * are the pickup label, the location name, the contact name and the optional phone, all in the
 * regular font.
 */
fun ServiceAddressModel.formatPickupAddress(
    context: Context
): SpannableString {
    val addressText = SpannableStringBuilder()

    addressText.append("${context.getString(R.string.in_store_pickup)}").append('\n')
    addressText.append(name).append('\n')
    addressText.append("${address?.firstName} ${address?.lastName}").append('\n')

    address?.let {
        if (!it.phoneNumber.isNullOrEmpty()) {
            addressText.append("${context.getString(R.string.phone)}: ${it.phoneNumber}")
        }
    }

    ResourcesCompat.getFont(context, R.font.inter_regular)
        ?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, addressText.length, 0) }

    return SpannableString(addressText)
}

/**
 * Returns plain text without spans: the pickup label and a line break, then the description when
 * it is non-empty. A blank description yields only the label and newline, and a null receiver
 * yields an empty string.
 */
fun ServiceAddressModel?.buildPickupText(
    context: Context,
    addressBook: Boolean
): String {
    val addressText = SpannableStringBuilder()

    val pickupText = context.getString(R.string.in_store_pickup)

    if (this == null) return ""

    addressText.append(pickupText).append('\n')

    if (description
            ?.isNotEmpty() == true
    ) addressText.append("${description ?: ""}")

    return addressText.toString()
}

fun ServiceAddressModel?.formatServiceLocation(context: Context): SpannableString {
    if (this == null) return SpannableString("")
    val addressText = SpannableStringBuilder()

    addressText.append(name).append('\n')

    // The name line is always bolded here, with no address-book flag.
    val endIndexBoldText = addressText.length

    addressText.append(address?.address1).append('\n')
    addressText.append(address?.address2)

    ResourcesCompat.getFont(
        context,
        R.font.inter_regular
    )?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, addressText.length, 0) }
    ResourcesCompat.getFont(
        context,
        R.font.inter_bold
    )?.let { addressText.setSpan(CustomTypefaceSpan("", it), 0, endIndexBoldText, 0) }
    return SpannableString(addressText)
}

/**
 * Compares two addresses by reading every declared field of AddressModel through reflection.
 * Fields named id, isPickUpLocation and _links are never compared. In the pickup case, firstName,
 * lastName, phoneNumber and serviceAddressType are skipped as well.
 */
fun AddressModel.isSameAddress(address2: AddressModel, isInStorePickerCase: Boolean): Boolean {
    try {
        val fields = AddressModel::class.java.declaredFields
        fields.forEach {
            it.isAccessible = true
            val fieldName = it.name
            // Names come from property references, so renaming a property keeps these exclusions
            // matched.
            if (fieldName != AddressModel::id.name && fieldName != AddressModel::isPickUpLocation.name &&
                fieldName != AddressModel::_links.name) {
                    if (isInStorePickerCase) {
                        if (fieldName != AddressModel::firstName.name && fieldName != AddressModel::lastName.name
                            && fieldName != AddressModel::phoneNumber.name && fieldName != AddressModel::serviceAddressType.name) {
                            val fieldOneValue = it.get(this)
                            val fieldTwoValue = it.get(address2)
                            // A field counts as matching when either side is null, so only two
                            // non-null unequal values make the result false.
                            if(fieldOneValue != null && fieldTwoValue != null) {
                                if(!fieldOneValue.equals(fieldTwoValue)) {
                                    return false
                                }
                            }
                        }
                    } else {
                        val fieldOneValue = it.get(this)
                        val fieldTwoValue = it.get(address2)
                        if(fieldOneValue != null && fieldTwoValue != null) {
                            if(!fieldOneValue.equals(fieldTwoValue)) {
                                return false
                            }
                        }
                    }
            }
            }
        return true
    } catch (exception: Exception) {
        // Any exception raised while reading fields is printed, and the result falls through to
        // false.
        exception.printStackTrace()
    }
    return false
}

/**
 * Check Mandatory Fields on Address:  FirstName, LastName, Address Line 1, Address Line 2, Country Code
 */
fun AddressModel?.isAddressComplete(): Boolean {
    // A null receiver is never complete.
    return if (this == null) {
        false
    } else !firstName.isNullOrEmpty() &&
            !lastName.isNullOrEmpty() &&
            !address1
                .isNullOrEmpty() &&
            !address2.isNullOrEmpty() &&
            !countryCode
                .isNullOrEmpty()
}

fun AddressModel?.isShippable(): Boolean {
    if (this == null) {
        return false
    }
    
    // An empty or null serviceAddressType means a plain delivery address, which needs all six
    // contact and street fields.
    if (serviceAddressType == "" || serviceAddressType == null) {
        return firstName?.isNotEmpty() == true &&
                lastName?.isNotEmpty() == true &&
                phoneNumber?.isNotEmpty() == true &&
                address1?.isNotEmpty() == true &&
                address2?.isNotEmpty() == true &&
                countryCode?.isNotEmpty() == true
    }

    // sf_express needs only a serviceAddressId. in_store_pick_up needs the six fields plus
    // serviceAddressId. Any other type passes.
    return when(serviceAddressType) {
        "sf_express" -> {
            serviceAddressId != null
        }
        "in_store_pick_up" -> {
            firstName?.isNotEmpty() == true &&
                    lastName?.isNotEmpty() == true &&
                    phoneNumber?.isNotEmpty() == true &&
                    address1?.isNotEmpty() == true &&
                    address2?.isNotEmpty() == true &&
                    countryCode?.isNotEmpty() == true &&
                    serviceAddressId != null
        }
        else -> {
            true
        }
    }
}

/**
 * Only countryCode is set, and every other ShippingAddress parameter keeps its default.
 */
fun createShippingAddress(countryCode: String): ShippingAddress {
    return ShippingAddress(
        countryCode = countryCode
    )
}
