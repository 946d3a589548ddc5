/*
 * Drives checkout's shipping-address screens as a signed-in user across several Activities: the
 * address book, the new-address form, the in-store pick-up picker, and the pick-up point form with
 * its listing screens. Robolectric starts no Activity by itself, so CheckoutFlow.open builds each
 * child from the intent its parent asked for. backTo hands the finished child's result back to its
 * parent, and a map of started intents ties the two calls together, so every open needs a matching
 * backTo. Form fields are Compose nodes found by test tag and driven through their semantics
 * actions, and checks read the server's account addresses and cart. startWithBag resets that
 * server state first, because it persists across tests.
 */
package com.tallatia.hbstore.pages.bag

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import backend.Store
import com.google.gson.JsonParser
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.pages.bag.CheckoutFlow.backTo
import com.tallatia.hbstore.pages.bag.CheckoutFlow.cart
import com.tallatia.hbstore.pages.bag.CheckoutFlow.clickContaining
import com.tallatia.hbstore.pages.bag.CheckoutFlow.open
import com.tallatia.hbstore.pages.bag.CheckoutFlow.openCheckout
import com.tallatia.hbstore.AppHost.settle
import com.tallatia.hbstore.pages.bag.CheckoutFlow.shows
import com.tallatia.hbstore.pages.bag.CheckoutFlow.startWithBag
import com.tallatia.hbstore.pages.bag.CheckoutFlow.store
import com.tallatia.hbstore.pages.bag.CheckoutFlow.user
import com.tallatia.hbstore.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The shipping address at checkout, as the demo user: a new address entered in the address form (saved in the
 * stand-in's address book and put on the cart), the address finder's predictions, in-store pick-up and SF Express
 * pick-up points.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
class CheckoutAddressTest {
    /** Bag tab, its checkout button, then the shipping address row: the address book CheckoutActivity opens. */
    private fun openAddressBook(main: MainActivity): Pair<Activity, Activity> {
        // "Required" is the shipping address row's text while the cart has no address yet.
        val checkout = openCheckout(main)
        AppHost.click("Required")
        val book = open(checkout)
        // The book must list the one saved address that startWithBag leaves on the account.
        assertTrue(settle { AppHost.texts().any { it.contains("350 Fifth Avenue") } })
        return checkout to book
    }

    /** The field of the form row labelled [tag]. */
    private fun field(tag: String): SemanticsNode {
        // When the tag is missing, the error lists the texts on screen, so a failure shows what
        // was there instead.
        val row = AppHost.nodes().lastOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag } ?: error("no row $tag: ${AppHost.texts()}")
        // Searches from the row, depth first, for the first node that takes text or a click: the
        // input of a text row, or the clickable body of a picker row.
        fun find(n: SemanticsNode): SemanticsNode? = n.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null || it.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: n.children.firstNotNullOfOrNull { find(it) }
        return find(row) ?: error("no field in row $tag")
    }

    private fun fill(tag: String, text: String) {
        // SetText replaces the field's whole text in one step rather than typing it key by key.
        field(tag).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(300)
    }

    private fun tapRow(tag: String) {
        field(tag).config[SemanticsActions.OnClick].action!!.invoke()
        settle(1000)
    }

    /** Types into the search field of the sheet on top. */
    private fun typeInSheet(text: String) {
        // The last node on screen that accepts text is taken as the search field of the sheet on
        // top.
        AppHost.nodes().last { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(500)
    }

    /** The end icon of [activity]'s toolbar (save on the address form). */
    private fun tapToolbarEnd(activity: Activity) {
        // The toolbar's first child is a Compose root; its clickable nodes are gathered depth
        // first and the last one, the end icon, is clicked.
        val toolbar = activity.findViewById<ViewGroup>(com.zensatix.store.R.id.topToolBar)!!.getChildAt(0) as RootForTest
        val out = mutableListOf<SemanticsNode>()
        fun node(n: SemanticsNode) { if (n.config.getOrNull(SemanticsActions.OnClick) != null) out += n; n.children.forEach { node(it) } }
        node(toolbar.semanticsOwner.unmergedRootSemanticsNode)
        out.last().config[SemanticsActions.OnClick].action!!.invoke()
        settle(1000)
    }

    @Test
    fun aNewAddressEnteredAtCheckoutIsSavedAndBecomesTheShippingAddress() {
        val main = startWithBag()
        val (checkout, book) = openAddressBook(main)
        AppHost.click("Edit")
        AppHost.click("Ship to new address")
        val form = open(book)
        fill("First name", "Lee")
        fill("Last name", "Chan")
        fill("Phone", "55501234")
        fill("Address", "8 Finance Street")
        fill("Town / city", "Hong Kong")
        tapRow("Country / region")
        // "Japan" showing means the country list has loaded before Hong Kong is picked from it.
        assertTrue(shows("Japan"))
        clickContaining("Hong Kong")
        fill("Province / State", "Central")
        tapToolbarEnd(form)

        // New addresses are appended to the server's account, so the last one is the address just
        // saved.
        val saved = store.accounts[user]!!.addresses.last()
        assertEquals("8 Finance Street", saved.get("street").asString)
        assertEquals("HK", saved.get("countryCode").asString)
        // Children are closed innermost first, each result going to its parent, so the book
        // refreshes and then checkout.
        backTo(book, form)
        backTo(checkout, book)
        assertTrue(shows("8 Finance Street"))
        // The cart may be updated after the screen shows the address, so that is waited for
        // separately.
        assertTrue(settle { cart().shippingAddress?.get("street")?.asString == "8 Finance Street" })
    }

    @Test
    fun theAddressFinderFillsTheFormFromThePredictionPicked() {
        val main = startWithBag()
        val (_, book) = openAddressBook(main)
        AppHost.click("Edit")
        AppHost.click("Ship to new address")
        val form = open(book)
        tapRow("Country / region")
        assertTrue(shows("Japan"))
        clickContaining("United States")
        AppHost.click("Address finder")
        typeInSheet("market")
        assertTrue(shows("1 Market Street, San Francisco"))
        clickContaining("1 Market Street, San Francisco")
        // Picking a prediction fills street, city, state and postcode into the form.
        assertTrue(settle { AppHost.texts().containsAll(listOf("1 Market Street", "San Francisco", "California", "94105")) })
        fill("First name", "Lee")
        fill("Last name", "Chan")
        fill("Phone", "55501234")
        tapToolbarEnd(form)
        assertTrue(settle { store.accounts[user]!!.addresses.last().get("street").asString == "1 Market Street" })
        // The prediction's state reaches the server as the province code US-CA.
        assertEquals("US-CA", store.accounts[user]!!.addresses.last().get("provinceCode").asString)
    }

    @Test
    fun anInStorePickUpWithTheCollectorsNameBecomesTheShippingAddress() {
        val main = startWithBag()
        val (checkout, book) = openAddressBook(main)
        assertTrue(shows("Select collection address"))
        // Choosing the store's address opens the collector's form in a new Activity.
        clickContaining("10 Example Street")
        val picker = open(book)
        assertTrue(shows("Flagship Store"))
        fill("First name", "Lee")
        fill("Last name", "Chan")
        fill("Phone", "55501234")
        tapToolbarEnd(picker)
        backTo(book, picker)
        backTo(checkout, book)
        assertTrue(settle { cart().shippingAddress?.get("serviceAddressType")?.asString == "in_store_pick_up" })
        // The street comes from the store and the name from the collector's form.
        assertEquals("10 Example Street", cart().shippingAddress.get("street").asString)
        assertEquals("Lee", cart().shippingAddress.get("firstName").asString)
        assertTrue(shows("Flagship Store"))
    }

    @Test
    fun anSfExpressPointChosenByRegionAndDistrictIsSavedAndShipsTheOrder() {
        val main = startWithBag()
        val (checkout, book) = openAddressBook(main)
        AppHost.click("Edit")
        AppHost.click("Ship to a new SF Express address")
        val form = open(book)
        // Each row opens its own listing Activity, whose choice comes back to the form through
        // backTo; the order matters, since a later list needs the earlier choices.
        for ((row, item) in listOf("Region" to "HONG KONG ISLAND", "District" to "CENTRAL AND WESTERN", "Locker / pick-up point" to "852TA Central Locker")) {
            tapRow(row)
            val list = open(form)
            assertTrue(shows(item))
            clickContaining(item)
            backTo(form, list)
        }
        fill("Recipient first name", "Lee")
        fill("Recipient last name", "Chan")
        fill("Recipient telephone", "55501234")
        AppHost.click("Done")
        // serviceAddressType may be a JSON null, which is filtered out before it is read as a
        // string.
        assertTrue(settle { store.accounts[user]!!.addresses.last().get("serviceAddressType")?.takeIf { !it.isJsonNull }?.asString == "sf_express" })
        backTo(book, form)
        backTo(checkout, book)
        // The cart's address must point at the chosen pick-up point's id.
        assertTrue(settle { cart().shippingAddress?.get("serviceAddressId")?.asInt == 801 })
        assertTrue(shows("852TA"))
    }

    /** The new-address form of the address book CheckoutActivity opens. */
    private fun openNewAddressForm(): Activity {
        val (_, book) = openAddressBook(startWithBag())
        AppHost.click("Edit")
        AppHost.click("Ship to new address")
        return open(book)
    }

    @Test
    fun aFormWithARequiredFieldLeftEmptyIsNotSent() {
        val form = openNewAddressForm()
        fill("First name", "Lee")
        fill("Last name", "Chan")
        tapToolbarEnd(form)
        assertTrue(shows("Please fill in the required fields"))
        // Only startWithBag's single address remains, so nothing was sent.
        assertEquals(1, store.accounts[user]!!.addresses.size)
        assertTrue(!form.isFinishing)
    }

    @Test
    fun anAddressTheStandInRefusesShowsItsMessageAndTheFormStays() {
        val form = openNewAddressForm()
        for ((tag, text) in listOf("First name" to "Lee", "Last name" to "Chan", "Phone" to "55501234", "Address" to "8 Finance Street", "Town / city" to "Hong Kong")) fill(tag, text)
        tapRow("Country / region")
        clickContaining("Hong Kong")
        fill("Province / State", "Central")
        // An outage entry for the addresses path makes the server answer 503; it is removed in
        // finally so later tests are unaffected.
        AppHost.server.outages["api/v2/shop/addresses"] = 503
        try {
            tapToolbarEnd(form)
            assertTrue(shows("Service unavailable"))
        } finally {
            AppHost.server.outages.remove("api/v2/shop/addresses")
        }
        assertEquals(1, store.accounts[user]!!.addresses.size)
        assertTrue(!form.isFinishing)
    }

    @Test
    fun aPredictionSearchWithoutMatchListsNoAddress() {
        openNewAddressForm()
        tapRow("Country / region")
        clickContaining("United States")
        AppHost.click("Address finder")
        typeInSheet("queen")
        // There is nothing to wait for when no prediction matches, so the looper runs for a fixed
        // time instead.
        settle(2000)
        // the stand-in's "Queen's Road" lies in Hong Kong, not in the form's country
        assertTrue(AppHost.texts().none { it.contains("Queen") && it != "queen" })
    }

    @Test
    fun pickUpPointsNeedTheirRegionAndDistrictChosenFirst() {
        val (_, book) = openAddressBook(startWithBag())
        AppHost.click("Edit")
        AppHost.click("Ship to a new SF Express address")
        val form = open(book)
        tapRow("Locker / pick-up point")
        tapRow("District")
        // Takes every Activity the form asked to start; none may be the listing, because District
        // and the pick-up point need the earlier choices first.
        assertTrue(generateSequence { shadowOf(form).nextStartedActivityForResult }.none { it.intent.component?.className?.endsWith("GeneralListingActivity") == true })
        AppHost.click("Done")
        assertTrue(shows("Please fill in the required fields"))
        assertTrue(!form.isFinishing)
    }

    @Test
    fun anInStorePickUpNeedsTheCollectorsName() {
        val (_, book) = openAddressBook(startWithBag())
        clickContaining("10 Example Street")
        val picker = open(book)
        fill("First name", "Lee")
        tapToolbarEnd(picker)
        assertTrue(shows("Please fill in the required fields"))
        assertTrue(!picker.isFinishing)
    }
}

/** The checkout as the demo user reaches it, and the host's part (Activities started, results handed back, frames). */
internal object CheckoutFlow {
    internal val store: Store get() = AppHost.server.store()
    /**
     * The demo account's id on the server; its addresses and carts are found by it.
     */
    internal val user = 501L
    /**
     * Maps each child Activity to the intent that started it, so backTo can deliver the result
     * against the right request.
     */
    private val startedBy = mutableMapOf<Activity, Intent>()

    /** The demo user signed in before, with one saved address and a tee in the bag. */
    internal fun startWithBag(setUp: Store.Cart.() -> Unit = {}): MainActivity {
        // An expired access token with a refresh token valid for one more day (86,400,000 ms)
        // makes the app refresh its session on start, using the refresh token registered below.
        UserConfigHelper.create(RuntimeEnvironment.getApplication()).setJwt("expired")
            .setRefreshToken("demo-refresh-token")
            .setRefreshTokenExpiration(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Date(System.currentTimeMillis() + 86_400_000)))
        val account = store.accounts[user]!!
        // Keeps only address 7001, so addresses added by earlier tests do not carry over, and adds
        // it back if it is gone.
        account.addresses.removeIf { it.get("id").asLong != 7001L }
        if (account.addresses.isEmpty()) account.addresses += JsonParser.parseString("""{"id": 7001, "firstName": "Dana",
            "lastName": "Demo", "street": "350 Fifth Avenue", "city": "New York", "postcode": "10118", "countryCode": "US",
            "provinceCode": "US-NY", "provinceName": "New York", "phoneNumber": "5550100", "isPickUpLocation": false}""").asJsonObject
        store.refreshTokens["demo-refresh-token"] = user
        startedBy.clear()
        // Drops the user's open carts (state "cart"), so the cart created next is the one the user
        // gets back.
        store.carts.values.removeIf { it.userId == user && it.state == "cart" }
        store.newCart().apply { userId = user; email = "demo@example.com" }.items += Store.Item().apply { id = store.nextId(); variantCode = "NF-TEE-001-M"; quantity = 1 }
        // The cart just created is taken as the last value in the map, and the caller's setUp runs
        // on it.
        store.carts.values.last().setUp()
        return AppHost.startApp()
    }

    /**
     * The user's last cart: the one startWithBag made, unless the app has made a newer one since.
     */
    internal fun cart(): Store.Cart = store.carts.values.last { it.userId == user }

    /** Bag tab, then its checkout button: the CheckoutActivity the bag starts. */
    internal fun openCheckout(main: MainActivity): Activity {
        assertTrue(AppHost.waitFor("1")) // the bag badge: the user's cart has come
        AppHost.click("Bag")
        assertTrue("bag: ${AppHost.texts()}", AppHost.waitFor("Checkout"))
        AppHost.click("Checkout")
        // Checkout asks for a new Activity, which is started here by hand.
        val checkout = open(main)
        assertTrue(AppHost.waitFor("Payment method"))
        return checkout
    }

    /** Starts the Activity [from] asked for, as the system would; [from]'s window is covered meanwhile. */
    internal fun open(from: Activity): Activity {
        var started: Intent? = null
        assertTrue("nothing started from $from", AppHost.idleUntil(5000) {
            // A for-result start is looked for first, then a plain one; reading either takes it
            // off the shadow's queue.
            started = (shadowOf(from).nextStartedActivityForResult?.intent ?: shadowOf(from).nextStartedActivity); started != null })
        val cls = Class.forName(started!!.component!!.className).asSubclass(Activity::class.java)
        // Hides the parent's window, as the child would cover it on a device.
        from.window.decorView.visibility = View.INVISIBLE
        // setup takes the child through create, start, resume and visible, with the intent its
        // parent asked for.
        val child = Robolectric.buildActivity(cls, started).setup().get()
        startedBy[child] = started!!
        settle(2000)
        return child
    }

    /** [child] has finished: its result goes back to [to], as the system would hand it. */
    internal fun backTo(to: Activity, child: Activity) {
        // Waits until the child has called finish.
        assertTrue("$child is still open", AppHost.idleUntil(5000) { child.isFinishing })
        child.window.decorView.visibility = View.INVISIBLE
        to.window.decorView.visibility = View.VISIBLE
        // remove both finds the starting intent and forgets the child; a child not opened through
        // open fails here.
        shadowOf(to).receiveResult(startedBy.remove(child)!!, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        settle(2000)
    }

    internal fun shows(part: String) = settle { AppHost.texts().any { it.contains(part) } }

    /** Taps the Compose node whose text contains [part]. */
    internal fun clickContaining(part: String) {
        // Takes the last node whose text contains the part, then climbs to the nearest clickable
        // ancestor, since text nodes often carry no click of their own.
        val hit = AppHost.nodes().lastOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(part) } == true }
            ?: error("\"$part\" is not on screen: ${AppHost.texts()}")
        var n: SemanticsNode? = hit
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle(500)
    }
}
