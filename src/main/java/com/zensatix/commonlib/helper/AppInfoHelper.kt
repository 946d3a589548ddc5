/*
 * Reads build and package facts about the running app from its Context.
 */
package com.zensatix.commonlib.helper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build

/**
 * True when the app was built debuggable (a debug build type).
 */
fun isDebugBuild(context: Context): Boolean =
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

private fun Context.packageInfo(): PackageInfo? = try {
    packageManager.getPackageInfo(packageName, 0)
} catch (e: Exception) {
    // Any failure of the lookup, such as the package not being found, becomes null.
    null
}

/**
 * The app's version name, or null when the package info cannot be read.
 */
fun Context.getAppVersion(): String? = packageInfo()?.versionName

/**
 * The app's version code, or 0 when the package info cannot be read.
 */
@Suppress("DEPRECATION")
fun Context.getAppCode(): Int = packageInfo()?.let {
    // From Android P on, longVersionCode is read and toInt keeps only its low 32 bits, which hold
    // the plain version code; older devices use versionCode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) it.longVersionCode.toInt() else it.versionCode
} ?: 0
