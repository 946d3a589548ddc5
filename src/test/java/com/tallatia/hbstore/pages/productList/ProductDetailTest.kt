/*
 * Runs the product detail screen in Robolectric against the app's test server, reaching it as a
 * user would. Each test checks what the screen shows and also the server's state: cart, account
 * measurements and logged events. openProduct is the way into every test. Tests that change the
 * shared catalogue (product flags, stock, the product list) or the server's outages undo the
 * change in a finally block, so it ends with the test even when an assertion fails. Robolectric
 * only records the activities an app starts, so FindSizeActivity is built by hand from the intent
 * the detail started. Sharing is checked by adding a Recorder to the app's logger list through
 * reflection.
 */
package com.tallatia.hbstore.pages.productList

import com.tallatia.hbstore.AppHost.settle
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.pages.sizing.FindSizeActivity
import com.zensatix.commonlib.logger.Logger
import com.zensatix.commonlib.logger.LoggingConstants
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.ConsentCookies
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent
import com.zensatix.store.R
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

/**
 * The product detail as a user reaches it from Home's "New Arrivals" list: sizes and the bag, the size finder and its
 * recommendation, the email enquiry, the description page, sharing; then the answers it rests on.
 * A tall screen, drawn on every turn of the looper, so that Compose lays the whole detail out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2000dp")
class ProductDetailTest {
    /**
     * Getters rather than vals, so each use reads the server's store and catalogue as they stand
     * at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = AppHost.server.store()
    private val tee get() = store.catalog.product("northfold-heavyweight-tee")

    private fun shows(text: String) = settle { text in AppHost.texts() }.also { if (!it) println("NOT SHOWN $text: ${AppHost.texts()}") }

    /**
     * Flattens the fragment tree depth-first, parents before children, so pages nested in child
     * fragment managers are found.
     */
    private fun fragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Takes the last resumed fragment that has a view. HomeFragment is skipped, so a page opened
     * from Home is the one returned.
     */
    private fun resumed(main: MainActivity) = fragments(main.supportFragmentManager.fragments).lastOrNull { it.isResumed && it.view != null && it !is com.tallatia.hbstore.pages.homePage.HomeFragment }

    /** Starts the app (unless it runs), opens Home's "New Arrivals" (unless the list shows) and taps the product that shows [name]. */
    private fun openProduct(name: String = "Heavyweight Pocket Tee", main: MainActivity = AppHost.startApp()): MainActivity {
        // Tile names end with a newline, hence trim. New Arrivals is clicked only when the name
        // isn't on screen, so a second call can open another product from the detail.
        if (AppHost.texts().none { it.trim() == name }) AppHost.click("New Arrivals")
        assertTrue(AppHost.texts().toString(), settle { AppHost.texts().any { it.trim() == name } })
        // Clicks the tile's full text as read from the screen, trailing newline included.
        AppHost.click(AppHost.texts().first { it.trim() == name })
        assertTrue(settle { fragments(main.supportFragmentManager.fragments).any { it is ProductDetailsFragment && it.isResumed } })
        assertTrue(shows(name)) // the detail's title (a tile's name ends its line)
        assertTrue(shows("Description"))
        return main
    }

    /** The demo user signed in before, as the app keeps it after login: a JWT and a refresh token that Splash exchanges. */
    private fun signedIn() {
        // nanoTime keeps each token distinct from those registered by other tests.
        val token = "pd-" + System.nanoTime()
        // The server maps the token to account 501, the account the size-finder tests read.
        store.refreshTokens[token] = 501L
        // The stored JWT is not a usable token, so being signed in depends on exchanging the
        // refresh token, which has a far-off expiration.
        UserConfigHelper.create(app).setJwt("expired").setRefreshToken(token).setRefreshTokenExpiration("2099-01-01T00:00:00")
    }

    /** What the bottom bar shows just before the Bag tab's label: its badge, or the tab's icon when there is none. */
    private fun badge(): String = AppHost.texts().let { it[it.lastIndexOf("Bag") - 1] }

    /**
     * The cart is found through the cart token the app saved. The !! throws if the server holds no
     * cart under that token.
     */
    private fun cart(main: MainActivity) = store.carts[UserConfigHelper.create(main).getCartTokenValue()]!!

    @Test
    fun choosingASizeAddsItToTheStandInsBagAndTheBadgeCountsIt() {
        val main = openProduct()
        // The bag is empty, so the entry before "Bag" is the icon's text, not a count.
        assertEquals("[]", badge())
        AppHost.click("Add to bag") // no size yet: the size sheet, then the add
        assertTrue(shows("Cancel"))
        // Picking M in the sheet adds the item at once, and "Proceed to bag" confirms the add went
        // through.
        AppHost.click("M")
        assertTrue(shows("Proceed to bag"))
        // The variant code is the product's code with the size appended.
        assertEquals("NF-TEE-001-M", cart(main).items.single().variantCode)
        assertEquals(1, cart(main).items.single().quantity)
        assertTrue(settle { badge() == "1" })
    }

    @Test
    fun theSizeFinderSavesTheMeasurementsToTheAccountAndTheRecommendedSizeComesBack() {
        signedIn()
        val account = store.accounts[501L]!!
        // Measurements start empty, so the values read afterwards can only come from the finder's
        // save.
        account.measurements = com.google.gson.JsonObject()
        val main = openProduct()
        AppHost.click("Find your size")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FindSizeActivity::class.java.name, intent.component?.className)

        // Built from the recorded intent, so the finder gets the same extras the detail sent.
        val started = Robolectric.buildActivity(FindSizeActivity::class.java, intent).setup()
        val finder = started.get()
        finder.findViewById<EditText>(R.id.heightCmValueTextField)!!.setText("180")
        finder.findViewById<EditText>(R.id.weightValueTextField)!!.setText("75")
        finder.findViewById<View>(R.id.saveButton)!!.performClick() // on to the body shapes
        finder.findViewById<View>(R.id.bodyShapeAverageButton)!!.performClick()
        finder.findViewById<View>(R.id.shoulderShapeNarrowButton)!!.performClick()
        assertTrue(finder.findViewById<View>(R.id.shoulderShapeNarrowButton)!!.isSelected)
        finder.findViewById<View>(R.id.saveButton)!!.performClick() // a shape other than average: on to the measurements
        assertTrue(finder.findViewById<View>(R.id.advancedFormButton)!!.isSelected)
        finder.findViewById<View>(R.id.saveButton)!!.performClick()
        // The finder finishes once the server accepts the save.
        assertTrue(settle { finder.isFinishing })
        // Runs the finder through to destroy, so it doesn't stay open for the rest of the test.
        started.pause().stop().destroy()
        // A delta of 0.0 demands the exact values typed.
        assertEquals(180.0, account.measurements["height"].asDouble, 0.0)
        assertEquals(75.0, account.measurements["weight"].asDouble, 0.0)

        // another top from the detail's "more from the brand" row: 0.6 x 75 kg + 0.3 x 180 cm is a 99 cm chest,
        // size M on the stand-in's chart
        openProduct("Canvas Chore Jacket", main)
        AppHost.click("Select size")
        assertTrue(shows("Best fit"))
        val texts = AppHost.texts()
        // The recommended size is the text just after "Best fit".
        assertEquals("M", texts[texts.indexOf("Best fit") + 1])
    }

    @Test
    fun theSizeGuideRowOpensTheStandInsSizeGuidePage() {
        val main = openProduct()
        AppHost.click("Size guide")
        assertTrue(settle { resumed(main) is CustomWebViewFragment })
        val web = resumed(main)!!.requireView().findViewById<WebView>(R.id.webView)!!
        // The server builds the page's address from the product's slug, so this ties the row to
        // this product.
        assertTrue(settle { shadowOf(web).lastLoadedUrl == AppHost.server.url("size-guide/northfold-heavyweight-tee") })
    }

    @Test
    fun aProductSoldByEnquiryOpensAnEmailAboutIt() {
        // Set before the detail opens, so it renders "Contact to purchase" instead of "Add to
        // bag".
        tee.nonPurchasable = true
        try {
            val main = openProduct()
            val mail = ComponentName("com.example.mail", "com.example.mail.Compose") // an email app on the device
            // Registers an activity for SENDTO with a mailto scheme, so the email intent has
            // somewhere to resolve.
            shadowOf(app.packageManager).addActivityIfNotPresent(mail)
            shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
            AppHost.click("Contact to purchase")
            settle(1000)
            // Read from the activity's shadow, since the intent is started from MainActivity.
            val email = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_SENDTO, email.action)
            assertEquals(listOf("help@shop.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            // The subject is also the failure message, so a mismatch shows the full subject.
            assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!, email.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(": Heavyweight Pocket Tee"))
        } finally {
            tee.nonPurchasable = false
        }
    }

    @Test
    fun theDescriptionRowOpensTheProductsInformationPage() {
        val main = openProduct()
        AppHost.click("Description")
        assertTrue(settle { resumed(main) is ProductSummaryNavigationFragment })
        val page = resumed(main)!!.requireView()
        // The summary shows the product's numeric id, 1001.
        assertEquals("Item ID: 1001", page.findViewById<TextView>(R.id.summaryText)!!.text.toString())
        val html = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // Jsoup strips the markup the page loaded, so the body's text must equal the plain
        // description.
        assertEquals(tee.description, org.jsoup.Jsoup.parse(html).body().text())
    }

    @Test
    fun sharingStartsTheChooserWithTheProductsLinkAndLogsTheChosenApp() {
        val events = mutableListOf<FirebaseAnalyticsEvent>()
        val recorder = Recorder(events)
        loggers().add(recorder)
        try {
            val main = openProduct()
            AppHost.tapToolbarIcon(main, 2) // 0 back, 1 wishlist, 2 share
            // The app starts a chooser, not a share target directly, so the chooser's intent is
            // what gets recorded.
            val chooser = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The text to share sits on the intent wrapped inside the chooser.
            val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
            // Brand in capitals, then the product name, then the server's product URL, one per
            // line.
            assertEquals("NORTHFOLD\nHeavyweight Pocket Tee\n" + store.productUrl(tee), text)

            // the system reports the app the user picked through the chooser's IntentSender (kept under this key since API 35)
            val sender = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER", IntentSender::class.java)!!
            // Sends the chosen component through the chooser's sender, as the system does once the
            // user picks an app, so the app can log the choice.
            sender.sendIntent(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Send")), null, null)
            assertTrue(settle(3_000) { events.any { it.tag == "share" } })
            val share = events.last { it.tag == "share" }.param
            // The share event carries the numeric id, the content type "product" and, as the
            // method, the chosen app's package.
            assertEquals(listOf("1001", "product", "com.example.chat"), listOf(share.getString("item_id"), share.getString("content_type"), share.getString("method")))
        } finally {
            // Removed in finally, so later tests don't keep recording into this list.
            loggers().remove(recorder)
        }
    }

    // ---- the answers and branches the detail rests on ----

    @Test
    fun aSizeSoldOutMeanwhileShowsTheStandInsMessageAndNothingIsAdded() {
        val main = openProduct()
        val medium = tee.variants.first { it.size == "M" }
        val stock = medium.stock
        // Stock drops after the detail has loaded, so the sheet still offers M and only the add
        // request meets the sold-out state.
        medium.stock = 0
        try {
            AppHost.click("Add to bag")
            assertTrue(shows("Cancel"))
            AppHost.click("M")
            assertTrue(shows("Heavyweight Pocket Tee (M) is sold out."))
            // Nothing reaches the cart, and the button still offers the add again.
            assertTrue(cart(main).items.isEmpty())
            assertTrue("Add to bag" in AppHost.texts())
        } finally {
            medium.stock = stock
        }
    }

    @Test
    fun aProductNoLongerInTheCatalogueShowsTheStandInsMessage() {
        val main = AppHost.startApp()
        AppHost.click("New Arrivals")
        assertTrue(settle { AppHost.texts().any { it.trim() == "Heavyweight Pocket Tee" } })
        val product = tee
        // Removed after the list loaded, so the tile still shows but the detail's request finds no
        // product.
        store.catalog.products.remove(product)
        try {
            AppHost.click(AppHost.texts().first { it.trim() == "Heavyweight Pocket Tee" })
            assertTrue(shows("This product is no longer available."))
            // The detail stays open and shows the message instead of closing.
            assertTrue(fragments(main.supportFragmentManager.fragments).any { it is ProductDetailsFragment && it.isResumed })
        } finally {
            store.catalog.products.add(product)
        }
    }

    @Test
    fun aMembersOnlyProductAsksAGuestToLogInToBuy() {
        tee.memberOnly = true
        try {
            openProduct()
            AppHost.click("Log in to buy")
            // Logging in happens in a separate activity, recorded by Robolectric rather than run.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(AuthenWebFormActivity::class.java.name, started?.component?.className)
        } finally {
            tee.memberOnly = false
        }
    }

    @Test
    fun pickingASizeOnAMembersOnlyProductStillAsksAGuestToLogIn() {
        tee.memberOnly = true
        try {
            openProduct()
            assertTrue(shows("Log in to buy"))
            AppHost.click("Select size")
            assertTrue(shows("Cancel"))
            AppHost.click("M")
            // The sheet closes after the pick, but the button keeps asking a guest to log in and
            // never switches to "Add to bag".
            assertTrue(settle { "Cancel" !in AppHost.texts() })
            assertTrue(shows("Log in to buy"))
            assertTrue(AppHost.texts().toString(), "Add to bag" !in AppHost.texts())
        } finally {
            tee.memberOnly = false
        }
    }

    @Test
    fun aRefusedMeasurementUpdateOffersARetryAndKeepsTheFinderOpen() {
        signedIn()
        openProduct()
        AppHost.click("Find your size")
        val finder = Robolectric.buildActivity(FindSizeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The server answers 500 to the measurements update until the entry is removed in finally.
        AppHost.server.outages["account/measurements"] = 500
        try {
            // Opens the measurements tab and fills only the chest before saving.
            finder.findViewById<View>(R.id.advancedFormButton)!!.performClick()
            finder.findViewById<EditText>(R.id.chestValueTextField)!!.setText("98")
            finder.findViewById<View>(R.id.saveButton)!!.performClick()
            assertTrue(shows("Server error. Please try again later."))
            // On failure the finder stays open, so the user can retry.
            assertTrue(!finder.isFinishing)
        } finally {
            AppHost.server.outages.remove("account/measurements")
        }
    }

    @Test
    fun theSizeFinderWritesAConvertedWeightWithADotUnderACommaLocale() {
        signedIn()
        openProduct()
        AppHost.click("Find your size")
        val locale = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.GERMANY) // a comma decimal, as on a German phone
        try {
            val finder = Robolectric.buildActivity(FindSizeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            finder.findViewById<EditText>(R.id.heightCmValueTextField)!!.setText("180")
            finder.findViewById<EditText>(R.id.weightValueTextField)!!.setText("75")
            finder.findViewById<View>(R.id.weightUnitLbSegmentedControl)!!.performClick()
            // Switching units converts the 75 kg to about 165.35 lb, written with a dot although
            // the default locale would use a comma.
            assertEquals("165.35", finder.findViewById<EditText>(R.id.weightValueTextField)!!.text.toString())
            // Save stays enabled, so the converted text still counts as valid input.
            assertTrue(finder.findViewById<View>(R.id.saveButton)!!.isEnabled)
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    @Test
    fun theSizeFindersMeasurementsTabTakesDecimalsAndWantsChestAndShoulder() {
        signedIn()
        openProduct()
        AppHost.click("Find your size")
        val finder = Robolectric.buildActivity(FindSizeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        finder.findViewById<View>(R.id.advancedFormButton)!!.performClick()
        val save = finder.findViewById<View>(R.id.saveButton)!!
        finder.findViewById<EditText>(R.id.chestValueTextField)!!.setText("")
        finder.findViewById<EditText>(R.id.shoulderValueTextField)!!.setText("")
        // With chest and shoulder both empty, save is disabled.
        assertTrue(!save.isEnabled)
        finder.findViewById<EditText>(R.id.chestValueTextField)!!.setText("98.5")
        finder.findViewById<EditText>(R.id.shoulderValueTextField)!!.setText("45")
        // A decimal chest is accepted, and with both fields filled, save turns on.
        assertTrue(save.isEnabled)
    }

    /**
     * loggers is a private field of the LoggingManager object, read by reflection and changed in
     * place, which needs the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loggers(): MutableList<Logger> =
        LoggingManager::class.java.getDeclaredField("loggers").apply { isAccessible = true }.get(LoggingManager) as MutableList<Logger>

    /** A logger beside the app's own, keeping the events the app logs. */
    private class Recorder(val events: MutableList<FirebaseAnalyticsEvent>) : Logger() {
        override fun init(context: Context, target: LoggingConstants.AppTarget) {}
        override fun logScreen(para: List<Any>) {}
        override fun logScreenOnResume() {}
        override fun logScreenOnPause() {}
        override fun logScreenOnClose() {}
        // Keeps only the FirebaseAnalyticsEvent entries of each call. Every other override does
        // nothing, so the Recorder changes no app behaviour.
        override fun logEvent(para: List<Any>) { events += para.filterIsInstance<FirebaseAnalyticsEvent>() }
        override fun setUserIdentity(userId: String?, userEmail: String?) {}
        override fun updateCmpInstanceId(cmpInstanceId: String?) {}
        override fun onConsentChanged(context: Context, consentCookiesList: List<ConsentCookies>) {}
        override fun setUserProperties(para: List<Any>) {}
        override fun cleanLogScreen() {}
    }
}
