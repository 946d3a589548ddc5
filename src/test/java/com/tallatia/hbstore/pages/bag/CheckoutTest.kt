/*
 * Tests card checkout through Stripe's payment sheet, with the test supplying the sheet's result
 * instead of any payment service. readyToPayByCard takes an opened bag through the address book,
 * Express shipping and the card method up to the buy button. sheetResult then waits for the
 * sheet's activity start and answers it with a result parcel built the way the SDK builds it. The
 * other tests cover the messages for a missing address or payment, Express priced in pounds for a
 * UK address, the methods offered, and Afterpay closing without a payment.
 */
package com.tallatia.hbstore.pages.bag

import android.app.Activity
import android.content.Intent
import com.google.gson.JsonParser
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.bag.CheckoutFlow.backTo
import com.tallatia.hbstore.pages.bag.CheckoutFlow.cart
import com.tallatia.hbstore.pages.bag.CheckoutFlow.clickContaining
import com.tallatia.hbstore.pages.bag.CheckoutFlow.open
import com.tallatia.hbstore.pages.bag.CheckoutFlow.openCheckout
import com.tallatia.hbstore.pages.bag.CheckoutFlow.shows
import com.tallatia.hbstore.pages.bag.CheckoutFlow.startWithBag
import com.tallatia.hbstore.pages.bag.CheckoutFlow.store
import com.tallatia.hbstore.pages.bag.CheckoutFlow.user
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Checkout from the bag, as the demo user: the address book, shipping and payment methods, the card payment
 * through Stripe's payment sheet (its result is the test's to give: no payment service runs here), the
 * order the stand-in places and the confirmation the bag shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
class CheckoutTest {
    /** Shipping address from the address book, Express shipping, card; Place order opens Stripe's payment sheet. */
    private fun readyToPayByCard(main: MainActivity): Activity {
        val checkout = openCheckout(main)
        AppHost.click("Required")
        val book = open(checkout)
        clickContaining("350 Fifth Avenue")
        backTo(checkout, book)
        assertTrue(shows("350 Fifth Avenue"))
        AppHost.click("Express Shipping $35")
        assertTrue(AppHost.waitFor("$100.00"))
        AppHost.click("Credit card")
        AppHost.click("Buy with credit card")
        return checkout
    }

    /** What Stripe's payment sheet hands back. */
    private fun sheetResult(checkout: Activity, result: PaymentSheetResult) {
        var sheet: Intent? = null
        // Each start taken is removed from the queue, so starts before the sheet's are consumed;
        // the result is whether the sheet's start was found at all.
        val opened = AppHost.idleUntil {
            // earlier requests (a permission prompt) are passed over
            sheet = shadowOf(checkout).nextStartedActivityForResult?.intent?.takeIf { it.component?.className?.endsWith("PaymentSheetActivity") == true }
            sheet != null
        }
        assertTrue("no payment sheet", opened)
        // the sheet's own result parcel (its class is internal to the SDK)
        val parcel = Class.forName("com.stripe.android.paymentsheet.PaymentSheetContractV2\$Result")
            .getConstructor(PaymentSheetResult::class.java).newInstance(result) as android.os.Parcelable
        // The parcel goes under the extra key the SDK reads and is delivered with RESULT_OK
        // against the very intent the sheet was started with, so the activity pairs it with its
        // own request.
        val data = Intent().putExtra("com.stripe.android.paymentsheet.PaymentSheetContract.extra_result", parcel)
        shadowOf(checkout).receiveResult(sheet, Activity.RESULT_OK, data)
        // The condition is never true, so this runs the app for the full three seconds while the
        // result is handled.
        AppHost.idleUntil(3000) { false }
    }

    @Test
    fun cardPaymentPlacesTheOrderAndTheBagShowsItsNumber() {
        val main = startWithBag()
        val checkout = readyToPayByCard(main)
        // The cart object is kept: the checks after payment read its state and number from this
        // same object, and the last one requires the bag to have moved on to a different, empty
        // cart.
        val placed = cart()
        assertEquals("US", placed.shippingAddress.get("countryCode").asString)
        assertEquals("express", placed.shippingMethod)
        assertEquals("stripe_card", placed.paymentMethod)
        sheetResult(checkout, PaymentSheetResult.Completed)

        assertTrue(AppHost.idleUntil { checkout.isFinishing })
        assertEquals("confirmed", placed.state)
        assertNotNull(placed.number)
        backTo(main, checkout)
        assertTrue(shows(placed.number))
        assertTrue(AppHost.idleUntil { cart() !== placed && cart().items.isEmpty() })
    }

    @Test
    fun failedCardPaymentShowsTheMessageAndKeepsTheCart() {
        val main = startWithBag()
        val checkout = readyToPayByCard(main)
        sheetResult(checkout, PaymentSheetResult.Failed(Exception("Your card was declined.")))

        assertTrue(shows("Your card was declined."))
        assertTrue(!checkout.isFinishing)
        assertEquals("cart", cart().state)
        assertEquals(1, cart().items.size)
    }

    @Test
    fun placeOrderWithoutAddressOrPaymentNamesWhatIsMissingThenAUkAddressPricesShippingInPounds() {
        val main = startWithBag()
        // A GB address with id 7002 is added to the demo account before checkout opens, so the
        // address book lists it next to the US one.
        store.accounts[user]!!.addresses += JsonParser.parseString("""{"id": 7002, "firstName": "Dana", "lastName": "Demo",
            "street": "10 Downing Street", "city": "London", "postcode": "SW1A 2AA", "countryCode": "GB", "phoneNumber": "5550100",
            "isPickUpLocation": false}""").asJsonObject
        val checkout = openCheckout(main)
        // With neither an address nor a payment method chosen, both requirement messages show and
        // the cart stays unplaced.
        AppHost.click("Place order")
        val app = RuntimeEnvironment.getApplication()
        assertTrue(shows(app.getString(com.zensatix.store.R.string.select_shipping_address_requirement)))
        assertTrue(shows(app.getString(com.zensatix.store.R.string.select_payment_requirement)))
        assertEquals("cart", cart().state)

        // shipping to the UK: the cart in pounds (0.79 to the dollar), Express's $35 with it
        AppHost.click("Required")
        val book = open(checkout)
        clickContaining("10 Downing Street")
        backTo(checkout, book)
        // 35 × 0.79 = 27.65, so the Express row reads £27.65 and the cart's currency code becomes
        // GBP.
        assertTrue(shows("Express Shipping £27.65"))
        assertEquals("GBP", cart().currencyCode)
    }

    @Test
    fun walletsAreNotOfferedAndAfterpayEndsWithoutPaying() {
        val main = startWithBag()
        val checkout = openCheckout(main)
        assertTrue(AppHost.texts().containsAll(listOf("Credit card", "PayPal", "Afterpay")))
        assertTrue(AppHost.texts().none { it == "Google Pay" || it == "Samsung Pay" })
        AppHost.click("Required")
        val book = open(checkout)
        clickContaining("350 Fifth Avenue")
        backTo(checkout, book)
        AppHost.click("Afterpay")
        AppHost.click(RuntimeEnvironment.getApplication().getString(com.zensatix.store.R.string.buy_with_afterpay))
        // Buying with Afterpay starts another activity; closing it through backTo without paying
        // returns to checkout, which shows the unknown-issue message and leaves the cart unplaced.
        val afterpay = open(checkout)
        backTo(checkout, afterpay)
        assertTrue(shows(RuntimeEnvironment.getApplication().getString(com.zensatix.store.R.string.experience_unknown_issue)))
        assertEquals("cart", cart().state)
    }
}
