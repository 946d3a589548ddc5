package com.tallatia.hbstore.pages.address

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.revamp.country.Province
import com.tallatia.hbstore.compose.theme.fontFamily
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.address.model.CountryDisplayObject
import com.tallatia.hbstore.utils.CustomTypefaceSpan
import com.zensatix.store.R
import java.util.Locale

/**
 * Builds the styled postal address for display: a name line, the street on its own line, then
 * city, province and postcode joined by ", " on one line, then the country name and an optional
 * phone line. Every part is 13sp in the primary colour. Only the name line follows isBold. Null or
 * empty fields are skipped rather than left as blank lines. For example, city "Kowloon",
 * provinceName empty and postcode "999" give "Kowloon, 999".
 */
@Composable
fun AddressModel.buildAddressLine(context: Context, isBold: Boolean = true, hidePhone: Boolean = false): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(color = MaterialTheme.colors.getPrimary(), fontSize = 13.sp, fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal, fontFamily = fontFamily)) {
            this.appendLine("""${this@buildAddressLine.firstName} ${this@buildAddressLine.lastName}""")
        }
        withStyle(SpanStyle(color = MaterialTheme.colors.getPrimary(), fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily)) {
            with(this@buildAddressLine) {
                if (!this.street.isNullOrEmpty()) {
                    appendLine(this.street.toString())
                }
            }
            with(this@buildAddressLine) {
                if (!this.city.isNullOrEmpty()) {
                    append(this.city.toString())
                }
            }
            with(this@buildAddressLine) {
                if (!this.provinceName.isNullOrEmpty()) {
                    append(""", ${this.provinceName}""")
                }
            }
            with(this@buildAddressLine) {
                if (!this.postcode.isNullOrEmpty()) {
                    append(""", ${this.postcode}""")
                }
            }
            // This newline is always added, even when city, province and postcode are all empty,
            // so the country always starts on its own line.
            this.append('\n')
            with(this@buildAddressLine) {
                if (!this.countryCode.isNullOrEmpty()) {
                    // Locale("", code).displayCountry turns a region code into a country name in
                    // the device's default locale, so "HK" shows as "Hong Kong" on an English
                    // device.
                    append(Locale("", this.countryCode!!).displayCountry)
                }
            }
            with(this@buildAddressLine) {
                // The newline is written only together with the phone. When the phone is missing
                // or hidePhone is true, the text ends after the country with no trailing blank
                // line.
                if (!this.phoneNumber.isNullOrEmpty() && !hidePhone) {
                    append('\n')
                    append("""${context.getString(R.string.phone)}: ${this.phoneNumber}""")
                }
            }
        }
    }
}

/**
 * The text layout depends on address.serviceAddressType. For "sf_express" the header is
 * serviceCode and the body starts with serviceAddr, if that is non-empty. For "in_store_pick_up"
 * the header is the localized pickup label and the body starts with serviceName. Any other type,
 * or a null address, gets neither line. The body then ends with the recipient name and phone.
 */
@Composable
fun ServiceAddressModel.buildAddressLine(context: Context, isBold: Boolean = true): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(color = MaterialTheme.colors.getPrimary(), fontSize = 13.sp, fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal, fontFamily = fontFamily)) {
            when (this@buildAddressLine.address?.serviceAddressType) {
                "sf_express" -> {
                    this.appendLine(this@buildAddressLine.serviceCode.toString())
                }
                "in_store_pick_up" -> this.appendLine(context.getString(R.string.in_store_pickup))
            }
        }
        withStyle(SpanStyle(color = MaterialTheme.colors.getPrimary(), fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily)) {
            when (this@buildAddressLine.address?.serviceAddressType) {
                "sf_express" -> {
                    with(this@buildAddressLine) {
                        if (!this.serviceAddr.isNullOrEmpty()) {
                            appendLine(this.serviceAddr.toString())
                        }
                    }
                }
                "in_store_pick_up" -> this.appendLine(this@buildAddressLine.serviceName.toString())
            }
            // The recipient name line is written for every service type, outside the when above.
            this.appendLine("""${this@buildAddressLine.address?.firstName} ${this@buildAddressLine.address?.lastName}""")
            // The phone is the last line and has no newline after it, so the text ends without a
            // trailing break.
            with(this@buildAddressLine) {
                if (!this.address?.phoneNumber.isNullOrEmpty()) {
                    append("""${context.getString(R.string.phone)}: ${this.address?.phoneNumber}""")
                }
            }
        }
    }
}


/**
 * Builds a store entry for a pickup list: the bold store name, then street and city. The colour of
 * the whole entry is primary only when isEligible is exactly true. False or null both switch to
 * the secondary colour.
 */
