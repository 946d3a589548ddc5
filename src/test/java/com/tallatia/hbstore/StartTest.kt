/*
 * Drives the app's start under Robolectric, from SplashActivity to the activity it starts next and
 * what MainActivity then shows. Before each test the app is pointed at the backend through
 * AppHost. Each test then sets up a user, runs the splash and checks which activity the started
 * Intent names, or starts MainActivity and reads its screen texts. Process-wide state, the
 * server's outages map and FirebaseRemoteConfig.serverValues, is set inside try and cleared in
 * finally, so a failing test cannot pass it on to the next. PlayServicesPresent makes
 * GoogleApiAvailability report Play services as installed for the one test that asks for it.
 */
package com.tallatia.hbstore

import com.tallatia.hbstore.pages.onBoarding.OnBoardingActivity
import com.tallatia.hbstore.pages.morePage.ProfileFragment
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.quarelix.android.hbx.utils.UserConfigHelper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.tallatia.hbstore.pages.splash.SplashActivity
import com.tallatia.hbstore.utils.rx.GenericUserAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The program's start: SplashActivity against the store API stand-in, and where it goes on to. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun backend() {
        // Runs before every test, so each scenario starts against the same backend wiring.
        AppHost.useBackend()
    }

    @Test
    fun returningUserGoesFromSplashToMainActivity() {
        AppHost.returningUser()
        // runSplash yields the Intent the splash started, or null; comparing the component's class
        // name checks only the destination.
        val next = AppHost.runSplash()
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun mainActivityShowsTheFiveTabsAndHomeNavigationFromTheConfig() {
        val main = AppHost.startApp()
        val texts = AppHost.texts(main)
        assertTrue(texts.containsAll(listOf("Home", "Search", "Wishlist", "Bag", "Account")))
        assertTrue(texts.containsAll(listOf("Featured", "New Arrivals", "Sale")))
        AppHost.click("Account")
        // The tab switch completes asynchronously, so the looper is run until a resumed
        // ProfileFragment appears; the Boolean tells whether it did.
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is ProfileFragment && it.isResumed } })
    }

    @Test
    fun mainActivitySavesItsViewsAndFragmentsBesideItsTabForARecreation() {
        val main = AppHost.startApp()
        val state = android.os.Bundle()
        main.onSaveInstanceState(state)
        // The key set is the failure message, so a missing view state shows which keys were saved
        // instead.
        assertTrue(state.keySet().toString(), state.containsKey("android:viewHierarchyState"))
        assertTrue(state.containsKey("NAV_TAG"))
    }

    @Test
    fun aNotificationAfterAPauseWithoutStopShowsOneDialog() {
        AppHost.returningUser()
        val main = Robolectric.buildActivity(MainActivity::class.java, AppHost.runSplash()).setup()
        // A condition that never holds makes idleUntil simply run the looper for the whole 5000
        // ms, letting startup work finish.
        AppHost.idleUntil(5_000) { false }
        // a dialog or a second window over it: paused and resumed, never stopped
        main.pause().resume()
        AppHost.idleUntil(500) { false }
        // The message goes to the process-wide GenericUserAction bus, which every live activity
        // may be subscribed to.
        GenericUserAction.getInstance().postNotification(NotificationMessage().setMessage("Your order has shipped"))
        AppHost.idleUntil(1_000) { false }
        // earlier tests' activities listen to the same bus: only this one's dialogs count
        val shown = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { d ->
            shadowOf(d).message == "Your order has shipped" && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === main.get() }
        }
        // Exactly one matching dialog: a second listener added by the pause and resume would show
        // it twice and fail here.
        assertEquals(1, shown.size)
    }

    @Test
    fun anErrorAnsweredAtConfigTimeOffersRetryWhichGoesOnToMainActivity() = closeTheConfigErrorWith("Retry")

    @Test
    fun anErrorDialogClosedWithCancelStillGoesOnToMainActivity() = closeTheConfigErrorWith("Cancel")

    /** The config call fails once; the error dialog shows, nothing starts, and [button] goes on to MainActivity. */
    private fun closeTheConfigErrorWith(button: String) {
        val app = RuntimeEnvironment.getApplication()
        AppHost.returningUser()
        // An outage maps a request path to the HTTP status the server answers, so the config call
        // gets 500.
        AppHost.server.outages["apps/hbx/config"] = 500
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // acceptConsent runs on each poll, since a consent prompt can come before the error
            // dialog; the message lists texts and the splash state for diagnosis.
            assertTrue("${AppHost.texts()} finishing=${splash.isFinishing} next=${shadowOf(app).peekNextStartedActivity()}", AppHost.idleUntil { AppHost.acceptConsent(); "Server error. Please try again later." in AppHost.texts() })
            // nextStartedActivity removes what it returns; null here means the splash started
            // nothing while the error is showing.
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            // Cleared before the button is pressed, so a Retry reaches a working config endpoint.
            AppHost.server.outages.clear()
        }
        AppHost.click(button)
        var next: Intent? = null
        // The started Intent is captured inside the lambda because nextStartedActivity consumes it
        // and cannot be read again.
        assertTrue(AppHost.idleUntil { next = shadowOf(app).nextStartedActivity; next != null })
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    @Config(shadows = [PlayServicesPresent::class])
    fun aMinimumBuildAboveTheAppsFromRemoteConfigAsksForAnUpdate() {
        // "9999" is meant as a build number above the app's own; serverValues is shared, hence the
        // finally.
        FirebaseRemoteConfig.serverValues["min_support_build"] = "9999"
        try {
            AppHost.startApp()
            assertTrue(AppHost.texts().toString(), "This version is no longer supported. Please update the app." in AppHost.texts())
        } finally {
            FirebaseRemoteConfig.serverValues.clear()
        }
    }

    @Test
    fun firstLaunchWithoutAStoreGoesThroughTheStorePickerToMainActivity() {
        val next = AppHost.runSplash()
        assertEquals(OnBoardingActivity::class.java.name, next?.component?.className)
        Robolectric.buildActivity(OnBoardingActivity::class.java, next).setup()
        // the pages before the last: Next (the notification page's reads "Not now" while they are off)
        while (!AppHost.waitFor("Women", 1_000)) AppHost.click(AppHost.texts().last { it == "Next" || it == "Not now" })
        AppHost.click("Women")
        // The chosen store is saved lowercase, as "women".
        assertEquals("women", UserConfigHelper.create(RuntimeEnvironment.getApplication()).getStore())
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main?.component?.className)
        AppHost.startMain(main)
        // Home's featured list is the women's: only that store carries the cardigan (its new arrivals, item 2)
        assertTrue(AppHost.waitFor("Shop Northfold", 20_000))
        // Index 2 of the first scrollable list brings its third block into composition, so its
        // items appear among the texts.
        AppHost.nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }.config[SemanticsActions.ScrollToIndex].action!!.invoke(2)
        assertTrue(AppHost.texts().toString(), AppHost.idleUntil { AppHost.texts().any { it.startsWith("Merino Cardigan") } })
    }
}

/** The host as a device with Google Play services installed (Robolectric's own has none). */
@Implements(GoogleApiAvailability::class)
class PlayServicesPresent {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
