/*
 * Drives the whole app inside Robolectric tests. One StoreApiServer is started for the JVM and
 * reset for each new Application, its URL goes into the app's preferences, and then SplashActivity
 * and MainActivity are launched. Between steps, idleUntil and settle turn the main looper in 16 ms
 * slices while the app's worker threads reply. The screen is read by walking the views and Compose
 * semantics trees of every attached window, and taps, typing and scrolling invoke semantics
 * actions. useBackend must run before any activity starts, since it also repoints Compose's frame
 * dispatch and Retrofit's callback thread.
 */
package com.tallatia.hbstore

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.lang.reflect.Field
import java.util.concurrent.Executor
import kotlin.coroutines.ContinuationInterceptor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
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
    /**
     * Lazy, so the server is started on first use and then shared by every test that runs in this
     * JVM.
     */
    private val started: StoreApiServer by lazy { StoreApiServer().start(0) }
    /**
     * Holds the Application the server was last reset for. It is compared by identity, because
     * Robolectric creates a new Application for each test.
     */
    private var storeFor: Any? = null

    /** The stand-in, started once; each test (a new Application) begins with a fresh store from the catalogue. */
    val server: StoreApiServer
        get() {
            val app = RuntimeEnvironment.getApplication()
            // The first access after a new Application records it and calls reset() once. Every
            // later access in the same test returns the server with its state kept.
            if (storeFor !== app) { storeFor = app; started.reset() }
            return started
        }

    /** Points the app at the stand-in through its KEY_URL preference (read while enabled_domain_change isn't "false"). */
    fun useBackend(): StoreApiServer {
        // frames come with the clock, as on a device, so that the home carousels' endless animations end no idle()
        ShadowChoreographer.setPaused(true)
        composeFramesForThisTest()
        retrofitCallbacksOnMainThread()
        val app = RuntimeEnvironment.getApplication() as HbxMainApplication
        // commit() writes synchronously, so the URL is stored before any activity created
        // afterwards reads it.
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
        // The deadline is wall-clock time, not the looper's clock. Each turn moves the main looper
        // on by 16 ms, checks done, then sleeps 25 ms of real time so network threads can post
        // their replies. With the default 20 000 ms there are at most 20 000 / 25 = 800 turns,
        // which moves the looper clock at most 12.8 s.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(25)
        }
        // A timeout returns false rather than throwing, so with { false } the call serves as a
        // plain timed wait, as startMain and click use it.
        return false
    }

    /**
     * Compose keeps one main-thread dispatcher for the JVM, holding the first test's Choreographer and its "frame
     * already asked for" flags; Robolectric drops the looper's messages between tests, so in a later test no frame
     * would come. Hand it this test's Choreographer and clear the flags.
     */
    private fun composeFramesForThisTest() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val choreographer = Choreographer.getInstance()
        // Writes a private field by name through reflection. The names must match the Compose
        // release on the classpath, or getDeclaredField throws NoSuchFieldException and useBackend
        // fails.
        fun set(target: Any, name: String, value: Any) = target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
        set(dispatcher, "choreographer", choreographer)
        set(dispatcher, "scheduledTrampolineDispatch", false)
        set(dispatcher, "scheduledFrameDispatch", false)
        set(dispatcher.frameClock, "choreographer", choreographer)
    }

    /** On a device Retrofit answers a Call's callbacks on the main thread; on the JVM it picks a background one. */
    private fun retrofitCallbacksOnMainThread() {
        // Platform keeps, in a static field, the executor that enqueued Calls hand their callbacks
        // to. The value is written directly with sun.misc.Unsafe's staticFieldBase,
        // staticFieldOffset and putObject, all looked up by reflection, so it changes for the
        // whole JVM.
        val field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor")
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val unsafe = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val base = unsafeClass.getMethod("staticFieldBase", Field::class.java).invoke(unsafe, field)
        val offset = unsafeClass.getMethod("staticFieldOffset", Field::class.java).invoke(unsafe, field) as Long
        // Each callback is posted to the main looper, so it runs only when idleUntil or settle
        // turns that looper.
        val main = Executor { Handler(Looper.getMainLooper()).post(it) }
        unsafeClass.getMethod("putObject", Any::class.java, Long::class.javaPrimitiveType, Any::class.java).invoke(unsafe, base, offset, main)
    }

    /** The consent banner (first run) answers "Accept all", as a user would, when it shows. */
    fun acceptConsent() {
        // Only the most recent AlertDialog is checked, and only while it is showing, so runSplash
        // can call this on every turn and it does nothing once the banner is gone.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
            ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
    }

    /** Starts SplashActivity as the launcher does and returns the Intent it hands on (null if none came). */
    fun runSplash(launch: Intent? = null): Intent? {
        val app = RuntimeEnvironment.getApplication() as HbxMainApplication
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        var next: Intent? = null
        idleUntil {
            acceptConsent()
            // nextStartedActivity removes the Intent from the application shadow's queue, so the
            // one found here is returned and none is left for a later read.
            next = shadowOf(app).nextStartedActivity; next != null
        }
        splash.pause().stop()
        return next
    }

    /** Starts MainActivity with the Intent Splash handed on, and lets its first screen load. */
    fun startMain(intent: Intent): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The condition never holds, so this always spends the full 5 s, letting the first
        // screen's requests come back before the caller reads it.
        idleUntil(5_000) { false }
        return main
    }

    /** The root views of every window on screen (the activity's, its dialogs' and bottom sheets'), oldest first. */
    fun windows(): List<View> {
        // WindowManagerGlobal is a hidden platform class reached by reflection. Its mViews list
        // holds the root view of each added window, and only those still attached are kept.
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(global) as List<View>).filter { it.isAttachedToWindow }
    }

    /** Compose nodes on screen, in tree order, across all windows. */
    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        // Walks the unmerged tree depth-first, parent before children, so a Text node stays
        // separate from its clickable parent; click() relies on this to climb to that parent.
        fun node(n: SemanticsNode) { out += n; n.children.forEach { node(it) } }
        fun view(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        windows().forEach { view(it) }
        return out
    }

    /**
     * Collects every string a node shows, as plain text: its Text parts, its EditableText and its
     * content descriptions without the brackets texts() adds. This lets click() and type() compare
     * labels exactly.
     */
    private fun labels(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** Texts of the views and of the Compose nodes on screen, in tree order (all windows; [activity]'s own window first when given). */
    fun texts(activity: Activity? = null): List<String> {
        val out = mutableListOf<String>()
        fun view(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is RootForTest) {
                fun node(n: SemanticsNode) {
                    n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                    n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
                    n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
                    n.children.forEach { node(it) }
                }
                node(v.semanticsOwner.unmergedRootSemanticsNode)
            }
            // A Compose host is both a RootForTest and a ViewGroup, so both its semantics and any
            // child views are read. An empty TextView adds nothing.
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
        }
        (activity?.let { listOf(it.window.decorView) + windows().filter { w -> w != it.window.decorView } } ?: windows()).forEach { view(it) }
        return out.filter { it.isNotBlank() }
    }

    /** Waits until [text] is on screen (a Compose text or description, or a view's text). */
    fun waitFor(text: String, timeoutMs: Long = 10_000): Boolean = idleUntil(timeoutMs) { texts().any { it == text || it == "[$text]" } }

    /** Scrolls the screen's list as a finger would until [label] shows (the lazy list composes only what is in view). */
    fun scrollTo(label: String): Boolean {
        // Tries at most 20 rounds of one 400 px scroll each, so the list moves at most 20 × 400 =
        // 8000 px before giving false. It also gives false at once when nothing on screen can
        // scroll. The last ScrollBy node in tree order is used, so the newest window's list wins.
        repeat(20) {
            if (texts().contains(label)) return true
            val list = nodes().lastOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null } ?: return false
            // ScrollBy(0, 400) asks for 400 px downwards. A list already at its end stays where it
            // is, and the remaining rounds are used up.
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 400f)
            idleUntil(200) { false }
        }
        return false
    }

    /**
     * Taps what shows [label] (a Compose text or content description, or a view's text), as a finger would:
     * the nearest clickable Compose node around it, or the nearest clickable view; the last match on screen with something
     * clickable around it wins (the newest window). Fails when nothing shows it.
     */
    fun click(label: String, index: Int = -1) {
        val hits = nodes().filter { labels(it).contains(label) }
        if (hits.isNotEmpty()) {
            val clickable = hits.filter { h -> generateSequence(h) { it.parent }.any { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            // Without an index, the last clickable match wins, falling back to the last match of
            // all. An index picks among all matches, clickable or not, and throws when it is past
            // the end. With hits [A, B, C] where only A and B lie under something clickable, index
            // -1 picks B, while index 2 picks C and then fails with the nothing-clickable error.
            var n: SemanticsNode? = if (index < 0) clickable.lastOrNull() ?: hits.last() else hits[index]
            // Climbs to the nearest node with OnClick, as a tap on a text reaches the button
            // around it.
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            val action = n?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: error("nothing clickable around \"$label\"")
            action.invoke()
        } else {
            val views = mutableListOf<View>()
            fun view(v: View) {
                if (v.visibility != View.VISIBLE) return
                if ((v is TextView && v.text.toString() == label) || v.contentDescription?.toString() == label) views += v
                if (v is ViewGroup) for (i in 0 until v.childCount) view(v.getChildAt(i))
            }
            windows().forEach { view(it) }
            // Here an index past the end gives the not-on-screen error, where the Compose branch
            // throws IndexOutOfBoundsException.
            var v: View? = (if (index < 0) views.lastOrNull() else views.getOrNull(index)) ?: error("\"$label\" is not on screen: ${texts()}")
            while (v != null && !v.isClickable) v = v.parent as? View
            v?.performClick() ?: error("nothing clickable around \"$label\"")
        }
        idleUntil(500) { false }
    }

    /** Types [text] into the Compose text field that shows [label] (its text, placeholder or description), or the first field if null. */
    fun type(text: String, label: String? = null) {
        // Any node with SetText counts as a field. With a label, the field itself or one of its
        // direct children must show it, which covers a placeholder composed as a child text; the
        // first match in tree order wins.
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        val field = (if (label == null) fields.firstOrNull() else fields.firstOrNull { f ->
            labels(f).contains(label) || f.children.any { labels(it).contains(label) } }) ?: error("no text field \"$label\": ${texts()}")
        // SetText replaces the whole content in one step rather than typing key by key.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idleUntil(300) { false }
    }

    /** Presses the IME action (search, done, go) of the Compose text field that has focus, or of the first field. */
    fun imeAction() {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
        val field = fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.first()
        field.config[SemanticsActions.OnImeAction].action!!.invoke()
        idleUntil(500) { false }
    }

    /** Starts the program as a returning user would (store chosen before): Splash, then MainActivity settled on Home. */
    fun startApp(store: String = "men"): MainActivity {
        useBackend()
        returningUser(store)
        val next = runSplash() ?: error("SplashActivity started nothing")
        return startMain(next)
    }

    /**
     * Runs the looper as [idleUntil] does and draws the visible windows on each turn, as a device's frames do: Compose
     * measures and lays out changed content when it is drawn.
     */
    fun settle(ms: Long = 10_000, done: () -> Boolean = { false }): Boolean {
        // One scratch bitmap serves every draw. Its pixels are never read; only the layout that
        // drawing triggers matters.
        val bmp = Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888)
        return idleUntil(ms) { windows().forEach { if (it.visibility == View.VISIBLE) it.draw(Canvas(bmp)) }; done() }
    }

    /** Taps the [n]th icon (a clickable Compose node without text) of the Compose toolbar [toolbar] in [activity]. */
    fun tapToolbarIcon(activity: Activity, n: Int, toolbar: Int = com.zensatix.store.R.id.cv_toolbar) {
        var v: View = activity.findViewById<View>(toolbar)!!
        // Follows first children down from the toolbar view to the Compose root. Each level on the
        // way must be a ViewGroup whose first child leads there, or the cast throws.
        while (v !is RootForTest) v = (v as ViewGroup).getChildAt(0)
        val out = mutableListOf<SemanticsNode>()
        fun walk(x: SemanticsNode) { out += x; x.children.forEach { walk(it) } }
        walk(v.semanticsOwner.unmergedRootSemanticsNode)
        // Icons are clickable nodes none of whose direct children carry Text. n counts them from 0
        // in tree order, so n = 1 taps the second.
        out.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.children.all { c -> c.config.getOrNull(SemanticsProperties.Text) == null } }[n]
            .config[SemanticsActions.OnClick].action!!.invoke()
        idleUntil(500) { false }
    }

    /** Draws the window into a PNG under target/. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // maxOf(..., 1) keeps createBitmap from throwing when the decor view has not been laid out
        // and still has a width or height of 0.
        val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target", "$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
