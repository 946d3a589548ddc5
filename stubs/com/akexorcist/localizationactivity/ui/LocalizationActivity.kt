// Stand-in for Localization Activity (com.akexorcist:localization, not served): an AppCompatActivity whose
// resources use the language chosen with setLanguage; the choice is kept on the device and the activity is
// recreated when it changes.
package com.akexorcist.localizationactivity.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

open class LocalizationActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val locale = storedLocale(newBase)
        if (locale == null) {
            super.attachBaseContext(newBase)
            return
        }
        Locale.setDefault(locale)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    fun getCurrentLanguage(): Locale = storedLocale(this) ?: Locale.getDefault()

    /** [language] is a language tag such as "en", "zh-Hant" or "ja-JP". */
    fun setLanguage(language: String) = setLanguage(Locale.forLanguageTag(language.replace('_', '-')))

    fun setLanguage(locale: Locale) {
        if (locale == getCurrentLanguage()) return
        prefs(this).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply()
        Locale.setDefault(locale)
        recreate()
    }

    private companion object {
        const val KEY_LANGUAGE = "language"

        fun prefs(context: Context) =
            context.getSharedPreferences("localization_activity", Context.MODE_PRIVATE)

        fun storedLocale(context: Context): Locale? =
            prefs(context).getString(KEY_LANGUAGE, null)?.let { Locale.forLanguageTag(it) }
    }
}
