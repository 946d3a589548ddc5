/*
 * Reads the theme mode string through a callback and hands it to ThemeHelper.applyNightMode;
 * isDarkMode tells the modes apart.
 */
package com.tallatia.hbstore.utils.darkMode

import com.quarelix.android.hbx.utils.darkmode.ThemeHelper
import com.tallatia.hbstore.data.respoitory.UserPreferencesRepository

// The theme mode is currently always reported as light
fun UserPreferencesRepository.emitLightMode(callback: (String) -> Unit) {
    // Every caller receives "light", so night mode is always off.
    callback("light")
}

/**
 * Exact, case-sensitive match, so "light" or "Dark" gives false.
 */
fun String.isDarkMode() = this == "dark"

// Applies the theme stored in UserPreferencesRepository
fun applyTheme(repository: UserPreferencesRepository) {
    // The callback runs before this returns, because emitLightMode calls it directly.
    repository.emitLightMode { mode ->
        ThemeHelper.applyNightMode(mode)
    }
}
