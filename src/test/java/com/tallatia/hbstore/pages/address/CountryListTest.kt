package com.tallatia.hbstore.pages.address

import com.tallatia.hbstore.pages.bag.BagScreen.cart
import com.tallatia.hbstore.pages.bag.BagScreen.openBag
import com.tallatia.hbstore.pages.bag.BagScreen.see
import com.tallatia.hbstore.pages.bag.BagScreen.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bag's country row: the shipping destination picked from the stand-in's countries, saved on the cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CountryListTest {
    @Test
    fun choosingACountryUpdatesTheCartsShippingCountry() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("United States"))
        tap("United States")
        assertTrue(see("Shipping destination"))
        tap("Hong Kong")
        assertTrue(see("Country / region"))
        assertEquals("HK", cart().countryCode)
        assertTrue(see("Hong Kong"))
    }
}
