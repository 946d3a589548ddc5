/*
 * Checks, under Robolectric, that screen views, searches and adds to the bag or wishlist reach
 * Firebase Analytics and Clarity, and that withdrawing consent pauses Clarity and drops the
 * consent id. Before each test the measurement SDK is reset and its service bound, then the app is
 * started through AppHost and driven by clicks and typing. Each test reads events back from the
 * "FA" log tag through firebaseEvents, which is what every wait and assertion checks. The consent
 * helper feeds service consents into LoggingManager and runs the looper so the change lands before
 * the next screen. openProduct builds on search, and both wait on logged events rather than on
 * fixed delays.
 */
package com.tallatia.hbstore.logging

import android.Manifest
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.microsoft.clarity.Clarity
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsServiceConsent
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.store.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.tallatia.hbstore.AppHost.settle
import org.robolectric.shadows.ShadowLog

/**
 * The app's analytics as the program joins them: LoggingManager is bound in the Application with the Firebase
 * Analytics and Clarity loggers. Firebase Analytics is the real SDK with its local measurement service; what it
 * records is read from its own log of each event ("Logging event: origin=app,name=...,params=Bundle[...]").
 * Clarity is a stand-in that keeps the screen name it was given.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoggingTest {

    /**
     * Runs before every test so each starts with fresh measurement singletons and a bound service;
     * without it no events are logged, or they are tied to an earlier test's Application.
     */
    @Before
    fun host() {
        measurementServiceBound()
    }

    /** The parameters of each event the app logged to Firebase Analytics under [name], oldest first. */
    private fun firebaseEvents(name: String): List<String> =
        ShadowLog.getLogsForTag("FA").map { it.msg }
            .filter { it.startsWith("Logging event: origin=app,name=$name,") || it.startsWith("Logging event: origin=app,name=$name(") }

    /** What the consent service reports when its settings list the app's services (Firebase Analytics, Clarity). */
    private fun consent(granted: Boolean, main: MainActivity) {
        // Both consents carry the same flag, so one call grants or withdraws every listed service
        // together; the service ids are used as they stand.
        listOf(UsercentricsServiceConsent("diWdt4yLB", granted), UsercentricsServiceConsent("jzMEq56vW", granted))
            .applyConsents(main, LoggingManager)
        // The condition never holds, so this runs the main looper for the full 500 ms and the
        // consent change settles before the test goes on.
        AppHost.idleUntil(500) { false }
    }

    /**
     * Walks the fragment tree depth first, each parent before its children, so nested fragments
     * are found too; a fragment with no children ends the recursion.
     */
    private fun fragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /** Searches the store for [term] from the Search tab and waits for the stand-in's results. */
    private fun search(term: String) {
        AppHost.click("Search")
        AppHost.type(term)
        AppHost.imeAction()
        // Waits on the logged search event rather than on the screen, because that event only
        // appears once the results have come back.
        AppHost.idleUntil(10_000) { firebaseEvents("search").isNotEmpty() }
    }

    /** Opens the product that shows [name] in the search results. */
    private fun openProduct(main: MainActivity, term: String, name: String): ProductDetailsFragment {
        search(term)
        // The trailing newline matches a result tile whose text continues after the name, so the
        // tap does not land on some other text that only equals the name.
        settle(8_000) { "$name\n" in AppHost.texts() }
        AppHost.click("$name\n")
        // Waits until some ProductDetailsFragment is resumed; the last one in tree order is then
        // returned as the product just opened.
        AppHost.idleUntil(10_000) { fragments(main.supportFragmentManager.fragments).any { it is ProductDetailsFragment && it.isResumed } }
        return fragments(main.supportFragmentManager.fragments).filterIsInstance<ProductDetailsFragment>().last()
    }

    @Test
    fun aScreenViewReachesFirebaseAnalyticsAndClarityWithConsent() {
        val main = AppHost.startApp()
        consent(true, main)
        AppHost.click("Search")
        // Earlier screen_view events for other screens may come first, so both this wait and the
        // read below select the one whose screen name is search.
        AppHost.idleUntil(3_000) { firebaseEvents("screen_view").any { "ga_screen(_sn)=search" in it } }

        val screen = firebaseEvents("screen_view").last { "ga_screen(_sn)=search" in it }
        // The event text is the failure message, so a failing check prints the whole logged
        // bundle.
        assertTrue(screen, "page_type=search" in screen && "label=Search" in screen)
        // with analytics consent the consent platform's id rides along
        assertTrue(screen, "cmp_user_instance_id=${Usercentrics.instance.getControllerId()}" in screen)
        assertEquals("search", Clarity.screenName)
    }

    @Test
    fun aSearchLogsItsTermAndTheNumberOfResultsTheStandInFound() {
        AppHost.startApp()
        search("north")

        // "north" matches three products on the test server; the count on screen and
        // number_of_results in the event must agree.
        assertTrue(AppHost.texts().contains("3 products"))
        val event = firebaseEvents("search").last()
        assertTrue(event, "search_term=north" in event && "method=search_box" in event && "number_of_results=3" in event)
    }

    // A tall screen, so that Compose lays out the whole product detail (its toolbar and its Add to bag button).
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun addingToTheBagLogsTheProductItsSizeAndTheStandInsCart() {
        val main = AppHost.startApp()
        openProduct(main, "north", "Heavyweight Pocket Tee")
        assertTrue(settle { "Add to bag" in AppHost.texts() })
        AppHost.click("Add to bag") // no size yet: the size sheet, then the add
        assertTrue(settle { "Cancel" in AppHost.texts() })
        // Choosing a size in the sheet completes the add, so add_to_cart is only logged after this
        // tap.
        AppHost.click("M")
        settle(10_000) { firebaseEvents("add_to_cart").isNotEmpty() }

        // The cart is looked up on the server by the token the app keeps in its settings, so the
        // check reads what actually reached the server.
        val cart = AppHost.server.store().carts[UserConfigHelper.create(main).getCartTokenValue()]!!
        assertEquals("NF-TEE-001-M", cart.items.single().variantCode)
        val event = firebaseEvents("add_to_cart").last()
        // value=65.0 is one tee at $65 with quantity 1.
        assertTrue(event, "cart_id=${cart.id}" in event && "currency=USD" in event && "value=65.0" in event)
        assertTrue(event, "item_id=1001" in event && "item_variant=NF-TEE-001-M" in event && "quantity=1" in event)
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun addingToTheWishlistLogsTheProduct() {
        val main = AppHost.startApp()
        openProduct(main, "north", "Heavyweight Pocket Tee")
        assertTrue(settle { "Add to bag" in AppHost.texts() })
        AppHost.tapToolbarIcon(main, 1) // the detail toolbar's icons: 0 back, 1 wishlist, 2 share; a guest's wish is kept on the device
        settle(10_000) { firebaseEvents("add_to_wishlist").isNotEmpty() }

        val event = firebaseEvents("add_to_wishlist").last()
        assertTrue(event, "currency=USD" in event && "value=65.0" in event)
        assertTrue(event, "item_id=1001" in event && "item_name=northfold-heavyweight-tee" in event && "quantity=1" in event)
    }

    @Test
    fun consentOffPausesClarityAndDropsTheConsentIdFromFirebaseEvents() {
        val main = AppHost.startApp()
        // The banner's answer from the start (the consent stand-in lists no service) leaves analytics storage denied.
        assertTrue(ShadowLog.getLogsForTag("FA").any { "analytics_storage=denied" in it.msg })
        consent(true, main)
        AppHost.click("Search")
        assertEquals("search", Clarity.screenName)

        consent(false, main)
        // Counting events before the tap lets the checks below read only the screen_view caused by
        // opening Bag.
        val seen = firebaseEvents("screen_view").size
        AppHost.click("Bag")
        AppHost.idleUntil(5_000) { firebaseEvents("screen_view").size > seen }

        assertTrue(Clarity.isPaused())
        // Clarity still holds the search screen name because, once paused, it does not take the
        // bag screen.
        assertEquals("search", Clarity.screenName)
        val screen = firebaseEvents("screen_view").drop(seen).first()
        assertTrue(screen, "ga_screen(_sn)=bag" in screen && "page_type=checkout" in screen)
        // With consent withdrawn the consent platform's id must no longer ride along on the event.
        assertFalse(screen, "cmp_user_instance_id" in screen)
    }
}

