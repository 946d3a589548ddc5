/*
 * Maps a stored theme string onto AppCompat's process-wide default night mode.
 */
package com.quarelix.android.hbx.utils.darkmode

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    fun applyNightMode(mode: String) {
        when {
            mode == "light" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            mode == "dark" -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            // Any other string, including an empty one, follows the system setting on API 26 and
            // up, and follows battery saver below that.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
            }
        }
    }
}
