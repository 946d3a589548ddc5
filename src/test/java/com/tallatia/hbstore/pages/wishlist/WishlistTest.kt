/*
 * Checks the Wishlist tab against the server's store, where account 501 owns the wishlists the app
 * reads and changes. Each test rebuilds that account's data with wish and list and may sign the
 * user in with signedIn before the app starts. It then opens the tab or starts from a link through
 * Splash, and asserts both on screen and on the store. Because the host never draws, shown and
 * settle ask every Compose root to lay out again on each poll; without that, rows of lazy lists
 * would not compose and their texts would never appear. reset keeps tests apart, because the store
 * outlives each one.
 */
package com.tallatia.hbstore.pages.wishlist

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.Store
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.zensatix.store.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Wishlist tab: wishlists and their wishes on the stand-in for a signed-in user, and guest wishes kept on the device. */
@RunWith(RobolectricTestRunner::class)
class WishlistTest {
    /**
     * A getter, so each read fetches account 501 from the store as it is at that moment; !! fails
     * if the account is absent.
     */
    private val demo get() = AppHost.server.store().accounts[501L]!!
    /**
     * The first wishlist, which after reset is the account's default one.
     */
    private val default get() = demo.wishlists[0]

    /** The demo user signed in before, as the app keeps it after login: a JWT and a refresh token that Splash exchanges. */
    private fun signedIn() {
        // nanoTime gives each call a fresh token, so tokens that earlier tests left in the store
        // cannot clash with it.
        val token = "wl-" + System.nanoTime()
        AppHost.server.store().refreshTokens[token] = 501L
        // The stored JWT is not usable and the refresh token's expiration lies far ahead, so
        // startup has to trade the token with the server, which maps it to account 501.
        UserConfigHelper.create(RuntimeEnvironment.getApplication()).setJwt("expired").setRefreshToken(token)
            .setRefreshTokenExpiration("2099-01-01T00:00:00")
    }

    private fun wish(list: Store.Wishlist, productId: Long) {
        // Ids come from the store's own counter, so they cannot collide with existing wishes.
        list.wishes += Store.Wish().apply { id = AppHost.server.store().nextId(); this.productId = productId; createdAt = Store.now() }
    }

    private fun list(name: String) = Store.Wishlist().apply {
        // The hash is h followed by the id. The list is appended to the demo account's lists, so
        // the first list made after reset sits at index 1.
        id = AppHost.server.store().nextId(); this.name = name; hash = "h$id"; demo.wishlists += this
    }

    /**
     * Has the Compose views measured again: this host never draws, and Compose lays out (and so composes the rows of
     * its lazy lists) on a measure pass or a draw.
     */
    private fun relayout() {
        // Calls requestLayout on every Compose root in every window AppHost lists, not only in the
        // activity's window.
        fun walk(v: View) { if (v is RootForTest) v.requestLayout(); if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        AppHost.windows().forEach { walk(it) }
    }

    /** Waits until [text] is on screen, laying the screen out as it goes. */
    private fun shown(text: String, timeoutMs: Long = 10_000) =
        AppHost.idleUntil(timeoutMs) { relayout(); AppHost.texts().any { it == text } }.also { if (!it) println("NOT SHOWN $text: " + AppHost.texts()) }

    private fun settle(done: () -> Boolean) = AppHost.idleUntil { relayout(); done() }

    /** Types into the list-name field, then has the Compose views measured again so the field is laid out with its text. */
    private fun typeName(main: MainActivity, text: String, field: String) {
        AppHost.type(text, field)
        relayout()
        // Measuring again lets the field show its new text, and the 300 ms wait, whose condition
        // never holds, lets that layout run.
        AppHost.idleUntil(300) { false }
    }

    private fun ids(list: Store.Wishlist) = list.wishes.map { it.productId }

    /** Starts the app and opens the Wishlist tab. */
    private fun wishlistTab(waitFor: String): MainActivity {
        val main = AppHost.startApp()
        AppHost.click("Wishlist")
        assertTrue(shown(waitFor))
        return main
    }

    /** Starts the app on a link (as the launcher hands one to Splash), here a product's page. */
    private fun startOnLink(url: String): MainActivity {
        AppHost.useBackend()
        AppHost.returningUser()
        // A VIEW intent carries the link, and Splash decides which activity to start; error ends
        // the test if it starts none.
        val next = AppHost.runSplash(Intent(Intent.ACTION_VIEW, Uri.parse(url))) ?: error("Splash started nothing")
        return AppHost.startMain(next)
    }

    /** Taps the n-th icon of the wishlist row showing [label] (in edit mode: 0 the bin, 1 the pencil). */
    private fun tapRowIcon(label: String, n: Int) {
        val text = AppHost.nodes().last { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true }
        // The icons are the label's clickable siblings that carry no text themselves, taken in
        // semantics order.
        val icons = text.parent!!.children.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null }
        icons[n].config[SemanticsActions.OnClick].action!!.invoke()
        // A fixed half-second pause lets the dialog or mode change from the tapped icon take
        // effect.
        AppHost.idleUntil(500) { false }
    }

