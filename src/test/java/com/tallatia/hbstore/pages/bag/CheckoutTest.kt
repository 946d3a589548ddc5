package com.tallatia.hbstore.pages.bag

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.Store
import com.google.gson.JsonParser
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Checkout from the bag, as the demo user: the address book, shipping and payment methods, the card payment
 * through Stripe's payment sheet (its result is the test's to give: no payment service runs here), the
 * order the stand-in places and the confirmation the bag shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class CheckoutTest {
    private val store: Store get() = AppHost.server.store()
    private val user = 501L
    private val startedBy = mutableMapOf<Activity, Intent>()

    /** The demo user signed in before (what the app stores after login), with one saved address and a tee in the bag. */
    private fun startWithBag(): MainActivity {
        UserConfigHelper.create(RuntimeEnvironment.getApplication()).setJwt("expired")
            .setRefreshToken("demo-refresh-token")
            .setRefreshTokenExpiration(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(System.currentTimeMillis() + 86_400_000)))
        val account = store.accounts[user]!!
        if (account.addresses.isEmpty()) account.addresses += JsonParser.parseString("""{"id": 7001, "firstName": "Dana",
            "lastName": "Demo", "street": "350 Fifth Avenue", "city": "New York", "postcode": "10118", "countryCode": "US",
            "provinceCode": "US-NY", "provinceName": "New York", "phoneNumber": "5550100", "isPickUpLocation": false}""").asJsonObject
        // the stand-in lives on across the tests of this JVM: the demo token again, and no cart left from before
        store.refreshTokens["demo-refresh-token"] = user
        store.carts.values.removeIf { it.userId == user && it.state == "cart" }
        store.newCart().apply { userId = user; email = "demo@example.com" }.items += Store.Item().apply { id = store.nextId(); variantCode = "NF-TEE-001-M"; quantity = 1 }
        return AppHost.startApp()
    }

    private fun cart(): Store.Cart = store.carts.values.last { it.userId == user }

    /** Bag tab, then its checkout button: the CheckoutActivity the bag starts. */
    private fun openCheckout(main: MainActivity): Activity {
        assertTrue(AppHost.waitFor("1")) // the bag badge: the user's cart has come
        AppHost.click("Bag")
        assertTrue("bag: ${AppHost.texts()}", AppHost.waitFor("Checkout"))
        AppHost.click("Checkout")
        val checkout = open(main)
        assertTrue(AppHost.waitFor("Payment method"))
        return checkout
    }

    /** Starts the Activity [from] asked for, as the system would; [from]'s window is covered meanwhile. */
    private fun open(from: Activity): Activity {
        val started = shadowOf(from).nextStartedActivityForResult ?: error("nothing started from $from")
        val cls = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        from.window.decorView.visibility = View.INVISIBLE
        val child = Robolectric.buildActivity(cls, started.intent).setup().get()
        startedBy[child] = started.intent
        AppHost.idleUntil(2000) { false }
        return child
    }

    /** [child] has finished: its result goes back to [to], as the system would hand it. */
    private fun backTo(to: Activity, child: Activity) {
        assertTrue("$child is still open", child.isFinishing)
        child.window.decorView.visibility = View.INVISIBLE
        to.window.decorView.visibility = View.VISIBLE
        shadowOf(to).receiveResult(startedBy.remove(child)!!, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        AppHost.idleUntil(2000) { false }
    }

    /** Taps the Compose node whose text contains [part] (multi-line rows). */
    private fun clickContaining(part: String) {
        val hit = AppHost.nodes().lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(part) } == true }
            ?: error("\"$part\" is not on screen: ${AppHost.texts()}")
        var n: SemanticsNode? = hit
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idleUntil(500) { false }
    }

    private fun shows(part: String) = AppHost.idleUntil(10_000) { AppHost.texts().any { it.contains(part) } }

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
        val opened = AppHost.idleUntil {
            // earlier requests (a permission prompt) are passed over
            sheet = shadowOf(checkout).nextStartedActivityForResult?.intent?.takeIf { it.component?.className?.endsWith("PaymentSheetActivity") == true }
            sheet != null
        }
        assertTrue("no payment sheet", opened)
        // the sheet's own result parcel (its class is internal to the SDK)
        val parcel = Class.forName("com.stripe.android.paymentsheet.PaymentSheetContractV2\$Result")
            .getConstructor(PaymentSheetResult::class.java).newInstance(result) as android.os.Parcelable
        val data = Intent().putExtra("com.stripe.android.paymentsheet.PaymentSheetContract.extra_result", parcel)
        shadowOf(checkout).receiveResult(sheet, Activity.RESULT_OK, data)
        AppHost.idleUntil(3000) { false }
    }

    @Test
    fun cardPaymentPlacesTheOrderAndTheBagShowsItsNumber() {
        val main = startWithBag()
        val checkout = readyToPayByCard(main)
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
        store.accounts[user]!!.addresses += JsonParser.parseString("""{"id": 7002, "firstName": "Dana", "lastName": "Demo",
            "street": "10 Downing Street", "city": "London", "postcode": "SW1A 2AA", "countryCode": "GB", "phoneNumber": "5550100",
            "isPickUpLocation": false}""").asJsonObject
        val checkout = openCheckout(main)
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
        val afterpay = open(checkout)
        backTo(checkout, afterpay)
        assertTrue(shows(RuntimeEnvironment.getApplication().getString(com.zensatix.store.R.string.experience_unknown_issue)))
        assertEquals("cart", cart().state)
    }
}
