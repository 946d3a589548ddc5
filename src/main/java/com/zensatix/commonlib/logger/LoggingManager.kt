/*
 * Passes logging calls on to whichever analytics backends the app picked at startup, and in
 * non-debug builds lazily builds a file logging tree under external storage. init turns the chosen
 * LogLibrary values into logger singletons held in a list, and every later call walks that list in
 * insertion order, so calls made before init reach no logger. initScreenLog also remembers the
 * screen name from a Firebase screen-view parameter. The getters hand out a backend's own client
 * only when that backend was registered.
 */
package com.zensatix.commonlib.logger

import android.content.Context
import android.util.ArrayMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.zensatix.commonlib.helper.FileUtils
import com.zensatix.commonlib.helper.isDebugBuild
import com.zensatix.commonlib.logger.LoggingConstants.AppTarget
import com.zensatix.commonlib.logger.LoggingConstants.LogLibrary
import com.zensatix.commonlib.logger.clarity.ClarityManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.renberix.RenberixManager
import com.zensatix.commonlib.logger.welredor.WelredorManager
import com.zensatix.commonlib.logger.tree.FileLoggerTree
import com.zensatix.commonlib.logger.tree.filter.TagFilter
import com.renberix.analytics.Renberix
import com.welredor.android.Welredor
import java.io.IOException

object LoggingManager {

    /**
     * Maps each LogLibrary to its singleton logger; init looks values up here, so a library
     * missing from this map is skipped without error.
     */
    private val loggerByLibrary: ArrayMap<LogLibrary, Logger> =
        ArrayMap<LogLibrary, Logger>().apply {
            put(LogLibrary.FIREBASE_ANALYTICS, FirebaseAnalyticsManager)
            put(LogLibrary.WELREDOR, WelredorManager)
            put(LogLibrary.RENBERIX, RenberixManager)
            put(LogLibrary.CLARITY, ClarityManager)
        }

    /**
     * init appends without clearing or checking for duplicates, so passing CLARITY twice, or
     * calling init again, makes every forwarded call reach Clarity twice.
     */
    private val loggers = mutableListOf<Logger>()

    /**
     * Cached after getLoggerTree first builds it, so later calls return the same tree and leave
     * the Logs folder alone.
     */
    private var fileLoggerTree: FileLoggerTree? = null

    /**
     * Stays empty until initScreenLog receives a FirebaseAnalyticsScreenViewPara; other screen
     * logs leave it unchanged.
     */
    var latestLoggedScreenName: String = ""

    fun init(
        context: Context,
        appTarget: AppTarget,
        vararg loggingLibraryList: LogLibrary
    ) {
        for (library in loggingLibraryList) {
            if (loggerByLibrary.containsKey(library)) {
                loggerByLibrary[library]?.let {
                    loggers.add(it)
                }
            }
        }

        // Runs after all requested libraries are collected and initializes every logger in the
        // list, including any added by an earlier init call.
        loggers.forEach { log ->
            log.init(context, appTarget)
        }
    }

    fun initScreenLog(vararg para: Any) {
        // Every logger gets the same full argument list and picks out the parameter types it
        // understands.
        loggers.forEach { log ->
            log.logScreen(para.toList())
        }
        // Only the first matching element is used, and the nullable cast yields null when none is
        // present.
        val firebaseAnalyticsScreenViewPara =
            para.find { it is FirebaseAnalyticsScreenViewPara } as FirebaseAnalyticsScreenViewPara?
        firebaseAnalyticsScreenViewPara?.let {
            latestLoggedScreenName = firebaseAnalyticsScreenViewPara.screen_name
        }
    }

    fun updateUserIdentity(userId: String?, userEmail: String?) {
        loggers.forEach { log ->
            log.setUserIdentity(userId, userEmail)
        }
    }

    fun updateCmpInstanceId(id: String?) {
        loggers.forEach { log ->
            log.updateCmpInstanceId(id)
        }
    }

    fun onConsentChanged(context: Context, consentCookiesList: List<ConsentCookies>) =
        loggers.forEach { log ->
            log.onConsentChanged(context, consentCookiesList)
        }

    fun updateUserProperties(vararg para: Any) {
        loggers.forEach { log ->
            log.setUserProperties(para.toList())
        }
    }

    fun logEvent(vararg para: Any) {
        loggers.forEach { log ->
            log.logEvent(para.toList())
        }
    }

    fun logScreen() = loggers.forEach { log ->
        log.logScreenOnResume()
    }

    fun logScreenOnPause() = loggers.forEach { log ->
        log.logScreenOnPause()
    }

    fun logScreenOnClose() = loggers.forEach { log ->
        log.logScreenOnClose()
    }

    /**
     * Returns null in debug builds or when external storage is not both readable and writable.
     * Otherwise it builds a FileLoggerTree once and reuses it.
     */
    @Throws(IOException::class)
    fun getLoggerTree(context: Context) =
        if (!isDebugBuild(context)) {
            fileLoggerTree ?: run {
                if (FileUtils.isExternalStorageWritable() && FileUtils.isExternalStorageReadable()) {
                    // Getting the directory empties an existing Logs folder, which happens only
                    // until a tree is cached. A null directory returns null without caching, so
                    // the next call tries again.
                    FileUtils.getExternalStorageDirectory(
                        context = context,
                        subDirectoryName = "Logs"
                    )?.let {
                        // The tree is filtered by the FirebaseAnalyticsManager tag and appends to
                        // its file rather than overwriting it; it is stored in fileLoggerTree
                        // before being returned.
                        FileLoggerTree.Builder(it)
                            .withFilter(TagFilter("FirebaseAnalyticsManager"))
                            .appendToFile(true).build().also { fileLoggerTree = it }
                    }
                } else {
                    null
                }
            }
        } else {
            null
        }

    /**
     * An IOException from one logger stops the loop, so loggers after it in the list are not
     * cleaned.
     */
    @Throws(IOException::class)
    fun cleanLogScreen() = loggers.forEach { log ->
        log.cleanLogScreen()
    }

    /**
     * Returns the client of the first registered FirebaseAnalyticsManager, or null when Firebase
     * was not chosen at init.
     */
    fun getFirebaseAnalyticsInstance(): FirebaseAnalytics? {
        loggers.forEach { log ->
            if (log is FirebaseAnalyticsManager) {
                return log.firebaseAnalyticsInstance
            }
        }
        return null
    }

    /**
     * Same lookup as getFirebaseAnalyticsInstance, applied to the Welredor client.
     */
    fun getWelredor(): Welredor? {
        loggers.forEach { log ->
            if (log is WelredorManager) {
                return log.welredor
            }
        }
        return null
    }

    fun getRenberix(): Renberix? {
        loggers.forEach { log ->
            if (log is RenberixManager) {
                // Renberix is a singleton object, so it is returned directly once RENBERIX was
                // registered.
                return Renberix
            }
        }
        return null
    }
}
