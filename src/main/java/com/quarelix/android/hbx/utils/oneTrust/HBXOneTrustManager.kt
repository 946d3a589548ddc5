/*
 * Configures the shared OneTrustManager consent flow for this app, supplying the consent domain
 * values and advertising settings read from default shared preferences. Its callback reacts to
 * consent category changes. Only a change to performance or advertising consent does work: it
 * switches Crashlytics collection and passes the consent flags to the AppsFlyer helper obtained
 * through the application's DI container. The other categories are only logged.
 */
package com.quarelix.android.hbx.utils.oneTrust

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.commonlib.consent.OneTrustManager
import timber.log.Timber

class HBXOneTrustManager(mApplicationContext: Context) : OneTrustManager(mApplicationContext) {

    private val applicationContext = mApplicationContext
    /**
     * This is the same default preferences file that the advertising getters below read from.
     */
    private var preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplicationContext)

    companion object

    override val mOneTrustDomainUrl: String
        get() = "cdn.cookielaw.org"

    override val mOneTrustDomainId: String // Prod
        get() = "dbe2d942-10c6-4225-8888-1464003370d9"

    override val mOneTrustDomainIdTest: String  // test
        get() = "dbe2d942-10c6-4225-8888-1464003370d9-test"

    override fun getAdvertisingId(): String? {
        // Gives an empty string, not null, when no advertising id has been stored.
        return preferences.getString("key_advertising_id", "")
    }

    override fun getIsAllowAdvPersonalization(): Boolean {
        // Personalisation counts as not allowed until the key has been stored.
        return preferences.getBoolean("key_advertising_allow_ad_personalization_signals", false)
    }

    override var mCookiesChangedCallback: CookiesChangedCallback = object: CookiesChangedCallback{
        override fun onFunctionalCookiesChanged(
            funCookiesEnable: Boolean,
            advertisingIdIsValid: Boolean
        ) {
            Timber.d("onFunctionalCookiesChanged")
        }

        override fun onPerformanceAndAdvertingCookiesChanged(
            performanceCookiesEnable: Boolean,
            advCookiesEnable: Boolean,
            advertisingIdIsValid: Boolean,
            allowAdvPersonalization: Boolean
        ) {
            Timber.d("onPerformanceAndAdvertingCookiesChanged")
            // Crash reporting follows the performance consent, so turning it off stops collection.
            FirebaseCrashlyticsHelper.instance.setCollectionEnable(performanceCookiesEnable)
            try {
                // The cast only works when the context given is the HbxMainApplication instance. A
                // failed cast or DI lookup is caught below, so a consent change never crashes the
                // app and simply skips the AppsFlyer update.
                val providerAccess = (applicationContext as HbxMainApplication).di()
                val diProvider = DIProvider(providerAccess).appsFlyerUtil
                // advertisingIdIsValid is not forwarded; only the three consent flags reach the
                // helper.
                diProvider.onConsentChanged(applicationContext, performanceCookiesEnable, advCookiesEnable, allowAdvPersonalization)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSocialMediaCookiesChanged(socialMediaCookiesEnable: Boolean, advertisingIdIsValid: Boolean) {
            Timber.d("onSocialMediaCookiesChanged")
        }

        override fun onStrictlyNecessaryCookiesChanged(
            strictlyNecessaryCookiesEnable: Boolean, advertisingIdIsValid: Boolean
        ) {
            Timber.d("onStrictlyNecessaryCookiesChanged")
        }
    }
}
