/*
 * Tests the Bag tab against the cart that AppHost's test server keeps: totals, quantity changes,
 * removal, recommendations, the tab badge and where checkout leads. BagScreen holds the shared
 * steps. openBag starts the app and writes items straight into the server cart found by the app's
 * cart token. tap and see act on Compose content that layOut measures first, while summary and
 * badge read neighbours in the flat list of on-screen texts. Tests reach into the server's Store
 * directly, both to set up state and to check what the app sent.
 */
package com.tallatia.hbstore.pages.bag

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.Catalog
import backend.Store
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tallatia.hbstore.pages.bag.BagScreen.badge
import com.tallatia.hbstore.pages.bag.BagScreen.cart
import com.tallatia.hbstore.pages.bag.BagScreen.openBag
import com.tallatia.hbstore.pages.bag.BagScreen.signIn
import com.tallatia.hbstore.pages.bag.BagScreen.store
import com.tallatia.hbstore.pages.bag.BagScreen.summary
import com.tallatia.hbstore.pages.bag.BagScreen.see
import com.tallatia.hbstore.pages.bag.BagScreen.shown
import com.tallatia.hbstore.pages.bag.BagScreen.tap
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Bag tab: the cart the stand-in keeps, its quantities and totals, the empty bag, recommendations, the badge, checkout. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class BagTest {
    @Test
    fun theBagShowsTheCartAndTheTotalsOfTheStandIn() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        // 2 × $65 gives $130; adding $15 shipping gives $145.
        assertEquals("$130.00", summary("Bag subtotal"))
        assertEquals("$15.00", summary("Shipping total"))
        assertEquals("$145.00", summary("Order total"))
        assertTrue(shown().contains("Cart ID: ${cart().id}"))
    }

    @Test
    fun changingTheQuantityUpdatesTheCartAndTheTotals() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        // Index 0 takes the first of several nodes showing "2", since the badge shows the same
        // text.
        tap("2", 0)
        assertTrue(see("Quantity"))
        tap("3")
        // 3 × $65 = $195, plus $15 shipping, gives $210.
        assertTrue(AppHost.idleUntil { summary("Order total") == "$210.00" })
        assertEquals(3, cart().items.single().quantity)
        assertEquals("$195.00", summary("Bag subtotal"))
    }

    @Test
    fun removingTheLastItemShowsTheEmptyBagAndClearsTheBadge() {
        openBag("NF-TEE-001-M" to 2)
        assertTrue(see("Heavyweight Pocket Tee"))
        assertEquals("2", badge())
        tap("Edit")
        // The item's selection checkbox has no text, so it is found by its Role and clicked
        // through its semantics action.
        val box = AppHost.nodes().first { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }
        box.config[SemanticsActions.OnClick].action!!.invoke()
        tap("Remove")
        assertTrue(see("Your bag is empty"))
        assertTrue(cart().items.isEmpty())
        // With no badge, the text just before "Bag" belongs to the tab's icon and reads "[]".
        assertEquals("[]", badge())
    }

    @Test
    fun theRecommendationsRowShowsProductsOfTheStandIn() {
        openBag("AL-BAG-006-ONESIZE" to 1)
        assertTrue(see("Top Picks For You"))
        // the stand-in recommends the cart's brands first: the other Arclight pieces in stock
        assertTrue(shown().any { it.startsWith("3L Shell Parka") })
    }

    @Test
    fun aRecommendedProductOpensItsDetails() {
        val main = openBag("AL-BAG-006-ONESIZE" to 1)
        assertTrue(see("Top Picks For You"))
        // The tile's text starts with the product name and goes on, so its full text is found
        // first and then tapped.
        tap(shown().first { it.startsWith("3L Shell Parka") })
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is ProductDetailsFragment && it.isResumed } })
    }

    @Test
    fun aQuantityAboveWhatIsLeftShowsTheStandInsMessage() {
        openBag("NF-TEE-001-S" to 1)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("1", 0)
        // someone else buys two of the four while the sheet is open
        val variant = store.catalog.variant("NF-TEE-001-S")[1] as Catalog.Variant
        // Stock is cut on the server after the quantity sheet has opened, so the app still offers
        // 3 but the server refuses it.
        variant.stock = 2
        try {
            tap("3")
            assertTrue(see("Only 2 left in stock for Heavyweight Pocket Tee (S)."))
            assertEquals(1, cart().items.single().quantity)
        } finally {
            // Restored in finally because the server's catalog outlives the test; otherwise later
            // tests would find only 2 left.
            variant.stock = 4
        }
    }

    @Test
    fun checkoutAsksAGuestToLogIn() {
        val main = openBag("NF-TEE-001-M" to 1)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("Checkout")
        // Checkout starts its next Activity for a result; for a guest that is the login module's
        // web form.
        val next = shadowOf(main).nextStartedActivityForResult?.intent
        assertEquals("com.jalritor.loginmodule.ui.AuthenWebFormActivity", next?.component?.className)
    }

    @Test
    fun checkoutOpensCheckoutActivityForASignedInUser() {
        // The tokens are stored before the app starts, so it starts signed in.
        signIn()
        val main = openBag("NF-TEE-001-M" to 1)
        assertTrue(see("Heavyweight Pocket Tee"))
        tap("Checkout")
        val next = shadowOf(main).nextStartedActivityForResult?.intent
        assertEquals(CheckoutActivity::class.java.name, next?.component?.className)
    }
}

