package com.tallatia.hbstore.pages.morePage

import android.app.Activity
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
import androidx.compose.ui.text.AnnotatedString
import androidx.room.Room
import backend.Store
import com.google.gson.JsonObject
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.fragment.GeneralListingFragment
import com.tallatia.hbstore.pages.address.AddressBookListingFragment
import com.tallatia.hbstore.pages.bag.BagFragment
import com.tallatia.hbstore.pages.bag.CheckoutFlow
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.pages.wishlist.database.WishlistDatabase
import com.tallatia.hbstore.utils.webview.AccountDeletionInterface
import com.tallatia.hbstore.utils.webview.CompleteProfileInterface
import com.tallatia.hbstore.utils.webview.ItemAddedResultInterface
import com.tallatia.hbstore.utils.webview.ReturnWebInterface
import com.zensatix.store.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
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
        store.accounts.values.removeIf { it.user.email == NEW_EMAIL }
        demo.wishlists[0].wishes.clear()
    }

    private companion object {
        const val NEW_EMAIL = "sam.newman@example.com"
    }

    private fun signedIn() = UserConfigHelper.create(RuntimeEnvironment.getApplication()).hasJwt()

    /** Starts the program as a returning user, on [link] when given (as the launcher hands one to Splash). */
    private fun start(link: String? = null): MainActivity {
        AppHost.useBackend()
        AppHost.returningUser()
        val launch = link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
        host = Robolectric.buildActivity(MainActivity::class.java, AppHost.runSplash(launch) ?: error("SplashActivity started nothing")).setup()
        AppHost.idleUntil(5_000) { false }
        return host.get()
    }

    /** Opens the product [slug]'s page from a link and taps its wish icon, as a guest. */
    private fun wishAsAGuest(slug: String): MainActivity {
        val main = start(AppHost.server.url("api/v2/shop/products/" + slug))
        assertTrue(AppHost.idleUntil { relayout(); main.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ProductDetailsFragment" && it.isResumed } })
        AppHost.idleUntil(2_000) { false }
        AppHost.tapToolbarIcon(main, 1)
        return main
    }

    private fun openAccount(): MainActivity {
        val main = start()
        AppHost.click("Account")
        assertTrue(AppHost.waitFor("Orders"))
        return main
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
            val center = node.boundsInRoot.center
            val downTime = SystemClock.uptimeMillis()
            root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, center.x, center.y, 0))
            root.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, center.x, center.y, 0))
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
        return browse(Request.Builder().url(AppHost.server.baseUrl() + "login").post(form).build())
    }

    /** What the browser does with the sign-up page: the user fills it in and the page calls the app's scheme back. */
    private fun signUpOnThePage(pageUrl: String): String {
        assertTrue(pageUrl, pageUrl.startsWith(AppHost.server.url("register?")))
        val form = FormBody.Builder().add("firstName", "Sam").add("lastName", "Newman").add("email", NEW_EMAIL)
            .add("password", "new-password").add("_callback_url", Uri.parse(pageUrl).getQueryParameter("_callback_url")!!).build()
        return browse(Request.Builder().url(AppHost.server.url("register")).post(form).build())
    }

    /** The page the browser is sent to after [request] (its redirect), as the custom tab follows it. */
    private fun browse(request: Request): String =
        OkHttpClient.Builder().followRedirects(false).build().newCall(request).execute().header("Location") ?: error("no redirect")

    /**
     * Taps the guest card: the login form opens the sign-in page in a custom tab, the page's callback comes back to the
     * form, and the form's result goes back to MainActivity, which comes to the front again.
     */
    private fun logIn(main: MainActivity, open: () -> Unit = { AppHost.click("Create an account") }, name: String? = "Dana Demo",
                      callback: (String) -> String = { signInOnThePage(it) }): AuthenWebFormActivity {
        open()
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
        if (name != null && !AppHost.waitFor(name, 3_000)) AppHost.click("Account")
        return form.get()
    }

    /** Types [text] into the address form's row labelled [tag] (or taps the row when it opens a picker). */
    private fun fill(tag: String, text: String? = null) {
        fun find(n: SemanticsNode): SemanticsNode? = n.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null || it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: n.children.firstNotNullOfOrNull { find(it) }
        val field = find(AppHost.nodes().last { it.config.getOrNull(SemanticsProperties.TestTag) == tag })!!
        if (text == null) field.config[SemanticsActions.OnClick].action!!.invoke() else field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        AppHost.settle(500)
    }

    /** The address form the book opened over MainActivity: [use] it, then MainActivity comes to the front with its result. */
    private fun addressForm(main: MainActivity, use: (Activity) -> Unit) {
        val form = CheckoutFlow.open(main)
        host.pause().stop()
        use(form)
        CheckoutFlow.backTo(main, form)
        host.restart().resume()
    }

    private fun listShows(main: MainActivity, street: String) = AppHost.idleUntil { AppHost.texts(main).any { street in it } }

    /** Has the Compose views measured again, as a device's next frame does (this host never draws). */
    private fun relayout() {
        fun walk(v: View) { if (v is RootForTest) v.requestLayout(); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        AppHost.windows().forEach { walk(it) }
    }

    /** Waits until [text] shows, laying the Compose content out as a device's draw pass does (the host draws nothing). */
    private fun laidOut(text: String) = AppHost.idleUntil(10_000) {
        fun roots(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        AppHost.windows().flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
        AppHost.texts().contains(text)
    }

    /** The web view of the in-app page on screen. */
    private fun webView(main: MainActivity): WebView {
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is CustomWebViewFragment && it.isResumed } })
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        return web(main.supportFragmentManager.fragments.filterIsInstance<CustomWebViewFragment>().first().requireView())!!
    }

    /** The page's script calls the bridge the app registered as [name], on a thread of the web view's as on a device. */
    private fun <T> script(page: WebView, name: String, call: (T) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val bridge = shadowOf(page).getJavascriptInterface(name) as T
        Thread { call(bridge) }.apply { start(); join() }
        AppHost.idleUntil(500) { false }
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
        assertTrue(texts.toString(), texts.containsAll(listOf("Create an account", "Orders")))
        assertTrue(AppHost.texts().toString(), listOf("FAQ", "Delivery", "Returns", "Payment", "Contact Us").all { AppHost.scrollTo(it) })
        assertFalse(AppHost.scrollTo("Log out"))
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
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Log out"))
    }

    @Test
    fun logOutFromTheProfileSignsOutAndStartsANewGuestCart() {
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Log out"))
        val cartsBefore = store.carts.keys.toSet()
        AppHost.click("Log out")
        assertTrue(AppHost.waitFor("Are you sure you want to log out?"))
        AppHost.click("Log out")
        // the sign-out runs on a worker (Dispatchers.Default) while the tab is rebuilt on the main thread; where the
        // rebuild came first (that pool is busy with earlier tests' work in a long run), the card stays a member's
        // until the user comes back to the tab
        assertTrue(AppHost.idleUntil { !signedIn() })
        if (!AppHost.waitFor("Create an account", 3_000)) { AppHost.click("Home"); AppHost.click("Account") }
        assertTrue(AppHost.waitFor("Create an account"))
        assertTrue(AppHost.idleUntil { store.carts.values.any { it.token !in cartsBefore && it.userId == null } })
        assertTrue(AppHost.texts(main).contains("Create an account"))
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
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Orders"))
        AppHost.click("Orders")
        assertTrue(AppHost.idleUntil(10_000) { !signedIn() })
        // as after the logout button: the tab may have been rebuilt before the sign-out's worker ran
        if (!AppHost.waitFor("Create an account", 3_000)) { AppHost.click("Home"); AppHost.click("Account") }
        assertTrue(AppHost.waitFor("Create an account"))
        assertTrue(AppHost.texts(main).contains("Create an account"))
    }

    @Test
    fun settingsOpenFromTheToolbarAndSendTheUserToTheAppsNotificationSettings() {
        val main = openAccount()
        // the toolbar's second icon (settings; the first is help)
        AppHost.click("", 1)
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Language"))
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Push notifications"))
        AppHost.click("Push notifications")
        val next = shadowOf(main).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", next.action)
        assertEquals(main.packageName, next.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun theSectionChosenInSettingsIsRecordedAndHomeShowsThatStoresProducts() {
        val main = openAccount()
        AppHost.click("", 1)
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Section"))
        AppHost.click("Section")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is GeneralListingFragment && it.isResumed } })
        assertTrue(AppHost.texts(main).toString(), AppHost.waitFor("Women") && AppHost.texts(main).contains("Men"))
        AppHost.click("Women")
        assertEquals("women", UserConfigHelper.create(main).getStore())
        AppHost.click("Home")
        // New Arrivals (the featured list's third block): only the women's store carries the cardigan
        assertTrue(AppHost.waitFor("New Arrivals", 20_000))
        AppHost.nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!.invoke(2)
        assertTrue(AppHost.texts(main).toString(), AppHost.idleUntil { AppHost.texts(main).any { it.startsWith("Merino Cardigan") } })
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
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Address book"))
        AppHost.click("Address book")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is AddressBookListingFragment && it.isResumed } })
        assertTrue(AppHost.texts(main).toString(), listShows(main, "1 Main Street"))
        // a new address (the toolbar's add icon), saved at the stand-in: MainActivity stays and the list shows it
        AppHost.tapToolbarIcon(main, 1)
        addressForm(main) { form ->
            listOf("First name" to "Lee", "Last name" to "Chan", "Phone" to "55501234", "Address" to "8 Finance Street", "Town / city" to "Hong Kong").forEach { (tag, text) -> fill(tag, text) }
            fill("Country / region")
            CheckoutFlow.clickContaining("Hong Kong")
            fill("Province / State", "Central")
            AppHost.tapToolbarIcon(form, 1, R.id.topToolBar)
        }
        assertFalse(main.isFinishing)
        assertTrue(AppHost.texts(main).toString(), listShows(main, "8 Finance Street"))
        // edited, then removed
        CheckoutFlow.clickContaining("8 Finance Street")
        addressForm(main) { form -> fill("Address", "9 Finance Street"); AppHost.tapToolbarIcon(form, 1, R.id.topToolBar) }
        assertTrue(AppHost.texts(main).toString(), listShows(main, "9 Finance Street"))
        CheckoutFlow.clickContaining("9 Finance Street")
        addressForm(main) { AppHost.click("Remove") }
        assertTrue(AppHost.idleUntil { AppHost.texts(main).none { "Finance Street" in it } } && listShows(main, "1 Main Street"))
        assertFalse(main.isFinishing)
    }

    @Test
    fun ordersListTheMembersOrdersOneOpensWithItsItemsAndItsInvoiceDownloads() {
        val order = placedOrder()
        val product = store.catalog.products.first()
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Orders"))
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
        assertTrue(AppHost.scrollTo("FAQ"))
        AppHost.click("FAQ")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is CustomWebViewFragment && it.isResumed } })
        val page = main.supportFragmentManager.fragments.filterIsInstance<CustomWebViewFragment>().first().requireView()
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        assertEquals(AppHost.server.baseUrl() + "pages/shop_faq", shadowOf(web(page)).lastLoadedUrl)
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("FAQ"))
    }

    @Test
    fun theProfileShowsTheSpendToTheNextTierAndTheMoreLinksFromTheConfig() {
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Member"))
        // the demo user is a Member (level 1); the next tier, Silver, qualifies from 500
        assertTrue(AppHost.texts(main).toString(), AppHost.waitFor("US" + Store.price(50000).get("display").asString))
        assertTrue(AppHost.texts().toString(), AppHost.scrollTo("Sale"))
        assertTrue(AppHost.texts(main).containsAll(listOf("More from us", "Shop Men", "Shop Women")))
        AppHost.click("Sale")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is ProductsListingFragment && it.isResumed } })
    }

    @Test
    fun signingUpFromTheWishlistTabMakesTheAccountAndSignsItIn() {
        val main = start()
        AppHost.click("Wishlist")
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("SIGN UP"))
        logIn(main, { AppHost.click("SIGN UP") }, "Sam Newman") { signUpOnThePage(it) }
        assertTrue(signedIn())
        assertTrue(AppHost.texts(main).toString(), AppHost.waitFor("Sam Newman"))
        assertEquals("Newman", store.accountByEmail(NEW_EMAIL).user.lastName)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun theGuestsWishesGoToTheMembersWishlistAtLogin() {
        val backpack = store.catalog.products.first { it.slug == "arclight-rolltop-backpack" }
        val main = wishAsAGuest(backpack.slug)
        AppHost.click("Account")
        assertTrue(AppHost.waitFor("Orders"))
        logIn(main)
        assertTrue(AppHost.idleUntil { demo.wishlists[0].wishes.any { it.productId == backpack.id } })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun theGuestsWishesStayOnTheDeviceWhenTheMergeAtLoginFails() {
        val backpack = store.catalog.products.first { it.slug == "arclight-rolltop-backpack" }
        val main = wishAsAGuest(backpack.slug)
        val guestWishes = Room.databaseBuilder(main, WishlistDatabase::class.java, "wishlist_db").allowMainThreadQueries().build()
        val defaultList = "api/v2/shop/wishlists/" + demo.wishlists[0].id
        AppHost.server.outages[defaultList] = 503
        try {
            assertTrue(AppHost.idleUntil { guestWishes.getWishlistDao().getAll().any { it.productId == backpack.id } })
            AppHost.click("Account")
            assertTrue(AppHost.waitFor("Orders"))
            logIn(main)
            assertTrue(signedIn())
            // the stand-in refuses the merge into the default wishlist: the guest's wish stays on the device
            assertFalse(AppHost.idleUntil(5_000) { guestWishes.getWishlistDao().getAll().isEmpty() })
            assertFalse(demo.wishlists[0].wishes.any { it.productId == backpack.id })
        } finally {
            AppHost.server.outages.remove(defaultList)
            guestWishes.close()
        }
    }

    @Test
    fun theLinkOfTheVerificationEmailVerifiesItAndSignsTheUserIn() {
        // the user signed up with the API (the stand-in starts first: it makes this JVM trust its certificate)
        val register = AppHost.server.url("api/v2/shop/register")
        val body = """{"email":"$NEW_EMAIL","password":"new-password","firstName":"Sam","lastName":"Newman"}"""
        OkHttpClient().newCall(Request.Builder().url(register).post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
        val account = store.accountByEmail(NEW_EMAIL)
        assertEquals(null, account.verifiedAt)
        val token = store.verifyTokens.entries.first { it.value == account.user.id }.key
        val main = start(AppHost.server.url("verify?token=$token"))
        logIn(main, {}, "Sam Newman") { page ->
            assertTrue(page, page.startsWith(AppHost.server.url("verify?token=$token&_callback_url=")))
            browse(Request.Builder().url(page).build())
        }
        assertTrue(signedIn())
        assertTrue(account.verifiedAt != null)
        assertTrue(AppHost.texts(main).toString(), AppHost.waitFor("Sam Newman"))
    }

    @Test
    fun aWeChatLoginOnADeviceWithoutWeChatKeepsTheFormOpenWithItsMessage() {
        openAccount()
        AppHost.click("Create an account")
        val request = shadowOf(host.get()).nextStartedActivityForResult ?: error("no login form started")
        val form = Robolectric.buildActivity(AuthenWebFormActivity::class.java, request.intent).setup()
        // the sign-in page in the browser asks for WeChat, and its callback brings the form to the front
        form.pause().stop()
        form.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.zensatix.store.auth://login?state=action_required&login_option=wechat")))
        form.restart().resume()
        assertTrue(AppHost.waitFor("WeChat is not installed"))
        AppHost.settle(1000)
        assertFalse(form.get().isFinishing)
        assertFalse(signedIn())
    }

    @Test
    fun aVerificationLinkNoLongerValidLeavesTheUserSignedOut() {
        val main = start(AppHost.server.url("verify?token=used-before"))
        val request = shadowOf(main).nextStartedActivityForResult ?: error("no login form started")
        val form = Robolectric.buildActivity(AuthenWebFormActivity::class.java, request.intent).setup()
        val page = shadowOf(form.get()).nextStartedActivity.dataString!!
        assertEquals(404, OkHttpClient().newCall(Request.Builder().url(page).build()).execute().use { it.code })
        // the user closes the browser's page: the form comes back without a callback and ends
        form.pause().stop().restart().resume()
        assertTrue(form.get().isFinishing)
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(form.get()).resultCode)
        assertFalse(signedIn())
    }

    @Test
    fun aGuestsBagBecomesTheMembersWhenTheyLogInAtCheckout() {
        val main = start()
        val cart = store.carts[UserConfigHelper.create(main).getCartTokenValue()]!!.also { placed += it.token }
        val product = store.catalog.products.first()
        cart.items += Store.Item().apply { id = store.nextId(); variantCode = product.variantCode(product.variants.first()); quantity = 1 }
        AppHost.click("Bag")
        assertTrue(AppHost.texts().toString(), laidOut(product.name))
        logIn(main, { AppHost.click("Checkout") }, null)
        assertTrue(AppHost.idleUntil { cart.userId == demo.user.id })
        assertEquals(cart.token, UserConfigHelper.create(main).getCartTokenValue())
        assertTrue(AppHost.texts().toString(), laidOut(product.name))
    }

    @Test
    fun loggingInWithAnEmptyBagBringsBackTheMembersSavedCart() {
        val product = store.catalog.products.first()
        val saved = store.newCart().apply {
            userId = demo.user.id
            email = demo.user.email
            items += Store.Item().apply { id = store.nextId(); variantCode = product.variantCode(product.variants.first()); quantity = 1 }
            placed += token
        }
        val main = openAccount()
        logIn(main)
        assertTrue(AppHost.idleUntil { UserConfigHelper.create(main).getCartTokenValue() == saved.token })
        AppHost.click("Bag")
        assertTrue(AppHost.texts().toString(), laidOut(product.name))
    }

    @Test
    fun aPagesScriptShowsTheItemItAddedAndItsTapOpensTheBag() {
        val main = openAccount()
        assertTrue(AppHost.scrollTo("FAQ"))
        AppHost.click("FAQ")
        val product = store.catalog.products.first()
        script<ItemAddedResultInterface>(webView(main), "itemAddedSuccessHandler") {
            it.closeReturnsWindow("""{"quantity":1,"item":{"id":${product.id},"name":"${product.name}","brand":"${product.brand}"}}""")
        }
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Item added"))
        assertTrue(AppHost.texts(main).contains(product.name))
        AppHost.click("Item added")
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is BagFragment && it.isResumed } })
    }

    @Test
    fun theReturnsPagesScriptClosesThePage() {
        val main = openAccount()
        assertTrue(AppHost.scrollTo("Returns"))
        AppHost.click("Returns")
        script<ReturnWebInterface>(webView(main), "HbxApi") { it.closeReturnsWindow(true) }
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.none { it is CustomWebViewFragment } })
        assertTrue(AppHost.waitFor("Orders"))
    }

    @Test
    fun theAccountPagesScriptsReportADeletedAccountAndACompletedProfile() {
        val main = openAccount()
        assertTrue(AppHost.scrollTo("FAQ"))
        AppHost.click("FAQ")
        val page = webView(main)
        script<AccountDeletionInterface>(page, "accountDeletionHandler") { it.closeReturnsWindow("{}") }
        assertTrue(AppHost.texts().toString(), AppHost.waitFor("Your account has been deleted"))
        script<CompleteProfileInterface>(page, "profileCompleteHandler") { it.closeReturnsWindow("{}") }
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.none { it is CustomWebViewFragment } })
    }
}
