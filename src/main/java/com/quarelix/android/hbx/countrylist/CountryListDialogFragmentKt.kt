/*
 * Holds helpers for the country picker. Two of them look up entries by code in the list from
 * UserConfigHelper.m(), and one sizes a dialog by a share of the screen width.
 */
@file:JvmName("CountryListDialogFragmentKt")

package com.quarelix.android.hbx.countrylist

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.revamp.country.Province
import com.quarelix.android.hbx.utils.UserConfigHelper

fun Context?.findCountryName(code: String): String? {
    if(this == null) return null
    return UserConfigHelper.getInstance(this).m()?.let { countryList ->
        countryList.filter {
            // The first country with a matching code wins. A null context, a null list or no match
            // gives null.
            it.b() == code
        }.let {
            if(it.isNotEmpty()) it[0].j() else null
        }
    }
}

fun UserConfigHelper.getProvinces(targetCountryCode: String?): List<Province> {
    return targetCountryCode?.let { countryCode ->
        m()?.let { countries ->
            val map = countries.filter { country ->
                country.b() == countryCode
            }.toCollection(ArrayList<CountryModel>())
            // The result is an empty list for a null code, a null country list or no matching
            // country. Otherwise it is k() of the first match.
            map.firstOrNull()?.k() ?: arrayListOf()
        } ?: arrayListOf()
    } ?: arrayListOf()
}

fun DialogFragment.setWidthPercentage(percentage: Int) {
    val percent = percentage.toFloat() / 100
    val dm = Resources.getSystem().displayMetrics
    // These are the system display metrics for the whole screen, not the window. For example, 1080
    // px at 70 percent gives 756 px.
    val rect = dm.run { Rect(0,0,widthPixels, heightPixels) }
    val percentWidth = rect.width() * percent
    dialog?.window?.setLayout(percentWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}
