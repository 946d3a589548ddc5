/*
 * Runs the launch sequence: it reads the advertising tracking state, runs Usercentrics consent
 * management, then routes to onboarding or to MainActivity. onCreate gets the view model, observes
 * splashComplete, shows the Compose splash content and starts fetchAdvertisingId. Every branch of
 * the advertising ID lookup ends in initUsercentrics. Its ready callback, its error callback and
 * the consent banner each end in viewModel.finishSplash. When splashComplete delivers true, the
 * activity either navigates to onboarding or hands the launch intent's notification extras and
 * deep link to MainActivity and finishes.
 */
package com.tallatia.hbstore.pages.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.quarelix.android.common.notifications.models.NotificationMessage
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.databinding.ActivitySplashBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.applyConsents
import com.tallatia.hbstore.pages.splash.view.SplashMainScreen
import com.tallatia.hbstore.pages.splash.viewModel.SplashViewModel
import com.tallatia.hbstore.utils.LaunchIntentHelper
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.utils.applyWindowInsets
import com.tallatia.hbstore.utils.navigateToOnBoarding
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsBanner
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.models.common.NetworkMode
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import timber.log.Timber

class SplashActivity : BaseActivity(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    private lateinit var binding: ActivitySplashBinding

    private lateinit var viewModel: SplashViewModel

    /**
     * Builds the MainActivity intent from this activity's own launch intent, so notification taps
     * and deep links still reach MainActivity after the splash.
     */
    private fun finishActivity() {
        Timber.d("okhttp on Splash Finish")
        val intent = Intent(this, MainActivity::class.java)

        // support for notification opening
        val thisIntent = this.intent
        // helper to handle open from notification
        val notificationHelper = LaunchIntentHelper
            .create(thisIntent)
            .setCallback(object : LaunchIntentHelper.OpenNotificationCallback {
                // Left empty, so an opened notification reaches MainActivity only through the
                // extras copied below.
                override fun onNotificationOpened(notificationMessage: NotificationMessage?) {
                }
            })

        // apply notification extras to Intent if there are any
        notificationHelper.applyNotificationExtras(thisIntent!!)

        // A NotificationMessage under "message" is copied field by field (link, message, type)
        // into a new instance. Otherwise all extras are forwarded unchanged, and when there are no
        // extras neither branch runs.
        if (thisIntent.hasExtra("message") && thisIntent.extras?.get("message") is NotificationMessage) {
            val message = thisIntent.getSerializableExtra("message") as NotificationMessage
            val notificationMessage = NotificationMessage()
            notificationMessage.link = message.link
            notificationMessage.message = message.message
            notificationMessage.type = message.type
            intent.putExtra("message", notificationMessage)
        } else if (thisIntent.extras != null) {
            thisIntent.extras?.let {
                intent.putExtras(it)
            }
        }

        // deep link
        if (thisIntent.data != null) {
            // Forwards the deep link URI so MainActivity receives the same data the splash was
            // opened with.
            intent.data = thisIntent.data
        }

        startActivity(intent) // start main activity

        // Finishing after startActivity takes the splash off the back stack, so Back from
        // MainActivity does not return here.
        finish()
    }

    private fun onLoadingChanged(isLoaded: Boolean) {
        // A false value is ignored, so neither onboarding nor MainActivity starts until
        // loading is reported complete.
        if (isLoaded) {
            // needsOnBoarding is read only at the moment loading completes.
            if (viewModel.needsOnBoarding) {
                navigateToOnBoarding()
            } else {
                finishActivity()
            }
        }
    }

    private fun fetchAdvertisingId() {
        try {
            // Any result other than SUCCESS skips the advertising ID lookup and goes straight to
            // consent setup.
            val state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)

            if (state == ConnectionResult.SUCCESS) {
                // The blocking lookup runs on the io scheduler, and the result is delivered on the
                // main thread, where the Usercentrics setup that follows runs.
                Single.fromCallable {
                    AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<AdvertisingIdClient.Info> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(adInfo: AdvertisingIdClient.Info) {
                            Timber.tag("advID").d("getAdvertisingIdInfo onSuccess $adInfo")
                            // The stored flag is the inverse of the limit setting: if
                            // isLimitAdTrackingEnabled is true, adTrackingAllowed becomes false.
                            HbxMainApplication.instance.adTrackingAllowed = !adInfo.isLimitAdTrackingEnabled
                            initUsercentrics()
                        }

                        // On failure, adTrackingAllowed is not touched and consent setup still
                        // runs.
                        override fun onError(e: Throwable) {
                            initUsercentrics()
                        }
                    })
            } else {
                initUsercentrics()
            }
        } catch (e: Exception) {
            // An exception from the availability check also leads into consent setup, so the
            // splash flow still reaches finishSplash.
            initUsercentrics()
            e.printStackTrace()
        }
    }

    private fun showConsentBanner() {
        val banner = UsercentricsBanner(this)
        // Consents are applied only when the banner returns responses with consents, while
        // finishSplash runs in either case.
        banner.showFirstLayer { responses ->
            responses?.consents?.let { consents ->
                consents.applyConsents(
                    this,
                    loggingManager)
            }
            viewModel.finishSplash()
        }
    }

    private fun initUsercentrics() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        // Defaults to true, so a first launch uses NetworkMode.WORLD.
        val applyWorld = preferences.getBoolean("usercentrics_world_cdn_apply", true)

        val usercentricsOptions = UsercentricsOptions(
            settingsId = "YOUR_USERCENTRICS_SETTINGS_ID"
        )
        usercentricsOptions.networkMode = (
            if (applyWorld) {
                NetworkMode.WORLD
            } else {
                NetworkMode.EU
            }
        )
        Usercentrics.initialize(this, usercentricsOptions)

        // isReady takes a success callback and an error callback, and both end in finishSplash.
        Usercentrics.isReady({ readyStatus ->
            // Usercentrics is initialized and ready to use
            HbxMainApplication.instance.usercentricsReady = true
            // When consent must be collected, the banner is shown; otherwise the consents already
            // known are applied at once.
            if (readyStatus.shouldCollectConsent) {
                showConsentBanner()
            } else {
                readyStatus.consents.applyConsents(
                    this,
                    loggingManager)
                viewModel.finishSplash()
            }
        }, { error ->
            // UsercentricsError when loading settings
            try {
                val editor = preferences.edit()
                // After a settings load error the stored choice is flipped, so if WORLD fails now,
                // the next launch initialises with EU, and the reverse.
                editor.putBoolean("usercentrics_world_cdn_apply", !applyWorld)
                editor.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            viewModel.finishSplash()
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is obtained through SplashViewModel.Factory.
        viewModel =
            ViewModelProvider(this, SplashViewModel.Factory)[SplashViewModel::class.java]

        // Observed before the UI is set up. A completion value drives both the onboarding check
        // and the hand-off to MainActivity.
        viewModel.splashComplete.observe(this) {
            onLoadingChanged(it)
        }

        binding =
            ActivitySplashBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding
            .mainContent.setContent {
                SplashMainScreen(splashViewModel = viewModel)
            }

        // Window insets are applied to the root view using cacheManager from BaseActivity.
        binding.root.applyWindowInsets(cacheManager)

        // Consent Management
        fetchAdvertisingId()
    }
}
