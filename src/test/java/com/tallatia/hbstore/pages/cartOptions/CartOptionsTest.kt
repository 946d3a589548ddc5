/*
 * Tests the cart's option screens against the bag's cart. Promo code and coins are set from rows
 * of the opened bag, then read back from cart() and the Order total summary. Email, notes and gift
 * message are saved through GeneralCartOptionsInputActivity, which saveFromCheckout starts the way
 * checkout's rows start it. Refused input must keep the screen open with its message and leave the
 * cart's value null.
 */
package com.tallatia.hbstore.pages.cartOptions

import android.app.Activity
import android.content.Intent
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.pages.bag.BagScreen.cart
import com.tallatia.hbstore.pages.bag.BagScreen.openBag
import com.tallatia.hbstore.pages.bag.BagScreen.see
import com.tallatia.hbstore.pages.bag.BagScreen.signIn
import com.tallatia.hbstore.pages.bag.BagScreen.summary
import com.tallatia.hbstore.pages.bag.BagScreen.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The bag's options: promo code and coins from the bag's rows, email, order notes and gift message from checkout's. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CartOptionsTest {
    @Test
    fun aValidPromoCodeChangesTheTotals() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("Apply promotional code")
        assertTrue(see("Apply"))
        AppHost.type("WELCOME10")
        tap("Apply")
        assertTrue(see("WELCOME10"))
        assertEquals("WELCOME10", cart().coupon)
        assertEquals("$132.00", summary("Order total"))
    }

    @Test
    fun anInvalidPromoCodeShowsTheStandInsError() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("Apply promotional code")
        AppHost.type("NOPE")
        tap("Apply")
        assertTrue(see("Coupon code is invalid."))
        assertNull(cart().coupon)
    }

    @Test
    fun coinsTypedOnTheCoinsScreenAreTakenOffTheTotal() {
        signIn()
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("Use coins")
        AppHost.type("5")
        tap("Save")
        // Coins are stored as a hundred per typed unit: 5 becomes 500 on the cart, and the two-tee
        // bag's $145.00 drops by five to $140.00.
        assertTrue(AppHost.idleUntil { cart().loyaltyCoins == 500 })
        assertTrue(AppHost.idleUntil { summary("Order total") == "$140.00" })
    }

    @Test
    fun coinAmountsWithAZeroOrADecimalPointAreTakenAsTyped() {
        signIn()
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        // Each pair is the typed text and the coins expected: 10 gives 1000 and 2.5 gives 250, so
        // a trailing zero and a decimal point are both kept as typed.
        for ((text, coins) in listOf("10" to 1000, "2.5" to 250)) {
            tap("Use coins")
            AppHost.type(text)
            tap("Save")
            assertTrue(text, AppHost.idleUntil { cart().loyaltyCoins == coins })
        }
    }

    /** Opens the option screen as checkout's row does (its type and the cart's value in the intent), types [text] and saves. */
    private fun saveFromCheckout(type: Int, text: String): Activity {
        // The type picks the option (1 email, 2 notes, 3 gift message, as the tests use them); the
        // input extra carries the cart's current value, empty here.
        val intent = Intent(RuntimeEnvironment.getApplication(), GeneralCartOptionsInputActivity::class.java)
            .putExtra(GeneralCartOptionsInputActivity.PRARM_TYPE, type).putExtra(GeneralCartOptionsInputActivity.PRARM_INPUT, "")
        val controller = Robolectric.buildActivity(GeneralCartOptionsInputActivity::class.java, intent).setup()
        val screen = controller.get()
        // Half a second of idling lets the screen get ready before typing.
        AppHost.idleUntil(500) { false }
        AppHost.type(text)
        tap("Save")
        // a screen that finished goes away, as checkout comes back
        if (AppHost.idleUntil(3_000) { screen.isFinishing }) controller.pause().stop().destroy()
        // The screen is returned even when it did not finish, so callers can check isFinishing or
        // its result code.
        return screen
    }

    @Test
    fun emailNotesAndGiftMessageAreSavedOnTheCart() {
        openBag("NF-TEE-001-M" to 1)
        for ((type, text) in listOf(1 to "buyer@example.com", 2 to "Leave at the door", 3 to "Happy birthday!")) {
            // Each save must end with RESULT_OK before the next option's screen is opened.
            assertEquals(Activity.RESULT_OK, shadowOf(saveFromCheckout(type, text)).resultCode)
        }
        assertEquals("buyer@example.com", cart().email)
        assertEquals("Leave at the door", cart().notes)
        assertEquals("Happy birthday!", cart().giftMessage)
    }

    @Test
    fun anEmojiInTheNotesIsRefusedBeforeAnythingIsSent() {
        openBag("NF-TEE-001-M" to 1)
        // The notes end in a UTF-16 surrogate pair; the screen stays open with its message and the
        // cart keeps no notes.
        val screen = saveFromCheckout(2, "Thanks \uD83D\uDE00")
        assertFalse(screen.isFinishing)
        assertTrue(see("Emoji are not supported"))
        assertNull(cart().notes)
    }

    @Test
    fun anInvalidEmailIsRefusedBeforeAnythingIsSent() {
        openBag("NF-TEE-001-M" to 1)
        val screen = saveFromCheckout(1, "buyer@")
        assertFalse(screen.isFinishing)
        assertTrue(see("Invalid email address"))
        assertNull(cart().email)
    }
}