/**
 * The local measurement service of Firebase Analytics, bound as the system binds an app's own service, and the
 * install-time permissions the manifest asks for (Robolectric grants none by itself).
 */
private fun measurementServiceBound() {
    // Verbose logging for "FA" makes the SDK write the "Logging event" lines that firebaseEvents
    // reads; then every static field of each listed class whose type is that same class is set to
    // null, so the next access builds a new instance on this test's Application.
    ShadowLog.setLoggable("FA", Log.VERBOSE)
    // Each test is a new process for the app: the measurement SDK's singletons (play-services-measurement 22.1.0,
    // whose class names are obfuscated) would otherwise keep the Application and looper of an earlier test.
    listOf(
        "com.google.firebase.analytics.FirebaseAnalytics", "com.google.android.gms.internal.measurement.zzdv",
        "com.google.android.gms.measurement.AppMeasurement", "com.google.android.gms.measurement.internal.zzhw",
        "com.google.android.gms.measurement.internal.zznv",
    ).map { Class.forName(it) }.forEach { cls ->
        cls.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == cls }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }
    // Robolectric grants no permissions by itself, so the network permissions the manifest asks
    // for are granted here.
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    // The service is built and bound by hand; registering its binder under this component name
    // means the SDK's bindService call gets a live binder instead of none.
    val name = ComponentName(app, "com.google.android.gms.measurement.AppMeasurementService")
    @Suppress("UNCHECKED_CAST")
    val service = Robolectric.buildService(Class.forName(name.className) as Class<Service>).create().get()
    // The intent names the same component that is registered below, so what onBind returns is the
    // binder the app will receive.
    val binder = service.onBind(Intent("com.google.android.gms.measurement.START").setComponent(name))
    shadowOf(app).setComponentNameAndServiceForBindService(name, binder)
}
