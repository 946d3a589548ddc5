package com.tallatia.hbstore

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import backend.StoreApiServer
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The host's part: the backend stand-in, the app pointed at it by its own setting, and what the screen shows. */
object AppHost {
    val server: StoreApiServer by lazy { StoreApiServer().start(0) }

    /** Points the app at the stand-in through its KEY_URL preference (read while enabled_domain_change isn't "false"). */
    fun useBackend(): StoreApiServer {
        // frames come with the clock, as on a device, so that the home carousels' endless animations end no idle()
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication() as HbxMainApplication
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_URL", server.baseUrl()).commit()
        return server
    }

    /** A user who chose a store before (what the onboarding's store page records), so Splash goes on to MainActivity. */
    fun returningUser(store: String = "men") {
        val config = UserConfigHelper.create(RuntimeEnvironment.getApplication())
        config.setStore(store)
        config.setStoreLastUpdatedBuild(2180L)
    }

    /** Runs the main looper (and lets the app's worker threads answer) until [done] or the time is up. */
    fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(25)
        }
        return false
    }

    /** Starts SplashActivity as the launcher does and returns the Intent it hands on (null if none came). */
    fun runSplash(launch: Intent? = null): Intent? {
        val app = RuntimeEnvironment.getApplication() as HbxMainApplication
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        var next: Intent? = null
        idleUntil {
            // the consent banner (first run) answers "Accept all", as a user would
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
                ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            next = shadowOf(app).nextStartedActivity; next != null
        }
        splash.pause().stop()
        return next
    }

    /** Starts MainActivity with the Intent Splash handed on, and lets its first screen load. */
    fun startMain(intent: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idleUntil(5_000) { false }
        return main
    }

    /** Texts of the views and of the Compose nodes on screen, in tree order. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
            n.children.forEach { node(it) }
        }
        fun view(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        view(activity.window.decorView)
        return out.filter { it.isNotBlank() }
    }

    /** Draws the window into a PNG under target/. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target", "$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