/** The screen as a user meets it, for the bag's tests (the bag, its options, gift card and country screens). */
internal object BagScreen {
    /**
     * A getter, so every read goes to the server's current Store.
     */
    val store: Store get() = AppHost.server.store()
    /**
     * Built on each use from the running test's Application.
     */
    private val config get() = UserConfigHelper.create(RuntimeEnvironment.getApplication())

    /** The app's cart on the stand-in. */
    fun cart(): Store.Cart = store.carts[config.getCartTokenValue()]!!

    /** Starts the app, puts [items] (variant code to quantity) in its cart on the stand-in, and taps the Bag tab. */
    fun openBag(vararg items: Pair<String, Int>): MainActivity {
        val main = AppHost.startApp()
        // Each item gets a fresh id from the server; the Bag tab tap below makes the app load the
        // cart with them.
        for ((code, qty) in items) cart().items += Store.Item().apply { id = store.nextId(); variantCode = code; quantity = qty }
        tap("Bag")
        return main
    }

    /** What the bottom bar shows just before the Bag tab's label: its badge, or the tab's icon when there is none. */
    fun badge(): String = shown().let { it[it.lastIndexOf("Bag") - 1] }

    /** The bag's figure next to [label] in the order summary. */
    fun summary(label: String): String = shown().let { it.getOrNull(it.indexOf(label) + 1) ?: "" }

    /** A user who signed in on an earlier run: the session the stand-in issued, kept in the app's settings. */
    fun signIn() {
        val demo = store.accountByEmail("demo@example.com")
        // each test starts from a new cart: the stand-in outlives a test, and a signed-in user gets back their latest cart
        store.carts.values.removeIf { it.userId == demo.user.id }
        // The issued tokens are saved in the app's settings the way a login would leave them: the
        // access token, the refresh token and its expiry.
        val tokens = store.issueTokens(demo)
        config.setJwt(tokens["token"].asString)
        config.setRefreshToken(tokens["refreshToken"].asString)
        config.setRefreshTokenExpiration(tokens["refreshTokenExpiration"].asString)
    }

    /** Lays out the Compose content on screen, as a device's draw pass does before it shows (the host draws nothing). */
    fun layOut() {
        // Collects every RootForTest in a view tree, depth first; views that are not groups end
        // the recursion.
        fun roots(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        // Measuring and laying out every Compose root gives the semantics nodes their current
        // layout, which a host that never draws would not otherwise do.
        AppHost.windows().flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
    }

    /** What the screen shows, laid out. */
    fun shown(): List<String> = layOut().let { AppHost.texts() }

    /** Waits until [text] shows. */
    fun see(text: String, timeoutMs: Long = 10_000) = AppHost.idleUntil(timeoutMs) { shown().let { it.contains(text) || it.contains("[$text]") } }

    /** Taps what shows [label] on the laid-out screen, and lets the screen answer. */
    fun tap(label: String, index: Int = -1) {
        // Laid out first so the node to click exists with its bounds.
        layOut()
        AppHost.click(label, index)
        // Nothing specific is waited for, so the looper simply runs for a second to let the screen
        // answer.
        AppHost.idleUntil(1_000) { false }
        // Laid out again so the next read sees the screen's answer.
        layOut()
    }
}