    @Before
    fun reset() {
        // Extra lists and wishes left by earlier tests are dropped before this test builds its
        // own, because the store outlives each test.
        demo.wishlists.retainAll { it.isDefault }
        default.wishes.clear()
    }

    @Test
    fun wishlistsComeFromTheStandInAndOneOpensToItsWishes() {
        wish(default, 1001)
        wish(default, 1006)
        list("Gifts")
        signedIn()
        val main = wishlistTab("Gifts")
        val texts = AppHost.texts(main)
        // The counts come from the store: two wishes in the default list and none in Gifts.
        assertTrue(texts.containsAll(listOf("My Wishlist", "2 items", "Gifts", "0 items")))
        AppHost.click("My Wishlist")
        assertTrue(shown("Add to bag"))
        // once its image loads, the first wish fills the window and the second is scrolled to
        assertTrue(AppHost.scrollTo("Rolltop Backpack 24L"))
        assertTrue(AppHost.texts(main).contains("$195"))
    }

    @Test
    fun createsAWishlist() {
        signedIn()
        val main = wishlistTab("My Wishlist")
        // Toolbar icon 0 on the lists screen opens the dialog for a new list.
        AppHost.tapToolbarIcon(main, 0)
        assertTrue(shown("Create list"))
        typeName(main, "Summer", "List name")
        AppHost.click("Done")
        assertTrue(shown("Summer"))
        assertEquals(listOf("My Wishlist", "Summer"), demo.wishlists.map { it.name })
    }

    @Test
    fun aNameTheUserAlreadyHasShowsTheStandInsMessage() {
        signedIn()
        val main = wishlistTab("My Wishlist")
        AppHost.tapToolbarIcon(main, 0)
        // The name differs from My Wishlist only in case, and the test expects the duplicate check
        // to ignore case.
        typeName(main, "my wishlist", "List name")
        AppHost.click("Done")
        assertTrue(shown("You already have a wishlist with this name."))
        assertEquals(1, demo.wishlists.size)
    }

    @Test
    fun renamesAWishlist() {
        list("Old")
        signedIn()
        val main = wishlistTab("Old")
        AppHost.click("Edit")
        tapRowIcon("Old", 1)
        assertTrue(shown("Edit list"))
        typeName(main, "New", "Old")
        AppHost.click("Done")
        assertTrue(shown("New"))
        // Index 1 is the list made by list("Old"), after the default list at 0.
        assertEquals("New", demo.wishlists[1].name)
    }

    @Test
    fun deletesAWishlist() {
        list("Old")
        signedIn()
        val main = wishlistTab("Old")
        AppHost.click("Edit")
        tapRowIcon("Old", 0)
        assertTrue(shown("Remove all items?"))
        AppHost.click("Remove")
        assertTrue(settle { "Old" !in AppHost.texts(main) })
        assertEquals(listOf("My Wishlist"), demo.wishlists.map { it.name })
    }

