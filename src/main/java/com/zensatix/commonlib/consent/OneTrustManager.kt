package com.zensatix.commonlib.consent

import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.zensatix.commonlib.helper.isDebugBuild
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

import java.io.IOException
import java.util.EnumMap

import timber.log.Timber

/**
 * This manager class is used to abstract the logic connect with OneTrust SDK
 */
abstract class OneTrustManager(mApplicationContext: Context) {

	///Onetrust sdk
	private lateinit var mOneTrustSDK: OTPublishersHeadlessSDK

	//Record the cookies status of all the categories; when the OneTrust UI is dismissed
	// the current status of each category is compared with the recorded one to report the changes
	private var mCookiesStatus: EnumMap<Categories, Boolean>? = null

	//the callback when user makes a changed in settings
	abstract var mCookiesChangedCallback: CookiesChangedCallback

	//check is sdk init
	var mOneTrustInitSuccess = false
		/**
		 * Set to true only after startSDK succeeds, and stays false on failure.
		 */
		private set

	//user choice for performance category and Advertising category, 0-performanceCookiesEnable, 1-advCookiesEnable, 2-AdvertisingIdIsValid, 3-isAllowAdvPersonalization
	private var mUserPerformanceAndAdvertingCookiesChoice: MutableList<Boolean>? = null
	/**
	 * Read every time the performance and advertising choices are rebuilt, so a changed value is
	 * picked up on the next update.
	 */
	abstract fun getIsAllowAdvPersonalization() : Boolean

	//abstract functions and variables
	//onetrust domain id
	abstract val mOneTrustDomainId : String
	//onetrust test domain id
	abstract val mOneTrustDomainIdTest : String

	abstract val advertisingId: String?
	//onetrust domain url
	abstract val mOneTrustDomainUrl : String

	/**
	 * True from showOneTrustBanner until closeBanner. This lets allSDKViewsDismissed tell a banner
	 * that is still open from one already closed by accept or reject.
	 */
	private var bannerShowing = false

	/**
	 * Cookie categories with their OneTrust group ids.
	 */
	enum class Categories(val customGroupId: String) {
		StrictlyNecessaryCookies("C0001"),
		PerformanceCookies("C0002"),
		FunctionalCookies("C0003"),
		AdvertisingCookies("C0004"),
		SocialMediaCookies("C0005")
	}

	private fun isAdvertisingIdValid(advId: String?) : Boolean {
		return !advId.isNullOrEmpty() && advId != "00000000-0000-0000-0000-000000000000"
	}

	private fun createChoiceList(performanceCookiesEnable: Boolean, advCookiesEnable: Boolean, advertisingIdIsValid: Boolean, isAllowAdvPersonalization: Boolean) : MutableList<Boolean> {
		return mutableListOf(
			performanceCookiesEnable,
			advCookiesEnable,
			advertisingIdIsValid,
			isAllowAdvPersonalization
		)
	}

	private fun isCategoryConsented(categories: Categories) : Boolean {
		// A group counts as consented only when the SDK reports 1; any other status reads as not
		// consented.
		return mOneTrustSDK.getConsentStatusForGroupId(categories.customGroupId) == 1
	}

	private fun closeBanner() {
		// Needs mBannerCallback, which only showOneTrustBanner sets. Reaching here before that
		// throws for an uninitialised lateinit.
		mBannerCallback.onBannerClose()
		bannerShowing = false
	}

	private val appContext = mApplicationContext

	private lateinit var mBannerCallback: OneTrustBannerCallback

