/*
 * Lets a CustomTabsIntent be launched from a URL string by parsing it into a Uri first.
 */
@file:JvmName("ExtensionsModuleKt")

package com.jalritor.loginmodule

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

fun CustomTabsIntent.launchUrl(context: Context, url: String) {
    launchUrl(context, Uri.parse(url))
}
