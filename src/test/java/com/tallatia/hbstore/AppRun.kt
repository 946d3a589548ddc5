/*
 * Runs the steps of AppHost.startApp one at a time so each hop can be printed: the server URL, the
 * activity Splash hands on to, the texts MainActivity shows and the screenshot's path.
 */
package com.tallatia.hbstore

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of `mvn verify`: the name matches no test pattern): the store API
 * stand-in, then SplashActivity as the launcher starts it, on to MainActivity; prints what the screen shows
 * and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @Test
    fun run() {
        val server = AppHost.useBackend()
        println("store API stand-in: ${server.baseUrl()}")
        AppHost.returningUser()
        // error() ends the run with an IllegalStateException when Splash starts nothing within
        // idleUntil's 20 s.
        val next = AppHost.runSplash() ?: error("SplashActivity started nothing")
        println("SplashActivity started ${next.component?.className}")
        val main = AppHost.startMain(next)
        println("--- ${main.javaClass.simpleName} shows:")
        AppHost.texts(main).forEach { println("  $it") }
        // Real pixels in the PNG depend on the class's NATIVE graphics mode.
        println("screenshot: ${AppHost.screenshot(main, "app-start").absolutePath}")
    }
}
