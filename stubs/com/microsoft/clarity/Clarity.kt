// Stand-in for Microsoft Clarity (com.microsoft.clarity:clarity, not served): records no session and sends nothing;
// it only keeps the state the app asks about (initialized, paused, current screen name).
package com.microsoft.clarity

import android.content.Context

data class ClarityConfig(val projectId: String)

object Clarity {
    private var config: ClarityConfig? = null
    private var paused = false
    /** The screen name last set; it stays null until Clarity is initialized. */
    var screenName: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, config: ClarityConfig): Boolean {
        this.config = config
        paused = false
        return true
    }

    @JvmStatic
    fun pause(): Boolean {
        if (config == null) return false
        paused = true
        return true
    }

    @JvmStatic
    fun resume(): Boolean {
        if (config == null) return false
        paused = false
        return true
    }

    @JvmStatic
    fun isPaused(): Boolean = paused

    @JvmStatic
    fun setCurrentScreenName(name: String?): Boolean {
        if (config == null) return false
        screenName = name
        return true
    }
}
