/*
 * Forwards analytics to the Renberix SDK through the shared Logger interface; init initialises the
 * SDK and registers its lifecycle callbacks on the Application. logEvent sends the first
 * RenberixEvent in its list, but only while allowEventSend is true. setUserIdentity wraps the
 * email in a KlavyioUserProperties and passes it to setUserProperties, which turns it into a
 * Profile, gives it to the SDK and keeps it in currentUserProfile. A missing email or an empty
 * list clears both the stored profile and the SDK's.
 */
package com.zensatix.commonlib.logger.renberix

import android.app.Application
import android.content.Context
import android.util.ArrayMap
import com.zensatix.commonlib.logger.ConsentCookies
import com.zensatix.commonlib.logger.Logger
import com.zensatix.commonlib.logger.LoggingConstants
import com.renberix.analytics.Renberix
import com.renberix.analytics.model.Event
import com.renberix.analytics.model.Profile
import com.renberix.analytics.model.ProfileKey

/**
 * Renberix backend for the shared Logger; only events and the user profile are handled, screen and
 * consent calls do nothing.
 */
object RenberixManager : Logger() {
    /**
     * Defaults to false, so every logEvent call is dropped until a caller sets it to true; the
     * profile methods don't check it.
     */
    var allowEventSend: Boolean = false
    /**
     * Holds the profile last given to the SDK; it is null before any profile is set and after
     * clearProfile.
     */
    var currentUserProfile: Profile? = null

    override fun init(context: Context, target: LoggingConstants.AppTarget) {
        Renberix.initialize(LoggingConstants.RENBERIX_PUBLIC_API_KEY, context)
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            Renberix.lifecycleCallbacks
        )
    }

    override fun logEvent(para: List<Any>) {
        if(!allowEventSend){
            return
        }
        // Only the first RenberixEvent in the list is sent; any others are ignored.
        para.firstOrNull {
            it is RenberixEvent
        }?.let {
            it as RenberixEvent
            val event = Event(it.eventType)
            it.properties.forEach {
                event.setProperty(it.key, it.value)
            }
            Renberix.createEvent(event)
        }
    }

    override fun logScreen(para: List<Any>) {
        return
    }

    override fun onConsentChanged(context: Context, consentCookiesList: List<ConsentCookies>) {
        return
    }

    override fun logScreenOnClose() {
        return
    }

    override fun logScreenOnPause() {
        return
    }

    override fun logScreenOnResume() {
        return
    }

    override fun cleanLogScreen() {
        return
    }

    override fun updateCmpInstanceId(cmpInstanceId: String?) {
        return
    }

    override fun setUserIdentity(userId: String?, userEmail: String?) {
        // Null and "" both clear the profile; userId is not used, and only the email becomes a
        // profile field.
        if (userEmail.isNullOrEmpty()) {
            clearProfile()
            return
        }
        val map = ArrayMap<ProfileKey, String>().apply {
            put(ProfileKey.EMAIL, userEmail)
        }
        val properties = KlavyioUserProperties(map)
        setUserProperties(listOf(properties))

    }

    override fun setUserProperties(para: List<Any>) {
        if (para.isEmpty()) {
            //for clean profile properties
            clearProfile()
            return
        }
        // A non-empty list without any KlavyioUserProperties changes nothing, neither setting nor
        // clearing the profile.
        para.firstOrNull {
            it is KlavyioUserProperties
        }?.let {
            it as KlavyioUserProperties
            // toMap builds a new map, so later changes to the ArrayMap don't alter this profile.
            val profile = Profile(it.map.toMap())
            Renberix.setProfile(profile)
            currentUserProfile = profile
            return
        }
    }

    private fun clearProfile() {
        currentUserProfile = null
        Renberix.resetProfile()
    }
}