@Composable
fun ServiceAddressModel.buildInStoreAddressLine(): AnnotatedString {
    return buildAnnotatedString {
        withStyle(SpanStyle(color = if (this@buildInStoreAddressLine.isEligible == true) MaterialTheme.colors.getPrimary() else MaterialTheme.colors.getSecondary(), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)) {
            this.appendLine(this@buildInStoreAddressLine.serviceName.toString())
        }
        withStyle(SpanStyle(color = if (this@buildInStoreAddressLine.isEligible == true) MaterialTheme.colors.getPrimary() else MaterialTheme.colors.getSecondary(), fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily)) {
            this.appendLine(this@buildInStoreAddressLine.address?.street)
            this.append(this@buildInStoreAddressLine.address?.city)
        }
    }
}


/**
 * A null model gives an empty AnnotatedString. Otherwise the result is the localized pickup label
 * on its own line, followed by serviceAddr when it is non-empty.
 */
@Composable
fun formInStorePickUpDisplay(model: ServiceAddressModel?, context: Context): AnnotatedString {
    return model?.let {
        buildAnnotatedString {
            withStyle(SpanStyle(color = MaterialTheme.colors.getPrimary(), fontSize = 13.sp, fontWeight = FontWeight.Normal, fontFamily = fontFamily)) {
                this.appendLine(context.getString(R.string.in_store_pickup))
                if (model.serviceAddr.isNullOrEmpty().not()) {
                    append(model.serviceAddr)
                }
            }
        }
    } ?: buildAnnotatedString {}
}


/**
 * Linear search on exact code equality. The first match wins. The result is null when no country
 * matches or when the matching country has a null name.
 */
fun findCountryNameByCode(inputList: List<CountryModel>, code: String): String? {
    return inputList.find { it.code == code }?.name
}

fun List<Province>.findProvinceByCode(code: String): Province? {
    return this.find { it.code == code }
}

fun List<Province>.findProvinceByName(name: String): Province? {
    return this.find { it.name == name }
}

/**
 * A null targetCountryCode is replaced with "" before the comparison. When no country matches, a
 * new empty ArrayList is returned instead of null, so callers can iterate without checks.
 */
fun List<CountryModel>.getProvincesForCountry(targetCountryCode: String?): List<Province> {
    return this.find { it.code == targetCountryCode ?: "" }?.provinces ?: arrayListOf()
}

/**
 * Produces indexed sections for a country picker. Both lists are filtered by a case-insensitive
 * substring match on the name. An empty keyword keeps everything, while a non-empty keyword drops
 * countries with a null name. Featured matches form one '#' section. Normal matches are grouped by
 * the first letter of their code, not their name. For example, HK "Hong Kong", HU "Hungary" and JP
 * "Japan" give sections 'H' = [HK, HU] and 'J' = [JP].
 */
fun buildCountryDisplayList(featuredList: List<CountryModel>,
    normalList: List<CountryModel>,
    keyword: String): List<CountryDisplayObject> {

    val displayListWithIndex = mutableListOf<CountryDisplayObject>()
    // Add Featured List
    val filteredFeaturedList = featuredList.filter { keyword.isEmpty() || it.name?.contains(keyword, true) == true }
    // The featured section is added only when something survives the filter, so an unmatched
    // keyword leaves no empty '#' header.
    if (filteredFeaturedList.isNotEmpty()) {
        displayListWithIndex.add(
            CountryDisplayObject(
                indexChar = '#',
                countryList = filteredFeaturedList
            )
        )
    }

    // Handle List
    val filteredList = normalList.filter { keyword.isEmpty() || it.name?.contains(keyword, true) == true }
    val groupedByInitialChar: Map<String, List<CountryModel>> = filteredList
        .groupBy { it.code?.take(1)?.uppercase() ?: "" }

    val addCountriesObjectToList: (String, List<CountryModel>) -> Unit = { initialChar, list ->
        displayListWithIndex.add(
            CountryDisplayObject(
                indexChar = initialChar[0],
                countryList = list
            )
        )
    }

    groupedByInitialChar.forEach(addCountriesObjectToList)

    // '#' sorts before digits and uppercase letters, so the featured section always comes first.
    // sortBy is stable and leaves each section's contents untouched.
    displayListWithIndex.sortBy { it.indexChar }

    return displayListWithIndex
}

/**
 * Compares two addresses field by field through reflection over AddressModel's declared fields.
 * The fields id, isPickUpLocation and _links are always ignored. In the pickup case firstName,
 * lastName, phoneNumber and serviceAddressType are ignored as well. A null value on either side
 * counts as a match, so street "A" against a null street still reports the same address. The
 * result is false when other is null or when reflection throws.
 */
fun AddressModel.isSameAddress(other: AddressModel?, isInStorePickerCase: Boolean): Boolean {
    return this.let { address ->
        other?.let { otherAddress ->
            try {
                AddressModel::class.java.declaredFields.forEach { field ->
                    field.isAccessible = true
                    if (field.name != "id" && field.name != "isPickUpLocation" && field.name != "_links") {
                        if (isInStorePickerCase.not() || (field.name != "firstName" && field.name != "lastName" && field.name != "phoneNumber" && field.name != "serviceAddressType")) {
                            val ownValue = field.get(address)
                            val otherValue = field.get(otherAddress)
                            if (!(ownValue == null || otherValue == null)) {
                                if (ownValue != otherValue) {
                                    // This return exits isSameAddress itself, not just the forEach
                                    // lambda, so the first real difference ends the comparison.
                                    return false
                                }
                            }
                        }
                    }
                }
                return true
            } catch (e: Exception) {
                // Any reflection failure, such as a field that cannot be made accessible, is
                // printed and treated as not the same.
                e.printStackTrace()
                false
            }
        }
    } ?: false
}

