package com.tallatia.hbstore.pages.bag

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.startup.InitializationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import com.google.gson.JsonParser
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.bag.CheckoutFlow.backTo
import com.tallatia.hbstore.pages.bag.CheckoutFlow.cart
import com.tallatia.hbstore.pages.bag.CheckoutFlow.clickContaining
import com.tallatia.hbstore.pages.bag.CheckoutFlow.open
import com.tallatia.hbstore.pages.bag.CheckoutFlow.openCheckout
import com.tallatia.hbstore.AppHost.settle
import com.tallatia.hbstore.pages.bag.CheckoutFlow.shows
import com.tallatia.hbstore.pages.bag.CheckoutFlow.startWithBag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.concurrent.thread

/**
 * PayPal (Braintree's SDK) and NicePay (its payment page in a web view) from CheckoutActivity. No payment service
 * runs here: Braintree's own network ends at this host, and a payment goes through only when the test says so.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
class CheckoutPaymentTest {

    /** Bag, Checkout, the saved address, Express shipping, then [method] and its buy button. */
    private fun payWith(main: MainActivity, method: String, buy: String): Activity {
        val checkout = openCheckout(main)
        if (cart().shippingAddress == null) {
            AppHost.click("Required")
            val book = open(checkout)
            clickContaining("350 Fifth Avenue")
            backTo(checkout, book)
        }
        AppHost.click("Express Shipping $35")
        assertTrue(shows(method))
        AppHost.click(method)
        // the method is saved on the cart before the buy button is taken
        assertTrue(settle { cart().paymentMethod != null })
        settle(1000)
        AppHost.click(buy)
        return checkout
    }

    /** A Korean cart, addressed already (NicePay is offered there). */
    private fun startInKorea() = startWithBag {
        countryCode = "KR"
        shippingAddress = JsonParser.parseString("""{"firstName": "Min", "lastName": "Kim", "street": "1 Sejong-daero",
            "city": "Seoul", "postcode": "04524", "countryCode": "KR", "phoneNumber": "0212345678"}""").asJsonObject
    }

    /** The NicePay page's call of the app's externalPaymentCallback bridge, made on the web view's own thread as on a device. */
    private fun nicePayCallback(page: Activity, json: String) {
        val web = page.findViewById<WebView>(com.zensatix.store.R.id.webView)
        val bridge = shadowOf(web).getJavascriptInterface("externalPaymentCallback")
        val call = bridge.javaClass.getDeclaredMethod("closeReturnsWindow", String::class.java).apply { isAccessible = true }
        var failure: Throwable? = null
        thread { try { call.invoke(bridge, json) } catch (e: Throwable) { failure = e } }.join()
        failure?.let { throw it }
        settle(2000)
    }

    /** The browser the SDK opened on PayPal's approval page (the newest such start). */
    private fun approvalPage(checkout: Activity): Uri? {
        var page: Uri? = null
        while (true) {
            val started = shadowOf(checkout).nextStartedActivity ?: return page
            if (page == null && started.action == Intent.ACTION_VIEW) page = started.data
        }
    }

    @Test
    fun payPalOpensItsApprovalPageAndTheApprovedAccountPlacesTheOrder() {
        // the manifest's androidx.startup provider (WorkManager's initializer), which a device runs when the app starts
        if (!WorkManager.isInitialized()) Robolectric.setupContentProvider(InitializationProvider::class.java)
        val main = startWithBag()
        val checkout = payWith(main, "PayPal", "Buy with PayPal")
        // Braintree's SDK takes its configuration and a payment for the cart's total from the stand-in, then opens
        // PayPal's approval page in the browser (a sign-in service that is not rebuilt): nothing is paid yet
        assertTrue(settle { shadowOf(checkout).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        val token = approvalPage(checkout)!!.getQueryParameter("token")!!
        assertEquals("cart", cart().state)
        // the buyer approves on PayPal's page, and the browser comes back to the app's Braintree link
        assertTrue(backend.CheckoutHandler(CheckoutFlow.store).approvePayPal(token))
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("com.zensatix.store.braintree://onetouch/v1/success?token=$token&PayerID=STANDIN"))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(checkout, back)
        assertTrue(settle { checkout.isFinishing })
        val placed = CheckoutFlow.store.carts.values.last { it.number != null && it.userId == CheckoutFlow.user }
        assertEquals("paypal", placed.paymentMethod)
        backTo(main, checkout)
        assertTrue(shows(placed.number))
    }

    @Test
    fun aPayPalReturnWithoutApprovalShowsItsMessageAndLeavesTheCart() {
        if (!WorkManager.isInitialized()) Robolectric.setupContentProvider(InitializationProvider::class.java)
        val checkout = payWith(startWithBag(), "PayPal", "Buy with PayPal")
        assertTrue(settle { shadowOf(checkout).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        val token = approvalPage(checkout)!!.getQueryParameter("token")!!
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("com.zensatix.store.braintree://onetouch/v1/success?token=$token&PayerID=STANDIN"))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(checkout, back)
        assertTrue(shows("The PayPal payment was not approved."))
        assertEquals("cart", cart().state)
    }

    @Test
    fun nicePayPaidOnItsPagePlacesTheOrderAndTheBagShowsItsNumber() {
        val main = startInKorea()
        val checkout = payWith(main, "NicePay", "Buy with NicePay")
        val page = open(checkout)
        val token = cart().token
        // NicePay's word to the store that the buyer paid (what no service gives here but the test)
        assertNotNull(backend.CheckoutHandler(CheckoutFlow.store).approveNicePay(token))
        val placed = CheckoutFlow.store.carts[token]!!
        nicePayCallback(page, """{"method": "nicepay", "paymentStatus": "success", "email": "demo@example.com", "orderNumber": "${placed.number}"}""")
        backTo(checkout, page)
        assertTrue(settle { checkout.isFinishing })
        backTo(main, checkout)
        assertTrue(shows(placed.number))
    }

    @Test
    fun aCancelledNicePayShowsItsMessageAndLeavesTheCart() {
        val main = startInKorea()
        val checkout = payWith(main, "NicePay", "Buy with NicePay")
        val page = open(checkout)
        nicePayCallback(page, """{"method": "nicepay", "paymentStatus": "cancelled", "message": "The payment was cancelled."}""")
        assertTrue(shows("The payment was cancelled."))
        assertEquals("cart", cart().state)
        assertNotNull(cart().shippingAddress)
    }

    @Test
    fun theNicePayPageTakesNoPlainHttpPartsAndHandsAnAppLinkOnOnlyToBrowsableApps() {
        val page = open(payWith(startInKorea(), "NicePay", "Buy with NicePay"))
        val web = page.findViewById<WebView>(com.zensatix.store.R.id.webView)!!
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // the card company's app link that the payment page follows
        val link = Uri.parse("intent://pay#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end")
        val request = object : WebResourceRequest {
            override fun getUrl() = link
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
        val started = shadowOf(page).nextStartedActivity
        assertEquals("kvp.jjy.MispAndroid320", started.`package`)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
    }
}
