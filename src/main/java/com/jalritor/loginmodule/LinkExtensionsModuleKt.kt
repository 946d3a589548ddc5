/*
 * Opens a link in a Custom Tab tinted with the module background colour, and falls back to a plain
 * view intent if that throws.
 */
@file:JvmName("LinkExtensionsModuleKt")

package com.jalritor.loginmodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat

fun Context.openLink(link: String) {
    try {
        @Suppress("DEPRECATION")
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(ResourcesCompat.getColor(resources, R.color.module_background, null))
            .build()
        customTabsIntent.launchUrl(this, (Uri.parse(link)))
        (this as? Activity)?.overridePendingTransition(0, 0)

    } catch (e: Exception) {
        // Only an Activity receiver starts this fallback; for any other Context the link stays
        // unopened.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        (this as? Activity)?.startActivity(intent)
    }
}
