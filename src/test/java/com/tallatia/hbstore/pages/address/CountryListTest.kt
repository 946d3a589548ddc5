/*
 * Picks a new shipping destination from the bag's country row and checks that the server's cart
 * takes the new country code and currency, and that the order summary and recommendations show
 * repriced amounts. Every step goes through BagScreen's openBag, tap, see and summary, so it acts
 * and reads as a user would.
 */
package com.tallatia.hbstore.pages.address

import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.pages.bag.BagScreen.cart
import com.tallatia.hbstore.pages.bag.BagScreen.openBag
import com.tallatia.hbstore.pages.bag.BagScreen.see
import com.tallatia.hbstore.pages.bag.BagScreen.summary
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
    fun choosingACountryUpdatesTheCartsShippingCountryAndRepricesIt() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("United States"))
        tap("United States")
        assertTrue(see("Shipping destination"))
        tap("Hong Kong")
        assertTrue(see("Country / region"))
        assertEquals("HK", cart().countryCode)
        assertTrue(see("Hong Kong"))
        // the stand-in reprices the cart in Hong Kong dollars (7.8 to the dollar): 2 x $65 and $15 shipping
        assertTrue(AppHost.idleUntil { summary("Order total") == "HK$1,131.00" })
        // Subtotal alone is 2 × 65 = 130, times 7.8 gives 1,014; the total above is (130 + 15) ×
        // 7.8 = 1,131.
        assertEquals("HK$1,014.00", summary("Bag subtotal"))
        // The currency is read from the server's cart, so the reprice must have happened there and
        // not only on screen.
        assertEquals("HKD", cart().currencyCode)
        // and its recommendations row with it (the jacket's $210)
        assertTrue(see("HK$1,638"))
    }
}