    @Test
    fun removesSoldOutItems() {
        wish(default, 1001)
        wish(default, 1009)
        val hat = AppHost.server.store().catalog.productById(1009)
        // The hat's stock per variant is saved first, so finally can restore it in the same order
        // once the test ends.
        val stock = hat.variants.map { it.stock }
        hat.variants.forEach { it.stock = 0 }
        try {
            signedIn()
            val main = wishlistTab("My Wishlist")
            AppHost.click("My Wishlist")
            assertTrue(shown("Add to bag"))
            AppHost.tapToolbarIcon(main, 1)
            AppHost.click("Remove sold out")
            // Only the in-stock tee, 1001, must be left in the default list on the server.
            assertTrue(settle { ids(default) == listOf(1001L) })
            assertTrue(shown("Heavyweight Pocket Tee"))
        } finally {
            hat.variants.forEachIndexed { i, v -> v.stock = stock[i] }
        }
    }

    @Test
    fun movesAWishToAnotherListAndRemovesAnother() {
        val other = list("Other")
        wish(default, 1001)
        wish(default, 1006)
        signedIn()
        val main = wishlistTab("Other")
        AppHost.click("My Wishlist")
        assertTrue(shown("Add to bag"))
        AppHost.tapToolbarIcon(main, 1)
        AppHost.click("Edit list")
        AppHost.click("Heavyweight Pocket Tee")
        AppHost.click("Move")
        assertTrue(shown("Move to list"))
        AppHost.click("Other")
        // The move shows on the server as the tee leaving the default list for Other, with only
        // the backpack staying behind.
        assertTrue(settle { ids(other) == listOf(1001L) && ids(default) == listOf(1006L) })
        assertTrue(settle { "Heavyweight Pocket Tee" !in AppHost.texts(main) && "Rolltop Backpack 24L" in AppHost.texts(main) })
        AppHost.click("Rolltop Backpack 24L")
        AppHost.click("Delete")
        // Deleting the last wish empties the list, whose screen then asks for products.
        assertTrue(shown("Add product to wishlist"))
        assertTrue(settle { default.wishes.isEmpty() })
    }

    @Test
    fun addsAWishToTheBag() {
        wish(default, 1006)
        signedIn()
        val main = wishlistTab("My Wishlist")
        AppHost.click("My Wishlist")
        assertTrue(shown("Add to bag"))
        AppHost.click("Add to bag")
        assertTrue(shown("Proceed to bag"))
        // The bag's variant code must appear in some cart in the store, which proves the add
        // reached the server before Proceed is tapped.
        assertTrue(AppHost.server.store().carts.values.any { c -> c.items.any { it.variantCode == "AL-BAG-006-ONESIZE" } })
        AppHost.click("Proceed to bag")
        // The class is matched by its simple name, so the test needs no reference to the class
        // itself.
        assertTrue(settle { main.supportFragmentManager.fragments.any { it.javaClass.simpleName == "BagFragment" && it.isResumed } })
    }

