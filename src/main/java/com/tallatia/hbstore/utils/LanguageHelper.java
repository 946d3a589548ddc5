/*
 * Reads, chooses and applies the app's display language. When the stored user country is empty, it
 * fills that country from the system locale. The current locale is read from the wrapped context's
 * configuration. The saved choice is kept in the default shared preferences under a single key.
 * getSavedLocale falls back to the system locale when nothing is saved. applyLocale updates the
 * resources of both the context and the application context and saves the locale's tag. Display
 * options are mapped to locales by their position in the language_options string array.
 */
package com.tallatia.hbstore.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.preference.PreferenceManager;

import com.quarelix.android.hbx.utils.UserConfigHelper;
import com.tallatia.hbstore.life.HbxMainApplication;
import com.tallatia.hbstore.utils.di.DIProvider;
import com.tallatia.hbstore.utils.language.LanguageCode;
import com.zensatix.store.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

public class LanguageHelper {
    private Context context;
    /**
     * Set only when the context is an Activity whose application is HbxMainApplication. Otherwise
     * it stays null, and ensureCountrySet does nothing.
     */
    private UserConfigHelper userConfig;

    /**
     * Holds the country last picked by setDefaultCountry and stays empty until that method runs.
     */
    protected String countryCode = "";

    protected LanguageHelper() { }

    public  LanguageHelper(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            Application application = act.getApplication();
            if (application instanceof HbxMainApplication) {
                HbxMainApplication hbxApp = (HbxMainApplication) application;
                userConfig = new DIProvider(hbxApp.getKodein()).getUserConfigHelper();
            }
        }
    }

    /**
     * Fills in a country only when the stored one is empty, not null. Any exception, including one
     * from setDefaultCountry, is swallowed.
     */
    private void ensureCountrySet() {
        try {
            if (this.context != null && userConfig != null && userConfig.getCountryCode() != null) {
                String country = userConfig.getCountryCode();
                if (country.isEmpty()) {
                    setDefaultCountry();
                }
            }
        } catch (Exception e) {
        }
    }

    public static LanguageHelper create(Context context) {
        return new LanguageHelper(context);
    }

    public String getLanguageCode() {
        return LanguageCode.toLocaleCode(getLocale());
    }

    protected void setDefaultCountry() {
        String country;
        try {
            // Uses the system locale, not the app locale, upper-cased; for example en_GB gives GB.
            // A locale without a region gives an empty string, and a thrown exception gives US.
            country = getSystemLocale().getCountry().toUpperCase();
        } catch (Exception e) {
            Timber.d("exception on getDefaultCountryCode()");
            country = "US";
        }

        countryCode = country;
        userConfig.setCountryCode(country);
    }

    public String getLanguageOption() {
        Locale locale = getLocale();
        List<String> options = getLanguageOptions();

        // Indexes follow the language_options array: 1 simplified Chinese, 2 traditional Chinese,
        // 3 Japanese, 4 Korean, 0 all else. Locale.equals compares language, country and variant,
        // so zh_CN matches here while zh_HK falls to index 0.
        if (locale.equals(Locale.SIMPLIFIED_CHINESE) || locale.equals(Locale.CHINA) || locale.equals(Locale.CHINESE)) {
            return options.get(1);
        }

        if (locale.equals(Locale.TRADITIONAL_CHINESE) || locale.equals(Locale.TAIWAN)) {
            return options.get(2);
        }

        if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
            return options.get(3);
        }

        if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
            return options.get(4);
        }

        return options.get(0);
    }

    public Locale getLocale() {
        // Reflects applyLocale once that method has updated these resources.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public Locale getSystemLocale() {
        // Reads the device-wide configuration and ignores any locale applied to this app.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    public String getLocaleLabel() {
        return LanguageCode.toShortCode(getLocale());
    }

    public String getLocaleTag() {
        return LanguageCode.toWebLanguageTag(getLocale());
    }

    public String getLocaleId() {
        return LanguageCode.getLanguageTag(getLocale());
    }

    public List<String> getLanguageOptions() {
        return Arrays.asList(context.getResources().getStringArray(R.array.language_options));
    }

    public Locale localeForOption(String option) {
        List<String> options = this.getLanguageOptions();
        Locale defaultLocale = Locale.US;
        // Reverses getLanguageOption by position. A null or unknown option, or index 0, gives US
        // English.
        for (int i=0; i<options.size(); i++) {
            if (Objects.equals(option, options.get(i))) {
                if (i == 1) return Locale.SIMPLIFIED_CHINESE;
                if (i == 2) return Locale.TRADITIONAL_CHINESE;
                if (i == 3) return Locale.JAPANESE;
                if (i == 4) return Locale.KOREAN;
                break;
            }
        }
        return defaultLocale;
    }

    public Locale getSavedLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // A missing key means no language was ever chosen, so the system locale is used.
        String languageCode = prefs.getString("hbx.preferences.appLanguage", null);

        Locale locale = languageCode == null ? this.getSystemLocale() : LanguageCode.toLocale(languageCode);
        // Country defaulting runs on every read of the saved locale.
        ensureCountrySet();
        return locale;
    }

    public LanguageHelper applySavedLanguage() {
        this.applyLocale(this.getSavedLocale());
        return this;
    }

    public LanguageHelper applyLocale(Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        // Replaces the whole locale list with this single locale, and also sets the JVM default
        // locale, which Locale-dependent formatting uses.
        configuration.setLocales(new LocaleList(locale));
        Locale.setDefault(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // getSavedLocale turns this tag back into a locale with LanguageCode.toLocale.
        prefs.edit().putString("hbx.preferences.appLanguage", LanguageCode.getLanguageTag(locale)).apply();

        // Update the application context's resources as well
        Configuration applicationConfig = new Configuration();
        // The application context can hold Resources separate from an Activity, so it gets the
        // locale too.
        applicationConfig.locale = locale;
        context.getApplicationContext().getResources().updateConfiguration(applicationConfig, context.getApplicationContext().getResources().getDisplayMetrics());

        return this;
    }

    /**
     * Goes through AppCompat's per-app locale API and neither writes the preference nor touches
     * this context's resources.
     */
    public void applyAppCompatLocale(Locale locale) {
        // Update AppCompatDelegate with the new Locale.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(locale.toLanguageTag()));
    }
}
