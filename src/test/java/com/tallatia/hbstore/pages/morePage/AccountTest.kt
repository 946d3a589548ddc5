package com.tallatia.hbstore.pages.morePage

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.Store
import com.google.gson.JsonObject
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.address.AddressBookListingFragment
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The Account tab: profile, login through the web form, logout and session expiry, settings, address book, orders, web pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest {
    private val store: Store get() = AppHost.server.store()
    private val demo get() = store.accountByEmail("demo@example.com")
    private val placed = mutableListOf<String>()
    private val address = JsonObject()

    /** MainActivity's controller (AppHost.startApp's steps), so that the login form can pause and resume it as a device does. */
    private lateinit var host: ActivityController<MainActivity>

    @After
    fun forgetTestData() {
        // the activity ends, so that its subscriptions to the process-wide GenericUserAction end with the test
        if (::host.isInitialized) host.pause().stop().destroy()
        placed.forEach { store.carts.remove(it) }
        demo.addresses.remove(address)
    }

    private fun signedIn() = UserConfigHelper.create(RuntimeEnvironment.getApplication()).hasJwt()

    private fun openAccount(): MainActivity {
        AppHost.useBackend()
        AppHost.returningUser()
        host = Robolectric.buildActivity(MainActivity::class.java, AppHost.runSplash() ?: error("SplashActivity started nothing")).setup()
        AppHost.idleUntil(5_000) { false }
        AppHost.click("Account")
        assertTrue(AppHost.waitFor("Orders"))
        return host.get()
    }

    /** Scrolls the screen's list as a finger would until [label] shows (the lazy list composes only what is in view). */
    private fun scrollTo(label: String): Boolean {
        repeat(20) {
            if (AppHost.texts().contains(label)) return true
            val list = AppHost.nodes().lastOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: return false
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f)
            AppHost.idleUntil(200) { false }
        }
        return false
    }

    /** Taps [label] with a finger (touch down and up at its centre), for a row whose tap is its pointer handler. */
    private fun touch(label: String) {
        val roots = mutableListOf<View>()
        fun collect(v: View) {
            if (v is RootForTest) roots += v
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        AppHost.windows().forEach { collect(it) }
        for (root in roots.reversed()) {
            val all = mutableListOf<SemanticsNode>()
            fun walk(n: SemanticsNode) { all += n; n.children.forEach { walk(it) } }
            walk((root as RootForTest).semanticsOwner.unmergedRootSemanticsNode)
            val node = all.lastOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true } ?: continue
            val c = node.boundsInRoot.center
            val t = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c.x, c.y, 0))
            AppHost.idleUntil(500) { false }
            return
        }
        error("\"$label\" is not on screen: ${AppHost.texts()}")
    }

    /** Types into the outlined text field labelled [label] (its label is a descendant of the field). */
    private fun typeInto(label: String, text: String) {
        fun has(n: SemanticsNode): Boolean = n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true || n.children.any { has(it) }
        val field = AppHost.nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null && has(it) }
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
        AppHost.idleUntil(300) { false }
    }

    /** What the browser does with the login page: the user signs in there and the page calls the app's scheme back. */
    private fun signInOnThePage(pageUrl: String): String {
        val callback = Uri.parse(pageUrl).getQueryParameter("_callback_url")!!
        val form = FormBody.Builder().add("email", "demo@example.com").add("password", "demo-password")
            .add("_callback_url", callback).build()
        val reply = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(AppHost.server.baseUrl() + "login").post(form).build()).execute()
        return reply.header("Location")!!
    }

    /**
     * Taps the guest card: the login form opens the sign-in page in a custom tab, the page's callback comes back to the
     * form, and the form's result goes back to MainActivity, which comes to the front again.
     */
    private fun logIn(main: MainActivity, callback: (String) -> String = { signInOnThePage(it) }): AuthenWebFormActivity {
        AppHost.click("Create an account")
        val request = shadowOf(main).nextStartedActivityForResult ?: error("no login form started")
        host.pause()
        val form = Robolectric.buildActivity(AuthenWebFormActivity::class.java, request.intent).setup()
        host.stop()
        val page = shadowOf(form.get()).nextStartedActivity
        assertEquals("com.android.chrome", page.`package`)
        form.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(callback(page.dataString!!))))
        AppHost.idleUntil(5_000) { form.get().isFinishing }
        if (!form.get().isFinishing) return form.get()
        shadowOf(main).receiveResult(request.intent, shadowOf(form.get()).resultCode, shadowOf(form.get()).resultIntent)
        host.restart()
        // the login use case saves the session on a worker thread; on a device that is done before the next frame
        val end = System.currentTimeMillis() + 5_000
        while (!signedIn() && System.currentTimeMillis() < end) Thread.sleep(10)
        host.resume()
        // the profile redraws on the login result; where that came before the session was saved (a race on this
        // host's compressed frames), the user's tap on the tab shows it
        if (!AppHost.waitFor("Dana Demo", 3_000)) AppHost.click("Account")
        return form.get()
    }

    /** An order placed with the demo user's email (by the signed-in user, or as a guest), in the stand-in's state. */
    private fun placedOrder(asGuest: Boolean = false): Store.Cart {
        val product = store.catalog.products.first()
        return store.newCart().apply {
            userId = if (asGuest) null else demo.user.id
            state = "confirmed"
            email = demo.user.email
            number = store.nextOrderNumber()
            checkoutCompletedAt = Store.now()
            items += Store.Item().apply { id = store.nextId(); variantCode = product.variantCode(product.variants.first()); quantity = 1 }
            placed += token
        }
    }

    @Test
    fun signedOutTheProfileShowsTheGuestCardOrdersAndTheLinksFromTheConfig() {
        val main = openAccount()
        val texts = AppHost.texts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Create an account", "Orders", "FAQ", "Delivery", "Returns", "Payment", "Contact Us")))
        assertFalse(scrollTo("Log out"))
    }

    @Test
    fun logInFromTheProfileShowsTheMemberCardAndTheSpendingFromTheStandIn() {
        val order = placedOrder()
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Dana Demo"))
        val spent = Store.price(store.totals(order).total).get("display").asString
        assertTrue(AppHost.texts(main).toString(), AppHost.waitFor("US$spent"))
        assertTrue(AppHost.texts(main).contains("Member"))
        assertTrue(AppHost.texts().toString(), scrollTo("Log out"))
    }

    @Test
    fun aCallbackWhoseTokenTheStandInRefusesKeepsTheFormOpenWithItsMessage() {
        val main = openAccount()
        val form = logIn(main) { "com.zensatix.store.auth://login?state=authenticated&refresh_token=not-a-token" }
        assertFalse(form.isFinishing)
        assertTrue(AppHost.waitFor("Invalid refresh token."))
        assertFalse(signedIn())
    }

    @Test
    fun aSessionTheStandInNoLongerKnowsEndsInTheSignedOutProfile() {
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Dana Demo"))
        // the stand-in forgets the session: the access token answers 401 and the refresh token is refused
        store.accessTokens.values.removeIf { it == demo.user.id }
        store.refreshTokens.values.removeIf { it == demo.user.id }
        assertTrue(AppHost.texts().toString(), scrollTo("Orders"))
        AppHost.click("Orders")
        assertTrue(AppHost.idleUntil(10_000) { !signedIn() })
        assertTrue(AppHost.waitFor("Create an account"))
        assertTrue(AppHost.texts(main).contains("Create an account"))
    }

    @Test
    fun settingsOpenFromTheToolbarAndSendTheUserToTheAppsNotificationSettings() {
        val main = openAccount()
        // the toolbar's second icon (settings; the first is help)
        AppHost.click("", 1)
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Language"))
        assertTrue(AppHost.texts().toString(), scrollTo("Push notifications"))
        AppHost.click("Push notifications")
        val next = shadowOf(main).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next.action)
        assertEquals(main.packageName, next.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun theAddressBookOpensFromTheProfileWithTheUsersAddresses() {
        demo.addresses += address.apply {
            addProperty("id", store.nextId()); addProperty("firstName", "Dana"); addProperty("lastName", "Demo")
            addProperty("street", "1 Main Street"); addProperty("city", "New York"); addProperty("countryCode", "US")
            addProperty("postcode", "10001"); addProperty("phoneNumber", "5551234")
        }
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), scrollTo("Address book"))
        AppHost.click("Address book")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is AddressBookListingFragment && it.isResumed } })
        assertTrue(AppHost.texts(main).toString(), AppHost.idleUntil { AppHost.texts(main).any { "1 Main Street" in it } })
    }

    @Test
    fun ordersListTheMembersOrdersOneOpensWithItsItemsAndItsInvoiceDownloads() {
        val order = placedOrder()
        val product = store.catalog.products.first()
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), scrollTo("Orders"))
        AppHost.click("Orders")
        assertTrue(AppHost.waitFor("Order #${order.number}"))
        AppHost.click("Order #${order.number}")
        assertTrue(AppHost.waitFor(product.name))
        assertTrue(AppHost.texts(main).contains("Dana Demo"))
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHost.waitFor("DOWNLOAD INVOICE"))
        touch("DOWNLOAD INVOICE")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is InvoicePreviewFragment && it.isResumed } })
        val pdf = File(main.cacheDir, "HBX_invoice_${order.id}.pdf")
        assertTrue(AppHost.idleUntil { pdf.length() > 0 })
        assertTrue(pdf.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF") && "Invoice for order #${order.number}" in it })
    }

    @Test
    fun aGuestFindsAnOrderByEmailAndOrderNumber() {
        val order = placedOrder(asGuest = true)
        val main = openAccount()
        AppHost.click("Orders")
        assertTrue(AppHost.waitFor("Show order status"))
        typeInto("Email", "demo@example.com")
        typeInto("Order number", order.number)
        AppHost.click("Show order status")
        assertTrue(AppHost.texts(main).toString(), AppHost.waitFor("Order #${order.number}"))
        assertTrue(AppHost.waitFor(store.catalog.products.first().name))
    }

    @Test
    fun anEmptyFieldOrAWrongPairInTheGuestEnquiryShowsItsMessage() {
        placedOrder(asGuest = true)
        openAccount()
        AppHost.click("Orders")
        assertTrue(AppHost.waitFor("Show order status"))
        AppHost.click("Show order status")
        assertTrue(AppHost.waitFor("Enter your order number"))
        AppHost.click("OK")
        typeInto("Email", "demo@example.com")
        typeInto("Order number", "999999")
        AppHost.click("Show order status")
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("No order matches this email and order number."))
    }

    @Test
    fun theFaqOpensInTheInAppWebView() {
        val main = openAccount()
        AppHost.click("FAQ")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is CustomWebViewFragment && it.isResumed } })
        val page = main.supportFragmentManager.fragments.filterIsInstance<CustomWebViewFragment>().first().requireView()
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        assertEquals(AppHost.server.baseUrl() + "pages/shop_faq", shadowOf(web(page)).lastLoadedUrl)
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("FAQ"))
    }
}
