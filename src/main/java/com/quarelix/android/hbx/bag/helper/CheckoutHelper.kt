/*
 * Converts an AddressModel into a ShippingAddress for checkout and loads SVG icons from assets as
 * drawables. The fields copied into the shipping address depend on the string returned by k().
 * When isBillingAddress is true, the phone number and the d field are left blank.
 */
package com.quarelix.android.hbx.bag.helper

import android.content.res.AssetManager
import android.graphics.drawable.PictureDrawable
import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.utils.darkmode.isDarkMode
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException

fun AddressModel.toShippingAddress(isBillingAddress: Boolean = false): ShippingAddress {
    val shippingAddress = ShippingAddress()

    shippingAddress.g(firstName)
    shippingAddress.j(lastName)
    shippingAddress.e(c())
    // The phone number is blanked for billing addresses. The same isBillingAddress check blanks
    // the d field in the first two branches below.
    shippingAddress.k(if (isBillingAddress) "" else phoneNumber)

    // A null or empty k() copies the address fields without p and o, and "in_store_pick_up" copies
    // the same fields plus p and o. "sf_express" copies only p and o. Any other value leaves just
    // the four fields set above.
    when (k()) {
        null, "" -> {
            shippingAddress.m(h())
            shippingAddress.n(i())
            shippingAddress.d(if(isBillingAddress) "" else b())
            shippingAddress.c(a())
            shippingAddress.l(g())
            shippingAddress.q(l())
        }
        "in_store_pick_up" -> {
            shippingAddress.m(h())
            shippingAddress.n(i())
            shippingAddress.d(if(isBillingAddress) "" else b())
            shippingAddress.c(a())
            shippingAddress.l(g())
            shippingAddress.q(l())
            shippingAddress.p(k())
            shippingAddress.o(j())
        }
        "sf_express" -> {
            shippingAddress.p(k())
            shippingAddress.o(j())
        }
    }

    return shippingAddress
}

/**
 * The receiver is a file name resolved under icons_dark/ when isDarkMode(mode) is true, otherwise
 * under icons/. Parse and IO failures are printed and yield null instead of throwing.
 */
fun String.loadIconDrawable(am: AssetManager, mode: String): PictureDrawable? {
    try {
        val svg: SVG = if(isDarkMode(mode)) SVG.getFromAsset(am, "icons_dark/$this") else SVG.getFromAsset(am, "icons/$this")
        svg.C("100%")
        svg.z("100%")
        val picture = svg.renderToPicture()
        return PictureDrawable(picture)

    } catch (ex: SVGParseException) {
        ex.printStackTrace()
    } catch (ex: IOException) {
        ex.printStackTrace()
    }

    return null
}
