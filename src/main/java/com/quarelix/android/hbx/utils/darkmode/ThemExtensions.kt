package com.quarelix.android.hbx.utils.darkmode

import android.content.Context
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.quarelix.android.hbx.utils.UserPreferencesRepository

// The theme mode is currently always reported as light
fun UserPreferencesRepository.getThemeMode(callback: (String) -> Unit) {
    // Every caller receives "light", so night mode is always off and WebView force dark is never
    // turned on.
    callback("light")
}

fun String.isDarkMode() = this == "dark"

// Extension to apply stored theme in UserPreferencesRepository
fun UserPreferencesRepository.applyStoredTheme() {
    // The callback runs before this returns, because getThemeMode calls it directly.
    getThemeMode { mode ->
        ThemeHelper.applyNightMode(mode)
    }
}

// Extension to apply force dark for WebView based on theme mode
fun WebView.applyForceDark(context: Context) {
    // On WebViews without force dark support the page keeps its default rendering and the stored
    // mode is not read.
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        val repository = UserPreferencesRepository(context)
        // Any mode other than "dark" turns force dark off, including unknown values.
        repository.getThemeMode { mode ->
            if (mode.isDarkMode()) {
                // Dark theme is ON
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
            } else {
                // Dark theme is OFF
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
    }
}
