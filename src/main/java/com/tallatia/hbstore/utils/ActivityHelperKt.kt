/*
 * Helpers used around sign-in and settings screens: picking store data subsets from a config
 * response, turning a login result intent into a LoginSuccessObj, applying an API version
 * override, and opening or checking notification settings. Parsing a login result has side effects
 * in a fixed order: the login use case runs, tracking and a sign-up or login event are logged,
 * then the application's logout flag is cleared. Subset names are upper-cased with the root
 * locale, and findDataModelByName expects that form.
 */
@file:JvmName("ActivityHelperKt")

package com.tallatia.hbstore.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.quarelix.android.common.login.UnifiedLoginResponse
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.revamp.config.DataModel
import com.quarelix.android.hbx.revamp.config.OverrideConfigurations
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.gson.Gson
import com.tallatia.hbstore.domain.LoginUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.UserPropertiesUtils
import com.tallatia.hbstore.logging.logLogin
import com.tallatia.hbstore.logging.logSignUp
import com.tallatia.hbstore.pages.onBoarding.OnBoardingActivity
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A null response, null subset list or null name gives an empty list or an empty entry.
 */
fun ConfigResponse?.getUpperCaseDataSubsetNames(): List<String> =
    this?.dataSubsets?.map { it.name?.uppercase(Locale.ROOT).orEmpty() }.orEmpty()

/**
 * When the helper itself is null, each store is compared against null, so a subset with a null
 * store matches.
 */
fun UserConfigHelper?.findMatchingDataModel(
    configResponse: ConfigResponse?
): DataModel? =
    configResponse?.dataSubsets?.find { it.store == this?.getStore() }

/**
 * Falls back to the last subset's name, then to an empty string: with subsets A (store x) and B
 * (store y) and helper store z, it returns B's name.
 */
fun UserConfigHelper?.getMatchingDataModelValue(
    configResponse: ConfigResponse?
): String = configResponse?.dataSubsets?.find { it.store == this?.getStore() }?.name
    ?: configResponse?.dataSubsets?.lastOrNull()?.name ?: ""

/**
 * The argument is compared as given, so a lowercase name never matches.
 */
fun ConfigResponse?.findDataModelByName(
    name: String
): DataModel? =
    this?.dataSubsets?.find { it.name?.uppercase(Locale.ROOT) == name }

/**
 * Finishing after starting removes this activity, so Back from onboarding does not return here.
 */
fun Activity.navigateToOnBoarding() {
    val intent = Intent(this, OnBoardingActivity::class.java)
    startActivity(intent)
    finish()
}

fun Intent?.parseLoginResult(
    userConfigHelper: UserConfigHelper,
    loggingManager: LoggingManager,
    languageHelper: LanguageHelper
): LoginSuccessObj? {
    return this?.let { data ->
        val gson = Gson()
        val unifiedLoginResponse = gson.fromJson(
            data.getStringExtra("response_string"),
            UnifiedLoginResponse::class.java
        )

        // If the auth JSON is null or empty, authResponse is null and the result at the end is
        // null.
        val authResponse = gson.fromJson(
            unifiedLoginResponse.AuthRepsonseJson,
            HbxAuthenticationResponse::class.java
        )

        authResponse?.also {
            val loginUseCase: LoginUseCase by HbxMainApplication.instance.kodein.instance()
            loginUseCase.execute(it)
        }

        try {
            // Failures are printed and swallowed so tracking cannot block the result; notification
            // state is passed as "on" or "off".
            UserPropertiesUtils.updateUserTracking(
                loggingManager,
                languageHelper,
                userConfigHelper,
                if (NotificationManagerCompat.from(
                        HbxMainApplication.appContext
                    ).areNotificationsEnabled()
                ) "on" else "off"
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (unifiedLoginResponse.isNewUser == true) {
            loggingManager.logSignUp(unifiedLoginResponse.method)
        } else {
            loggingManager.logLogin(unifiedLoginResponse.method)
        }

        // Reached even when authResponse is null: the sign-up or login event is already logged and
        // the flag is cleared before null is returned.
        HbxMainApplication.instance.logoutAlreadyLogged = false
        LoginSuccessObj((authResponse ?: return null).token, unifiedLoginResponse.method, unifiedLoginResponse.screenType)
    }
}

/**
 * Returns true only when a non-empty override differs from the cached version, and then stores it
 * in both the cache and the API client. With cache "3": override "4" gives true; "3", "" or no
 * matching entry gives false.
 */
fun OverrideConfigurations?.applyApiVersionOverride(
    cacheManager: MobileConfigCacheManager,
    hbxNewApiClient: HBXNewApiClient
): Boolean {
    var used = false
    val affectedList = this?.apiVersion

    // Only an override that lists version code 2180 applies
    val androidApiOverride = if (affectedList != null) {
        affectedList.find {
            it.affectedAndroidVersionCodes?.contains("2180") == true
        }
    } else {
        null
    }

    val overriddenApiVersion: String? = androidApiOverride?.apiVersion

    if (overriddenApiVersion?.isEmpty() == false) {
        if (cacheManager.getApiVersion() != overriddenApiVersion) {
            cacheManager.setApiVersion(overriddenApiVersion)
            hbxNewApiClient.apiVersion = overriddenApiVersion
            used = true
        }
    }

    return used
}

fun Activity.openAppDetailsSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        data = Uri.parse("package:%s".format(packageName))
    }
    startActivity(intent)
}

fun Activity.openAppNotificationSettings() {
    // app_package and app_uid are always added; the android.provider package extra is added only
    // from O onward.
    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
        putExtra("app_package", packageName)
        putExtra("app_uid", applicationInfo.uid)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            putExtra("android.provider.extra.APP_PACKAGE", packageName)
        }
    }
    startActivity(intent)
}

fun Activity.openNotificationSettingsWithFallback() {
    // From O the notification screen is tried, and any exception from starting it falls back to
    // the app details screen.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        openAppDetailsSettings()
        return
    }

    try {
        openAppNotificationSettings()
    } catch (e: Exception) {
        openAppDetailsSettings()
    }
}

fun Context.isNotificationPermissionGranted(): Boolean {
    // From Android 13 the POST_NOTIFICATIONS permission decides; earlier versions have no such
    // permission, so the app-level enabled switch is read.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        NotificationManagerCompat.from(this).areNotificationsEnabled()
    }
}

fun isExpirationDateInFuture(expirationDateString: String?): Boolean {
    if (expirationDateString == null) return false

    return try {
        // The pattern has no zone, so text is read in the default time zone; parse ignores
        // trailing text, so "2030-01-01T00:00:00Z" still parses. Unparsable input returns false.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        dateFormat.parse(expirationDateString)?.after(Date()) == true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