    @Test
    fun addsAProductFromItsDetailPageToAChosenWishlist() {
        list("Gifts")
        signedIn()
        val main = startOnLink(AppHost.server.url("api/v2/shop/products/arclight-rolltop-backpack"))
        assertTrue(settle { main.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ProductDetailsFragment" && it.isResumed } })
        // A two-second pause gives the product page time to load before its toolbar icon is
        // tapped.
        AppHost.idleUntil(2000) { false }
        AppHost.tapToolbarIcon(main, 1)
        assertTrue(shown("Select wishlist"))
        assertTrue(shown("Gifts"))
        AppHost.click("Gifts")
        AppHost.click("Done")
        // 1006 is the backpack the link opened, and it must land in Gifts, the list at index 1.
        assertTrue(settle { ids(demo.wishlists[1]) == listOf(1006L) })
    }

    @Test
    fun sharesOwnWishlistWithItsLink() {
        wish(default, 1006)
        signedIn()
        val main = wishlistTab("My Wishlist")
        AppHost.click("My Wishlist")
        assertTrue(shown("Add to bag"))
        AppHost.tapToolbarIcon(main, 1)
        AppHost.click("Share list")
        // Sharing starts a chooser. Its EXTRA_INTENT holds the share intent, whose text is the
        // list name, its item count and the share link built from the list's hash.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals("My Wishlist\n1 items\n" + AppHost.server.url("wishlists/share/" + default.hash), text)
    }

    @Test
    fun guestWishesAreKeptOnTheDeviceAndShownInTheTab() {
        // No signedIn here, so the wish is made as a guest.
        val main = startOnLink(AppHost.server.url("api/v2/shop/products/arclight-rolltop-backpack"))
        assertTrue(settle { main.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ProductDetailsFragment" && it.isResumed } })
        AppHost.idleUntil(2000) { false }
        AppHost.tapToolbarIcon(main, 1)
        AppHost.click("Wishlist")
        assertTrue(shown("1 items"))
        assertTrue(AppHost.texts(main).containsAll(listOf("Saved Items", "SIGN UP", "LOG IN")))
        AppHost.click("Saved Items")
        assertTrue(shown("Add to bag"))
        assertTrue("Rolltop Backpack 24L" in AppHost.texts(main))
        // The server's default list stays empty, so the guest's wish lives only on the device.
        assertTrue(default.wishes.isEmpty())
    }

    @Test
    fun aSharedWishlistLinkOpensItsProductsInTheApp() {
        wish(default, 1001)
        wish(default, 1006)
        // The product link for a whole wishlist is built from the list's hash and opens as a
        // listing titled with the list's name.
        val main = startOnLink(AppHost.server.url("api/v2/shop/products/from/wishlist/" + default.hash))
        assertTrue(settle { main.supportFragmentManager.fragments.any { it is ProductsListingFragment && it.isResumed } })
        assertTrue(settle { AppHost.texts(main).map { it.trim() }.containsAll(listOf("My Wishlist", "Heavyweight Pocket Tee", "Rolltop Backpack 24L")) })
    }

    @Test
    fun theLinkAWishlistIsSharedWithOpensItInTheAppToo() {
        wish(list("Gifts"), 1009)
        val main = startOnLink(AppHost.server.url("wishlists/share/" + demo.wishlists[1].hash))
        assertTrue(settle { AppHost.texts(main).map { it.trim() }.containsAll(listOf("Gifts", "Corduroy Bucket Hat")) })
        assertTrue(main.supportFragmentManager.fragments.any { it is ProductsListingFragment && it.isResumed })
    }

    @Test
    fun aGuestRemovesSoldOutItemsFromTheDevicesWishes() {
        val main = startOnLink(AppHost.server.url("api/v2/shop/products/arclight-rolltop-backpack"))
        assertTrue(settle { main.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ProductDetailsFragment" && it.isResumed } })
        AppHost.idleUntil(2000) { false }
        AppHost.tapToolbarIcon(main, 1)
        // single() requires the backpack to have exactly one variant. Its stock drops to zero only
        // after it was wished, so the saved item turns sold out.
        val bag = AppHost.server.store().catalog.productById(1006).variants.single()
        bag.stock = 0
        try {
            AppHost.click("Wishlist")
            AppHost.click("Saved Items")
            assertTrue(shown("Sold out"))
            AppHost.tapToolbarIcon(main, 1)
            AppHost.click("Remove sold out")
            assertTrue(shown("Add product to wishlist"))
        } finally {
            bag.stock = 8
        }
    }

    @Test
    fun anEmptyWishlistAsksForProducts() {
        signedIn()
        wishlistTab("My Wishlist")
        AppHost.click("My Wishlist")
        assertTrue(shown("Add product to wishlist"))
    }
}