/**
 * Requires a non-empty first name, last name, street, city and country code. Phone, province and
 * postcode are optional here. A null receiver is never complete.
 */
fun AddressModel?.isAddressComplete(): Boolean {
    return this?.let { addr ->
        if (!addr.firstName.isNullOrEmpty() && !addr.lastName.isNullOrEmpty() &&
            !addr.street.isNullOrEmpty() && !addr.city.isNullOrEmpty() && !addr.countryCode.isNullOrEmpty()) {
            true
        } else {
            false
        }
    } ?: false
}

/**
 * Validity depends on serviceAddressType. "sf_express" only needs a serviceAddressId.
 * "in_store_pick_up" needs the full contact and address fields plus a serviceAddressId. Empty or
 * null means home delivery, which needs the complete-address fields plus a phone.
 */
fun AddressModel?.isAddressValid(): Boolean {
    return this?.let { addr ->
        when (addr.serviceAddressType) {
            "sf_express" -> {
                addr.serviceAddressId != null
            }
            "in_store_pick_up" -> {
                if (!addr.firstName.isNullOrEmpty() && !addr.lastName.isNullOrEmpty() && !addr.phoneNumber.isNullOrEmpty() &&
                    !addr.street.isNullOrEmpty() && !addr.city.isNullOrEmpty() && !addr.countryCode.isNullOrEmpty() && addr.serviceAddressId != null) {
                    true
                } else {
                    false
                }
            }
            "", null -> {
                // Home Delivery
                if (!addr.firstName.isNullOrEmpty() && !addr.lastName.isNullOrEmpty() && !addr.phoneNumber.isNullOrEmpty() &&
                    !addr.street.isNullOrEmpty() && !addr.city.isNullOrEmpty() && !addr.countryCode.isNullOrEmpty()) {
                    true
                } else {
                    false
                }
            }
            // Any other service address type needs no further checks
            else -> true
        }
    } ?: false
}

/**
 * Builds the same line layout as AddressModel.buildAddressLine as a platform SpannableString.
 * Billing addresses never show the phone. A null receiver gives an empty SpannableString.
 */
fun AddressModel?.buildAddressSpannable(context: Context, isBillingAddress: Boolean, addressBook: Boolean): SpannableString {
    return this?.let { address ->
        return SpannableStringBuilder().also {
            // The name line is written when either part is present.
            if (address.firstName.isNullOrEmpty().not() || address.lastName.isNullOrEmpty().not()) {
                it.append("${address.firstName} ${address.lastName}").append('\n')
            }

            // nameEnd marks the end of the name line, including its newline, and bounds the name
            // font span below. It is 0 when no name was written, which makes that span empty.
            val nameEnd = it.length
            if (address.street.isNullOrEmpty().not()) {
                it.append(address.street).append('\n')
            }
            if (address.city.isNullOrEmpty().not()) {
                it.append(address.city)
            }
            if (address.provinceName.isNullOrEmpty().not()) {
                it.append(", ${address.provinceName}")
            }
            if (address.postcode.isNullOrEmpty().not()) {
                it.append(", ${address.postcode}")
            }
            // This newline is added unconditionally, so the country line follows even when city,
            // province and postcode are absent.
            it.append('\n')
            address.countryCode?.let { countryCode ->
                it.append(
                    Locale(
                        "",
                        countryCode
                    ).displayCountry
                )

            }

            if (address.phoneNumber.isNullOrEmpty().not()) {
                if (!isBillingAddress) {
                    it.append('\n')
                    it.append("${context.getString(R.string.phone)}: ${address.phoneNumber}")
                }
            }

            // The regular Inter face is applied over the whole text first. If the font resource
            // cannot be loaded, the text is left without this span.
            val regularFont = ResourcesCompat.getFont(context, R.font.inter_regular)
            regularFont?.let { rawFont ->
                val newSpan = CustomTypefaceSpan("", rawFont)
                it.setSpan(newSpan, 0, it.length, 0) // Apply regular font to the entire text
            }

            // Only the address-book style uses inter_bold for the name range. Otherwise the same
            // regular face is applied there, so the name matches the rest of the text.
            val boldFont = ResourcesCompat.getFont(context, if (addressBook) R.font.inter_bold else R.font.inter_regular)
            boldFont?.let { rawFont ->
                it.setSpan(CustomTypefaceSpan("", rawFont), 0, nameEnd, 0) // Apply bold font to the first part of the text
            }
        }.let {
            // Copies the builder's text and spans into an immutable SpannableString.
            SpannableString(it)
        }
    } ?: SpannableString("")
}
