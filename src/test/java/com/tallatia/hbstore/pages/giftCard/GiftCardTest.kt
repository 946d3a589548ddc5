/*
 * Tests the bag's gift card row: a card's number and PIN are typed on the gift card screen and
 * checked for a balance, and the balance applied to a signed-in two-tee bag lowers the order
 * total.
 */
package com.tallatia.hbstore.pages.giftCard

import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.pages.bag.BagScreen.cart
import com.tallatia.hbstore.pages.bag.BagScreen.openBag
import com.tallatia.hbstore.pages.bag.BagScreen.see
import com.tallatia.hbstore.pages.bag.BagScreen.signIn
import com.tallatia.hbstore.pages.bag.BagScreen.summary
import com.tallatia.hbstore.pages.bag.BagScreen.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bag's gift card row: the card's number and PIN checked on the stand-in, its balance applied to the cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class GiftCardTest {
    /** A signed-in user's bag with two tees ($145.00 with shipping), the gift card screen open and [number] typed. */
    private fun typeCard(number: String) {
        signIn()
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("Apply a gift card to this order")
        assertTrue(see("Check balance"))
        AppHost.type(number)
        tap("Check balance")
    }

    @Test
    fun theCardsBalanceAppliesToTheCart() {
        // Number and PIN go into one field, separated by a space; the $50.00 balance takes the
        // $145.00 bag to $95.00.
        typeCard("GIFT-1000-2000 4321")
        assertTrue(see("Gift card balance"))
        assertTrue(see("$50.00"))
        tap("Apply")
        assertTrue(see("GIFT-1000-2000"))
        assertEquals("GIFT-1000-2000", cart().giftCardCode)
        assertTrue(AppHost.idleUntil { summary("Order total") == "$95.00" })
    }

    @Test
    fun aWrongPinShowsTheStandInsError() {
        // The same number with another PIN brings the error, and the cart keeps no gift card code.
        typeCard("GIFT-1000-2000 1111")
        assertTrue(see("The gift card number or PIN is not valid."))
        assertNull(cart().giftCardCode)
    }
}
