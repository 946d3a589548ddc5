// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). It reaches no server:
// fetch and activate succeed with nothing new, and every value comes from the defaults the app ships
// (setDefaultsAsync with an XML <defaultsMap> of <entry><key/><value/></entry>).
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchIntervalInSeconds = 12 * 60 * 60L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchIntervalInSeconds = seconds }
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = mutableMapOf<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = context.resources.getXml(resourceId)
        val entry = mutableMapOf<String, String>()
        var tag: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> tag?.let { entry[it] = parser.text.trim() }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry") {
                            val key = entry["key"]
                            if (key != null) synchronized(defaults) { defaults[key] = entry["value"] ?: "" }
                            entry.clear()
                        }
                        tag = null
                    }
                }
            }
        } finally {
            parser.close()
        }
        return Tasks.forResult(null)
    }

    /** No server: the fetch succeeds and brings nothing. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> = Tasks.forResult(null)

    /** Nothing was fetched, so nothing new is activated. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    private fun value(key: String): String? = synchronized(defaults) { defaults[key] }

    fun getString(key: String): String = value(key) ?: ""

    fun getLong(key: String): Long = value(key)?.toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = when (value(key)?.lowercase()) {
        "1", "true", "t", "yes", "y", "on" -> true
        else -> false
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()
