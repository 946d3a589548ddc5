/*
 * Follows a push from its data to what the user sees: a notification whose tap opens MainActivity
 * on the linked page, an in-app dialog when notifications may not be posted, and the splash screen
 * passing push extras on. receive builds HbxMessagingService under Robolectric and hands it a
 * data-only RemoteMessage. notifications reads what NotificationManager's shadow holds. Tests that
 * follow a tap launch MainActivity with the intent saved in the PendingIntent, after pointing the
 * app at the test backend as a returning user so the linked content can load.
 */
package com.tallatia.hbstore.notifications.services

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.tallatia.hbstore.AppHost
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Push messages: HbxMessagingService's notification and in-app dialog, and the link they carry. */
@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    /**
     * A getter, so each use reads the Application of the running test rather than one captured
     * when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A data-only push as the messaging service receives it. */
    private fun receive(vararg data: Pair<String, String>) {
        // A new service per message, created through its lifecycle so onCreate has run before the
        // message arrives.
        val service = Robolectric.buildService(HbxMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("store@push").setData(mapOf(*data)).build())
    }

    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun aPushBecomesANotificationWhoseTapOpensTheLinkedList() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The link points at a brand's catalog path on the test server, and the list page it opens
        // should show the brand's name.
        receive("title" to "New in", "message" to "Arclight has landed", "link" to AppHost.server.url("api/v2/shop/catalog/brands/arclight"), "type" to "catalog")
        val shown = notifications().single()
        assertEquals("Arclight has landed", shown.extras.getString("android.text"))
        // savedIntent is the Intent wrapped in the notification's PendingIntent, which is what a
        // tap would launch.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The backend and returning user are only set up for the launch the tap causes; the
        // notification itself needs neither.
        AppHost.useBackend()
        AppHost.returningUser()
        val main = AppHost.startMain(tap)
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is ProductsListingFragment && it.isResumed } })
        assertTrue(AppHost.waitFor("ARCLIGHT", 20_000))
    }

    @Test
    fun withoutNotificationPermissionNothingIsPostedButTheAppStillGetsTheMessage() {
        val main = AppHost.startApp()
        receive("message" to "Our FAQ was updated", "link" to AppHost.server.url("pages/shop_faq"))
        // POST_NOTIFICATIONS is not granted here, so nothing reaches the tray and the message has
        // to show in the running app instead.
        assertTrue(notifications().isEmpty())
        assertTrue(AppHost.waitFor("Our FAQ was updated"))
        // The dialog's positive button follows the link, which is a page and so opens in
        // CustomWebViewFragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is CustomWebViewFragment && it.isResumed } })
    }

    @Test
    fun twoPushesInTheTrayEachOpenTheirOwnMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receive("message" to "First drop", "link" to AppHost.server.url("pages/shop_faq"))
        receive("message" to "Second drop", "link" to AppHost.server.url("pages/shop_faq"))
        val shown = notifications()
        assertEquals(2, shown.size)
        for (n in shown) {
            val tap = shadowOf(n.contentIntent).savedIntent
            // Each notification's text must equal the message serialized in its own tap intent, so
            // two pushes that lead to the same message fail here.
            assertEquals(n.extras.getString("android.text"), (tap.getSerializableExtra("message") as NotificationMessage).message)
        }
    }

    @Test
    fun aPushWithoutAMessageIsDropped() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The data has a title and link but no message key, and the service posts nothing for it.
        receive("title" to "Empty", "link" to AppHost.server.url("pages/shop_faq"))
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aSplashOpenedWithPushExtrasHandsTheMessageOn() {
        AppHost.useBackend()
        AppHost.returningUser()
        val launch = android.content.Intent().putExtra("link", AppHost.server.url("pages/shop_faq")).putExtra("message", "FAQ").putExtra("type", "webpage")
        // runSplash gives the Intent the splash started, or null when it started none.
        val next = AppHost.runSplash(launch) ?: error("Splash started nothing")
        val message = next.getSerializableExtra("message") as NotificationMessage
        // The "webpage" type in the launch extras becomes the Website message type.
        assertEquals(NotificationMessage.MessageType.Website, message.type)
        val main = AppHost.startMain(next)
        assertTrue(AppHost.idleUntil { main.supportFragmentManager.fragments.any { it is CustomWebViewFragment && it.isResumed } })
    }
}