	fun init() {
		Timber.d("init()")

		OTPublishersHeadlessSDK.enableOTSDKLog(if(isDebugBuild(appContext)) 2 else -1)
		// init must run before any other method that touches mOneTrustSDK, or the lateinit throws.
		mOneTrustSDK = OTPublishersHeadlessSDK(appContext)
		mOneTrustSDK.addEventListener(object : OTEventListener {
			override fun onShowPreferenceCenter(reason: OTUIDisplayReason?) {
			}

			override fun onPreferenceCenterAcceptAll() {
			}

			override fun onPreferenceCenterRejectAll() {
			}

			override fun onPreferenceCenterConfirmChoices() {
			}

			override fun onPreferenceCenterPurposeConsentChanged(purposeId: String?, consentStatus: Int) {
			}

			override fun onPreferenceCenterPurposeLegitimateInterestChanged(purposeId: String?, legitInterest: Int) {
			}

			override fun onHidePreferenceCenter() {
			}

			override fun onShowVendorList() {
			}

			override fun onVendorConfirmChoices() {
			}

			override fun onHideVendorList() {
			}

			override fun onVendorListVendorConsentChanged(vendorId: String?, consentStatus: Int) {
			}

			override fun onVendorListVendorLegitimateInterestChanged(vendorId: String?, legitInterest: Int) {
			}

			override fun onBannerClickedAcceptAll() {
				Timber.d("onBannerClickedAcceptAll()")
				// The choice is reported before closing, so the callback receives
				// whenUserMakeAChoice ahead of onBannerClose.
				mBannerCallback.whenUserMakeAChoice(true)
				closeBanner()
			}

			override fun onBannerClickedRejectAll() {
				Timber.d("onBannerClickedRejectAll()")
				mBannerCallback.whenUserMakeAChoice(false)
				closeBanner()
			}

			override fun allSDKViewsDismissed(interactionType: String?) {
				Timber.d("allSDKViewsDismissed")
				// Status is refreshed on every dismissal, of the banner or of the preference
				// center, so changes made in either UI are reported.
				updateCookiesStatus()
				if(bannerShowing) { // if the banner is still marked as showing, treat it as the user closing the banner
					closeBanner()
				}
			}

			override fun onHideBanner() {
			}

			override fun onShowBanner(reason: OTUIDisplayReason?) {
			}
		})
	}

	val currentCountry: String
		get() = mOneTrustSDK.lastDataDownloadedLocation?.country ?: ""

	fun isCategoriesCookiesEnable(categories: Categories): Boolean {
		// Callable before init; it returns false rather than touching the uninitialised SDK.
		return if(::mOneTrustSDK.isInitialized) {
			isCategoryConsented(categories)
		} else false
	}

	private fun setupPreferenceCenter(fragmentActivity : FragmentActivity){
		// UI type 1: preference center
		setupUi(fragmentActivity, 1)
	}

	/**
	 * Setup UI to display the sdk UI view. Call this function before showing the UI.
	 */
	private fun setupUi( activity: Activity, uiType : Int){
		// If the input activity is not a FragmentActivity, cast it to AppCompatActivity.
		val fragmentActivity = if(activity is FragmentActivity) activity else (activity as AppCompatActivity)

		// Must run before any SDK UI is shown. The banner uses type 0 and the preference center
		// type 1.
		mOneTrustSDK.setupUI(fragmentActivity, uiType)
	}

	private fun updateCookiesStatus() {
		// Created lazily, so on the first pass every category is absent. A null never equals a
		// Boolean, so each category reports once.
		if (mCookiesStatus == null) {
			mCookiesStatus = EnumMap(Categories::class.java)
		}
		for (categories in Categories.values()) {
			val enable = isCategoryConsented(categories)
			val advIdValid = isAdvertisingIdValid(advertisingId)
			// Categories whose status has not changed are skipped, so callbacks fire only on a
			// change or on first sight.
			if (mCookiesStatus!![categories] == enable) continue

			mCookiesStatus!![categories] = enable
			when(categories) {
				Categories.StrictlyNecessaryCookies -> mCookiesChangedCallback.onStrictlyNecessaryCookiesChanged(enable, advIdValid)
				// Both categories share one callback. If both change in the same pass,
				// updatePerformanceAndAdvertisingCookies runs twice.
				Categories.PerformanceCookies, Categories.AdvertisingCookies -> updatePerformanceAndAdvertisingCookies()
				Categories.FunctionalCookies -> mCookiesChangedCallback.onFunctionalCookiesChanged(enable, advIdValid)
				Categories.SocialMediaCookies -> mCookiesChangedCallback.onSocialMediaCookiesChanged(enable, advIdValid)
			}
		}
	}

