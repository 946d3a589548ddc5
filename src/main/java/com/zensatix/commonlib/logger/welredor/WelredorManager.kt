/*
 * Sends page views, events, identity and user properties to the Welredor SDK through the shared
 * Logger interface. initAfterConsentGranted creates the SDK instance and puts the app name,
 * version and build number into the shared userProperties map. logScreen then starts a PageTracker
 * whose page properties nest that map under "user", and the pause, resume and close methods act on
 * that tracker. logEvent tracks onto the current PageTracker, so events sent before any logScreen
 * do nothing, and setUserProperties only changes what the next logScreen sends.
 */
package com.zensatix.commonlib.logger.welredor

import android.content.Context
import com.zensatix.store.R
import com.zensatix.commonlib.helper.convertToUri
import com.zensatix.commonlib.helper.getAppCode
import com.zensatix.commonlib.helper.getAppVersion
import com.zensatix.commonlib.logger.ConsentCookies
import com.zensatix.commonlib.logger.Logger
import com.zensatix.commonlib.logger.LoggingConstants
import com.welredor.android.Alias
import com.welredor.android.EventProperties
import com.welredor.android.PageTracker
import com.welredor.android.Welredor
import java.util.UUID
import timber.log.Timber

/**
 * Welredor backend; nothing is tracked until initAfterConsentGranted creates the SDK instance,
 * since init does nothing.
 */
object WelredorManager : Logger() {

    /**
     * Stays null until initAfterConsentGranted runs; only this object can set it.
     */
    var welredor: Welredor? = null
        private set
    /**
     * Replaced on each logScreen; it stays null if welredor was null at that time.
     */
    private var pageTracker: PageTracker? = null
    private var appName = ""
    private var appVersion = ""
    private var appCode = 0
    /**
     * Starts with adblocker set to false; null values are kept here but left out when the
     * properties are built.
     */
    private var userProperties: MutableMap<String, Any?> =
        mutableMapOf(
            WelredorConstant.USER_FIELD_ADBLOCKER to false
        )

    /**
     * Skips null values, rewrites user_created into Hong Kong time, or "" when it doesn't parse,
     * and copies all other entries unchanged; a user_created value that is not a String makes the
     * cast throw.
     */
    private fun buildUserProperties(): EventProperties {
        val keyValue = ArrayList<Pair<String, Any>>() //not need null value
        userProperties.forEach { entry ->
            entry.value?.let { value ->
                if (entry.key == WelredorConstant.USER_FIELD_USER_CREATED) {
                    (value as String).convertDateFormat()?.let {
                        keyValue.add(entry.key to it)
                    } ?: keyValue.add(entry.key to "")
                } else {
                    keyValue.add(entry.key to value)
                }
            }
        }
        return EventProperties.from(*keyValue.toTypedArray())
    }

    /**
     * build properties list merge with
     * - isp info
     * - geo info
     * - caterories
     * - keywords
     * - user info
     */
    private fun buildPageProperties(): MutableList<Pair<String, Any?>> {
        val classificationsWatson: Pair<String, Any> = "classifications_watson" to EventProperties.from(
            "categories" to EventProperties.CLASSIFICATIONS_WATSON_CATEGORIES,
            "keywords" to EventProperties.CLASSIFICATIONS_WATSON_KEYWORDS
        )
        val userProperties: Pair<String, Any> = "user" to buildUserProperties()
        // Returned as a mutable list so logScreen can append the caller's page properties after
        // these four entries.
        return mutableListOf(
            "isp_info" to EventProperties.ISP_INFO,
            "geo_info" to EventProperties.GEO_INFO,
            classificationsWatson,
            userProperties
        )
    }

    /**
     * Overwrites these three keys with the values read from the context in
     * initAfterConsentGranted.
     */
    private fun applyAppInfo() {
        userProperties[WelredorConstant.USER_FIELD_APP_NAME] = appName
        userProperties[WelredorConstant.USER_FIELD_APP_BUILD_NUMBER] = appCode
        userProperties[WelredorConstant.USER_FIELD_APP_VERSION] = appVersion
    }

