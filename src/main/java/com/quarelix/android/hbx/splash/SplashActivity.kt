/*
 * Runs the launch screen. When Play services is available, it reads the Google advertising ID off
 * the main thread and saves it to default shared preferences. A successful read, a failed read and
 * missing Play services all lead on to startOneTrustSDK. That method shows the consent banner only
 * after the SDK starts. A closed banner or an SDK failure both lead to finishActivity.
 * finishActivity builds a MainActivity intent that carries the launch intent's notification
 * message or extras and its data, then closes the splash without animations.
 */
package com.quarelix.android.hbx.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.utils.LaunchIntentHelper
import com.quarelix.android.hbx.utils.oneTrust.HBXOneTrustManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tallatia.hbstore.MainActivity
import com.zensatix.commonlib.consent.OneTrustManager
import com.zensatix.store.R
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

@SuppressLint("CheckResult")
class SplashActivity : BaseActivity(), KodeinAware {

    override val kodein by closestKodein()
    /**
     * Resolved lazily from the Kodein container found by closestKodein.
     */
    private val oneTrustManager : HBXOneTrustManager by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        requestAdvertisingId()

    }

    /**
     *Get the advertising id info
     */
    private fun requestAdvertisingId() {
        try {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(this) // result == 0 means service available
            if (result == ConnectionResult.SUCCESS) {

                // getAdvertisingIdInfo blocks, so it runs on the io scheduler; the result comes
                // back on the main thread, where the consent flow and navigation continue.
                Single.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(applicationContext) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<AdvertisingIdClient.Info> {
                        override fun onSubscribe(disposable: Disposable) {}
                        override fun onSuccess(adInfo: AdvertisingIdClient.Info) {
                            Timber.tag("advID")
                                .d("getAdvertisingIdInfo onSuccess $adInfo")
                            val preferences = PreferenceManager.getDefaultSharedPreferences(application)
                            val edit = preferences.edit()
                            edit.putString("key_advertising_id", adInfo.id)
                            // The stored flag is the inverse of limit ad tracking: limit true
                            // saves false.
                            edit.putBoolean("key_advertising_allow_ad_personalization_signals", !adInfo.isLimitAdTrackingEnabled)
                            // apply writes to disk asynchronously, so the consent step is not held
                            // up.
                            edit.apply()
                            startOneTrustSDK()
                        }

                        override fun onError(e: Throwable) {
                            // A failed lookup stores nothing but still moves on, so the splash
                            // does not stall.
                            startOneTrustSDK()
                        }
                    })
            } else {
                // Without Play services no ID is stored and the flow goes straight to consent.
                startOneTrustSDK()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     *Starts the OneTrust SDK and shows its consent banner, then launches the app
     */
    fun startOneTrustSDK() {
        Timber.tag("advID").d("startOneTrustSDK()")
        oneTrustManager.init()
        oneTrustManager.startSDK(object : OneTrustManager.OneTrustSDKCallback {
            override fun onSuccess() {
                oneTrustManager.showOneTrustBanner(object : OneTrustManager.OneTrustBannerCallback {
                    // Closing the banner is the only way out of the banner path.
                    override fun onBannerClose() {
                        finishActivity()
                    }

                    // The user's choice is not acted on here; navigation waits for onBannerClose.
                    override fun whenUserMakeAChoice(choice: Boolean) {

                    }

                }, this@SplashActivity)
            }

            // If the SDK cannot start, the banner is skipped and the app opens directly.
            override fun onFailure() {
                finishActivity()
            }

        })
    }

    /**
     *Launch the app by going to the main activity
     */
    fun finishActivity() {
        Timber.tag("advID").d("finishActivity()")

        // The Runnable is built and then run at once on the calling thread.
        val finish = Runnable {
            val homeIntent = Intent(
                this@SplashActivity, MainActivity::class.java
            )

            // Transfer the current launch intent to home activity
            val launchIntent = intent

            val launchIntentHelper = LaunchIntentHelper.create(launchIntent)
                .setCallback(object : LaunchIntentHelper.OpenNotificationCallback {
                    override fun onNotificationOpened(notificationMessage: NotificationMessage) {
                    }
                })

            // Requires a non-null launch intent; the `!!` throws otherwise.
            launchIntentHelper.transferTo(launchIntent!!)

            // A notification message extra is passed on as a fresh copy; otherwise all extras are passed on
            if (launchIntent.hasExtra("message") && launchIntent.extras
                    ?.get("message") is NotificationMessage
            ) {

                val notificationMessage =
                    launchIntent.getSerializableExtra("message") as NotificationMessage

                // The copy carries only title, body and data into a fresh NotificationMessage.
                val clonedNotificationMessage = NotificationMessage()

                clonedNotificationMessage.setTitle(
                    notificationMessage.getTitle()
                )
                clonedNotificationMessage.setBody(
                    notificationMessage.getBody()
                )
                clonedNotificationMessage.setData(
                    notificationMessage.getData()
                )

                homeIntent.putExtra("message", clonedNotificationMessage)
            } else {
                // When the launch intent has no extras, the home intent gets none.
                launchIntent.extras?.let { homeIntent.putExtras(it) }
            }
            // Passes on a data URI, such as one from a deep link, unchanged.
            if (launchIntent.data != null) {
                homeIntent.data = launchIntent.data
            }
            startActivity(homeIntent)
            // Zero for both animation resources turns off the enter and exit transitions.
            overridePendingTransition(0, 0)
            // Finishing removes the splash so that back does not return to it.
            finish()
            overridePendingTransition(0, 0)
        }
        finish.run()
    }
}