	private fun updatePerformanceAndAdvertisingCookies() {
		val performanceCookiesEnable = isCategoriesCookiesEnable(Categories.PerformanceCookies)
		val advCookiesEnable = isCategoriesCookiesEnable(Categories.AdvertisingCookies)
		val advertisingIdIsValid = isAdvertisingIdValid(advertisingId)
		val allowAdvPersonalization = getIsAllowAdvPersonalization()
		val availableChoices = createChoiceList(performanceCookiesEnable, advCookiesEnable, advertisingIdIsValid, allowAdvPersonalization)

		// No choice recorded yet: record the current choices and report them
		if (mUserPerformanceAndAdvertingCookiesChoice == null) {
			// Built as a separate list from availableChoices, so a later clear and addAll on the
			// record never alias the fresh list.
			mUserPerformanceAndAdvertingCookiesChoice = createChoiceList(performanceCookiesEnable, advCookiesEnable, advertisingIdIsValid, allowAdvPersonalization)
			mCookiesChangedCallback.onPerformanceAndAdvertingCookiesChanged(performanceCookiesEnable, advCookiesEnable, advertisingIdIsValid, allowAdvPersonalization)
		}

		if (isChoiceChanged(availableChoices)) {
			mUserPerformanceAndAdvertingCookiesChoice!!.run {
				clear()
				addAll(availableChoices)
			}
			mCookiesChangedCallback.onPerformanceAndAdvertingCookiesChanged(performanceCookiesEnable, advCookiesEnable, advertisingIdIsValid, allowAdvPersonalization)
		}
	}

	private fun isChoiceChanged(newChoiceList: List<Boolean>): Boolean {
		if( newChoiceList.size != mUserPerformanceAndAdvertingCookiesChoice!!.size) return false

		return newChoiceList.zip(mUserPerformanceAndAdvertingCookiesChoice!!).any { it.first != it.second }
	}