    /**
     * Pauses before closing; the reference is kept, so later pause or resume calls still reach
     * this tracker.
     */
    override fun cleanLogScreen() {
        pageTracker?.pause()
        pageTracker?.close()
    }

    /**
     * Converts a date string to Hong Kong time zone and returns it in a specific format.
     *
     * @return The formatted date in Hong Kong time zone, or null if an error occurs.
     */
    fun String.convertDateFormat(): String? {
        // The input needs an offset such as Z or +02:00; for example, 12:00:00Z is rendered as
        // 20:00:00 Hong Kong time.
        val formatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX")
        val hongKongFormatter = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
        hongKongFormatter.timeZone = java.util.TimeZone.getTimeZone("Asia/Hong_Kong")
        return try {
            val date = formatter.parse(this)
            val newFormattedDateString = hongKongFormatter.format(date)
            Timber.d("welredor date input date: $this and output: $newFormattedDateString")
            newFormattedDateString
        }catch (e: Exception){
            // A parse failure prints the stack trace and returns null, which buildUserProperties
            // turns into "".
            e.printStackTrace()
            null
        }
    }

    override fun init(
        context: Context,
        target: LoggingConstants.AppTarget
    ) {
        //nothing
    }

    fun initAfterConsentGranted(
        context: Context
    ) {
        // The SDK is created only after consent; until then welredor is null and every call that
        // goes through it does nothing.
        val apiKey = UUID.fromString("00000000-0000-0000-0000-000000000001")
        val workspaceId = UUID.fromString("00000000-0000-0000-0000-000000000002")
        welredor = Welredor(context, apiKey, workspaceId)
        // These values reach Welredor only through userProperties, on the next tracked page.
        appName = context.getString(R.string.welredor_app_name)
        appVersion = context.getAppVersion().orEmpty()
        appCode = context.getAppCode()
        applyAppInfo()
        welredor?.setDeveloperMode(false)
    }

    override fun logEvent(para: List<Any>) {
        para.firstOrNull {
            it is WelredorEvent
        }?.let {
            it as WelredorEvent
            pageTracker?.track(it.name, it.eventProperties)
        }
    }

    override fun logScreen(para: List<Any>) {
        para.firstOrNull {
            it is WelredorPageTrackerParam
        }?.let { param ->
            param as WelredorPageTrackerParam
            Timber.d("Welredor pageTracker current url: ${param.url} referreUrl: ${param.referrerUrl}")
            // If welredor is null, pageTracker becomes null, so the page is not tracked and later
            // events are dropped.
            pageTracker = welredor?.let {
                val pageProperties = buildPageProperties()
                pageProperties.addAll(param.welredorProperties)
                it.trackPage(
                    EventProperties.from(*pageProperties.toTypedArray()),
                    param.title,
                    param.url.convertToUri(),
                    param.referrerUrl.convertToUri()
                )
            }
        }
    }

    override fun onConsentChanged(context: Context, consentCookiesList: List<ConsentCookies>) {
    }

    override fun logScreenOnClose() {
        pageTracker?.close()
    }

    override fun logScreenOnPause() {
        pageTracker?.pause()
    }

    override fun logScreenOnResume() {
        pageTracker?.resume()
    }

    override fun updateCmpInstanceId(cmpInstanceId: String?) {
    }

    override fun setUserIdentity(
        userId: String?,
        userEmail: String?
    ) { //for the alias
        // The email is ignored; a null userId or a null welredor sends no identity.
        userId?.let {
            val customAliases = Alias("hbuid", it, 0)
            val aliases = listOf(customAliases)
            welredor?.setIdentity(aliases)
        }
    }

    override fun setUserProperties(para: List<Any>) {
        para.firstOrNull {
            it is WelredorUserProperties
        }?.let {
            it as WelredorUserProperties
            // A later pair overwrites an earlier one with the same key, and a null value is stored
            // but left out when the properties are built.
            it.userUpdateMap.forEach { newProperty ->
                userProperties[newProperty.first] = newProperty.second
            }
        }
    }
}
