/*
 * Builds the user agent from the installed package's versionName plus Build.BRAND and Build.MODEL,
 * and falls back to version 1.0 when the package lookup throws NameNotFoundException. getInstance
 * creates a new client on each call rather than caching one.
 */
package com.zensatix.sdk.clients

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

/**
 * ZensatixClient subclass with a fixed Hypebae base URL and user agent
 */
class HypebaeClient : ZensatixClient {
    companion object {
        @JvmStatic
        fun getInstance(context: Context): HypebaeClient = HypebaeClient(context)
    }

    constructor(context: Context) : super(context)

    override var BASE_EN: String
        get() = "https://hypebae.com/"
        set(value) {
            // ignored, the base URL is fixed
        }

    override val DEFAULT_USER_AGENT: String
        get() = String.format("HypebaeApp/1.0 (%s; %s)", Build.BRAND, Build.MODEL)

    override fun getUserAgent(): String {
        try {
            // If context is null, the safe-call chain stops before getPackageInfo and version is
            // null, so the result reads like "HypebaeApp/null (brand; model)" instead of using the
            // fallback.
            val version =
                context?.packageManager?.getPackageInfo(context!!.packageName, 0)?.versionName
            return String.format(
                "HypebaeApp/%s (%s; %s)",
                version, Build.BRAND, Build.MODEL
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "failed to retrieve app version", e)
            return String.format("HypebaeApp/1.0 (%s; %s)", Build.BRAND, Build.MODEL)
        }

    }
}
