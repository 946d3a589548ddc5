/*
 * Classifies the running device into one Platform value, once, when the provider is constructed.
 * It checks, in priority order, the build manufacturer and model prefixes, then a system feature
 * flag, then the UI mode type.
 */
package com.welredor.android.context

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build

internal class PlatformProviderImpl(private val context: Context) : PlatformProvider {

    override val platform: Platform

    /**
     * Computed eagerly, so every later read of platform returns the same value without further
     * system calls.
     */
    init {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val model = Build.MODEL
        val manufacturer = Build.MANUFACTURER

        // The first match wins. An Amazon device with an AFT model, or any device reporting the
        // fire_tv feature, becomes FIRE_TV before the KF tablet check or the television UI mode is
        // consulted.
        platform = when {
            manufacturer.startsWith("Amazon") && model.startsWith("AFT") -> Platform.FIRE_TV
            context.packageManager.hasSystemFeature("amazon.hardware.fire_tv") -> Platform.FIRE_TV
            manufacturer.startsWith("Amazon") && model.startsWith("KF") -> Platform.FIRE
            uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> Platform.ANDROID_TV
            else -> Platform.ANDROID
        }
    }
}
