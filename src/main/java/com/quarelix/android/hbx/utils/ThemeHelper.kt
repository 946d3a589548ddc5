/*
 * Maps a stored theme string to AppCompat's default night mode and maps the current mode back to a
 * string.
 */
package com.quarelix.android.hbx.utils

import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {

    fun applyTheme(mode: String) {
        Log.d("ThemeHelper", "applyTheme: mode=$mode")
        when (mode) {
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
            }
        }
    }

    fun getThemeMode(): String {
        // Returns "auto_battery", which applyTheme does not match by name; follow-system and
        // unspecified modes both give "system".
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_NO -> "light"
            AppCompatDelegate.MODE_NIGHT_YES -> "dark"
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> "auto_battery"
            else -> "system"
        }
    }
}