	val publishVersion: String
		get() {
			try {
				if (::mOneTrustSDK.isInitialized) {
					// Returns "N/A" both when the SDK fails to read domain info and when called
					// before init.
					return mOneTrustSDK.domainInfo.getString("PublishVersion")
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}

			return "N/A"
		}

	val scriptVersion: String
		get() {
			try {
				if (::mOneTrustSDK.isInitialized) {
					return mOneTrustSDK.domainInfo.getString("ScriptVersion")
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}

			return "N/A"
		}

	fun onUserAdvertisingIdInfoChange() {
		// Lets the subclass re-report the performance and advertising choices when the advertising
		// id or the personalisation flag changes outside the SDK UI.
		updatePerformanceAndAdvertisingCookies()
	}

	fun showOneTrustBanner(callback: OneTrustBannerCallback, appCompatActivity: AppCompatActivity?=null, fragmentActivity: FragmentActivity?=null) {
		Timber.d("showOneTrustBanner")

		//reserve for get user choice when user made a choice
		mBannerCallback = callback
		// appCompatActivity wins when both are passed. The callback is stored before this check,
		// so it is kept even when neither activity is given and the exception is thrown.
		val activity = appCompatActivity ?: fragmentActivity ?: throw IOException("Please pass appCompatActivity or fragmentActivity to display banner")
		// UI type 0: banner
		setupUi(activity, 0)
		if (!mOneTrustSDK.shouldShowBanner()) {
			Timber.d("Don't need show OneTrust Banner")
			// When no banner is needed, onBannerClose is still called so the caller can continue,
			// and bannerShowing stays false.
			mBannerCallback.onBannerClose()

			return
		}

		// Set only after setupUi, and only when the banner will actually show.
		bannerShowing = true
	}

    fun showOneTrustPreferenceCenter(appCompatActivity: AppCompatActivity?=null, fragmentActivity: FragmentActivity?=null){
		val activity = appCompatActivity ?: fragmentActivity ?: throw IOException("Please pass appCompatActivity or fragmentActivity to display PreferenceCenter")
		setupPreferenceCenter(activity)
		val activityCast = appCompatActivity ?: fragmentActivity ?: throw IOException("Please check if appCompatActivity or fragmentActivity is null")
		mOneTrustSDK.showPreferenceCenterUI(activityCast)
    }

	/**
	 * StartSdkCallback
	 */
	interface OneTrustSDKCallback {
		fun onSuccess()
		fun onFailure()
	}

	/**
	 * Callback for the user's choice on the banner and for the banner closing.
	 */
	interface OneTrustBannerCallback {
		fun whenUserMakeAChoice(isAccept: Boolean)
		fun onBannerClose()
	}

	fun startSDK(startSdkCallback: OneTrustSDKCallback, languageCode: String = "en") {
		Timber.d("startSDK")
		val params = OTSdkParams.SdkParamsBuilder.newInstance().build()
		// Debug builds use the test domain id; all other builds use the production id.
		mOneTrustSDK.startSDK(mOneTrustDomainUrl, if(isDebugBuild(appContext)) mOneTrustDomainIdTest else mOneTrustDomainId, languageCode, params, object : OTCallback {
			override fun onSuccess(successResponse: OTResponse) {
				Timber.d("updateCookiesSetting - OneTrustManager, init call back success")
				// Consent status is read before mOneTrustInitSuccess is set, so the first change
				// callbacks run while the flag is still false.
				updateCookiesStatus()
				mOneTrustInitSuccess = true
				startSdkCallback.onSuccess()
			}

			override fun onFailure(errorResponse: OTResponse) {
				Timber.d(String.format("Error in initializing SDK, err : %s", errorResponse))
				startSdkCallback.onFailure()
			}
		})
	}

	/**
	 * CookiesChangedCallback
	 *
	 */
	interface CookiesChangedCallback {
		/**
		 * The onStrictlyNecessaryCookiesChanged call when user make changes to strictly necessary cookies
		 *
		 * @param strictlyNecessaryCookiesEnable the status of the category
		 * @param advertisingIdIsValid user's advertisingId state
		 */
		fun onStrictlyNecessaryCookiesChanged(strictlyNecessaryCookiesEnable: Boolean, advertisingIdIsValid: Boolean)

		/**
		 * The onPerformanceAndAdvertingCookiesChanged call when user make changes to performance or advertising cookies
		 *
		 * @param performanceCookiesEnable the status of the performance category
		 * @param advCookiesEnable the status of the advertising category
		 * @param advertisingIdIsValid user's advertisingId state
		 * @param allowAdvPersonalization whether advertising personalization is allowed
		 */
		fun onPerformanceAndAdvertingCookiesChanged(performanceCookiesEnable: Boolean, advCookiesEnable: Boolean, advertisingIdIsValid: Boolean, allowAdvPersonalization: Boolean)

		/**
		 * The onFunctionalCookiesChanged call when user make changes to functional cookies
		 *
		 * @param funCookiesEnable the status of the category
		 * @param advertisingIdIsValid user's advertisingId state
		 */
		fun onFunctionalCookiesChanged(funCookiesEnable: Boolean, advertisingIdIsValid: Boolean)

		/**
		 * The onSocialMediaCookiesChanged call when user make changes to social media cookies
		 *
		 * @param socialMediaCookiesEnable the status of the category
		 * @param advertisingIdIsValid user's advertisingId state
		 */
		fun onSocialMediaCookiesChanged(socialMediaCookiesEnable: Boolean, advertisingIdIsValid: Boolean)
	}
}
