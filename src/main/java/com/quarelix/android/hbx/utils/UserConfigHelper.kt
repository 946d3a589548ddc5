/*
 * Keeps the user's app settings and session credentials in the default SharedPreferences, one key
 * per value under the "hbx.preferences." prefix. Each setter opens an editor, writes or removes
 * one or more keys and calls apply(), so the disk write is asynchronous but getters on the same
 * preferences see the change at once; several setters return this so calls can be chained.
 * Structured values such as the address config, country list, size, user and catalog map are
 * stored as JSON from a GsonFactory-built Gson, and the matching getter parses them back.
 * onAuthenticationSaved sends an authentication response into the user, jwt, refresh-token and
 * expiration keys, and a null response clears all four.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import com.quarelix.android.common.TokenAuthenticator
import com.quarelix.android.hbx.revamp.address.AddressAutoCompleteConfig
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.sizing.SizeMeasurement
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zensatix.sdk.Util.CookieHanger
import com.zensatix.sdk.api.gson.GsonFactory
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser

/**
 * Building an instance loads the default preferences and runs the gender migration in init, so
 * construction has a small side effect on stored data.
 */
class UserConfigHelper(private val context: Context) : TokenAuthenticator.UserConfigHelperInterface() {

    private val gson: Gson = GsonFactory.newGsonInstance()
    private val sharedPreferences: SharedPreferences

    /**
     * The legacy key is removed in the same edit that copies it, so later constructions skip this
     * branch; a stored gender overwrites any existing store value.
     */
    init {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Migrate the legacy gender preference to the store preference
        if (sharedPreferences.contains("hbx.preferences.gender")) {
            // The "men" default matches the one getStore falls back to.
            val gender = sharedPreferences.getString("hbx.preferences.gender", "men")
            val editor = sharedPreferences.edit()
            editor.putString("hbx.preferences.store", gender)
            editor.remove("hbx.preferences.gender")
            editor.apply()
        }
    }

    /**
     * The whole config is serialised to JSON and replaces any earlier value.
     */
    fun setAddressAutoCompleteConfig(addressAutoCompleteConfig: AddressAutoCompleteConfig): UserConfigHelper {
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.addressAutoComplete.config", gson.toJson(addressAutoCompleteConfig))
        editor.apply()
        return this
    }

    /**
     * Null removes the key, so getCartTokenValue then returns ""; an empty string is stored as is.
     */
    fun setCartTokenValue(value: String?) {
        val editor = sharedPreferences.edit()
        if (value == null) {
            editor.remove("hbx.preferences.cartTokenValue")
        } else {
            editor.putString("hbx.preferences.cartTokenValue", value)
        }
        editor.apply()
    }

    /**
     * The map is stored as a single JSON object, which getCatalogPageAccessDisplayMap reads back
     * through a TypeToken.
     */
    fun setCatalogPageAccessDisplayMap(map: Map<String, Long>): UserConfigHelper {
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.catalogPageAccessDisplayMap", gson.toJson(map))
        editor.apply()
        return this
    }

    fun setCheckedNotificationFor13(flag: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("hbx.preferences.checkedNotificationFor13", flag)
        editor.apply()
    }

    /**
     * Null removes the key, so getCountryCode then returns null.
     */
    fun setCountryCode(countryCode: String?) {
        val editor = sharedPreferences.edit()
        if (countryCode == null) {
            editor.remove("hbx.preferences.countryCode")
        } else {
            editor.putString("hbx.preferences.countryCode", countryCode)
        }
        editor.apply()
    }

    /**
     * Null removes the key, so getCountryList then returns null.
     */
    fun setCountryList(value: ArrayList<CountryModel>?) {
        val editor = sharedPreferences.edit()
        if (value == null) {
            editor.remove("hbx.preferences.country.list")
        } else {
            editor.putString("hbx.preferences.country.list", gson.toJson(value))
        }
        editor.apply()
    }

    /**
     * Null and empty both remove the key, so getDefaultWishlist then returns its "" default rather
     * than null.
     */
    fun setDefaultWishlist(value: String?): UserConfigHelper {
        if (value != null && value.isNotEmpty()) {
            val editor = sharedPreferences.edit()
            editor.putString("hbx.preferences.default.wishlist", value)
            editor.apply()
        } else {
            val editor = sharedPreferences.edit()
            editor.remove("hbx.preferences.default.wishlist")
            editor.apply()
        }
        return this
    }

    /**
     * A null token goes to putString, which SharedPreferences treats as removing the key;
     * getFirebaseInstanceToken then returns "".
     */
    fun setFirebaseInstanceToken(token: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.firebaseInstanceToken", token)
        editor.apply()
    }

    /**
     * A null template removes the key the same way, and getHtmlTemplate then returns null.
     */
    fun setHtmlTemplate(template: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.html.template", template)
        editor.apply()
    }

    /**
     * An empty jwt removes both the jwt and the cached user, so hasJwt becomes false and getUser
     * returns null; a non-empty jwt leaves the user key untouched.
     */
    fun setJwt(jwt: String): UserConfigHelper {
        if (TextUtils.isEmpty(jwt)) {
            val editor = sharedPreferences.edit()
            editor.remove("hbx.preferences.jwt")
            editor.remove("hbx.preferences.user")
            editor.apply()
            return this
        }
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.jwt", jwt)
        editor.apply()
        return this
    }

    fun setStoreLastUpdatedBuild(appBuild: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong("hbx.preferences.store.lastUpdated.build", appBuild)
        editor.apply()
    }

    /**
     * The ids are joined as comma text, e.g. [12, 345] becomes "12,345"; an empty list stores "",
     * which getQrcodeScannedList reads back as an empty list.
     */
    fun setQrcodeScannedList(value: List<Long>?) {
        val editor = sharedPreferences.edit()
        if (value == null) {
            editor.remove("hbx.preferences.qrcode.scanned.list")
        } else {
            editor.putString("hbx.preferences.qrcode.scanned.list", TextUtils.join(",", value))
        }
        editor.apply()
    }

    /**
     * Same empty-means-remove rule as setJwt, but only the refresh-token key is touched.
     */
    fun setRefreshToken(refreshToken: String): UserConfigHelper {
        if (TextUtils.isEmpty(refreshToken)) {
            val editor = sharedPreferences.edit()
            editor.remove("hbx.preferences.refreshtoken")
            editor.apply()
            return this
        }
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.refreshtoken", refreshToken)
        editor.apply()
        return this
    }
    /**
     * The expiration is kept as the given text and is not parsed or checked here.
     */
    fun setRefreshTokenExpiration(expiration: String): UserConfigHelper {
        if (TextUtils.isEmpty(expiration)) {
            val editor = sharedPreferences.edit()
            // This key, not "refreshtokenexpiration", is also used in onAuthenticationSaved and
            // getRefreshTokenExpiration. All three must change together, or stored expirations
            // will be lost.
            editor.remove("hbx.preferences.efreshtokenexpiration")
            editor.apply()
            return this
        }
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.efreshtokenexpiration", expiration)
        editor.apply()
        return this
    }

    fun setShowBrandLogo(show: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("hbx.preferences.show_brand_logo", show)
        editor.apply()
    }

    /**
     * Overwrites the whole stored measurement, after which hasSize returns true.
     */
    fun setSize(measurement: SizeMeasurement) {
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.size", gson.toJson(measurement))
        editor.apply()
    }

    /**
     * A null value removes the key, so getStore falls back to "men".
     */
    fun setStore(storeValue: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("hbx.preferences.store", storeValue)
        editor.apply()
    }

    /**
     * A null response clears user, jwt, refresh token and expiration in three separate apply()
     * batches. Otherwise only non-null fields are written, so a response without a refresh token
     * keeps the one already stored.
     */
    override fun onAuthenticationSaved(authResponse: HbxAuthenticationResponse?) {
        if (authResponse == null) {
            run {
                val editor = sharedPreferences.edit()
                editor.remove("hbx.preferences.user")
                editor.remove("hbx.preferences.jwt")
                editor.apply()
            }
            run {
                val editor = sharedPreferences.edit()
                editor.remove("hbx.preferences.refreshtoken")
                editor.apply()
            }
            run {
                val editor = sharedPreferences.edit()
                editor.remove("hbx.preferences.efreshtokenexpiration")
                editor.apply()
            }
            return
        }

        // The user JSON is written only when a token is present, and before setJwt runs.
        if (authResponse.token != null) {
            val editor = sharedPreferences.edit()
            editor.putString("hbx.preferences.user", gson.toJson(authResponse.user))
            editor.apply()
        }

        authResponse.token?.let {
            setJwt(it)
        }
        authResponse.refreshToken?.let {
            setRefreshToken(it)
        }
        authResponse.refreshTokenExpiration?.let {
            setRefreshTokenExpiration(it)
        }
    }

    /**
     * Clears cookies for the store base address through CookieHanger and removes the session key;
     * the jwt, refresh token and user keys stay in place.
     */
    fun clearSession() {
        val cookieHanger = CookieHanger.base("https://store.example/")

        cookieHanger.removeAllCookies()
        // Remove authentication and login status
        val editor = sharedPreferences.edit()
        editor.remove("com.101medialab.common.authentication.session")
        editor.apply()
    }

    fun clearSize() {
        val editor = sharedPreferences.edit()
        editor.remove("hbx.preferences.size")
        editor.apply()
    }

    /**
     * A missing or empty value gives null; otherwise Gson parses it, and malformed JSON throws
     * from fromJson.
     */
    fun getAddressAutoCompleteConfig(): AddressAutoCompleteConfig? {
        val addressAutoCompleteConfigJson = sharedPreferences.getString("hbx.preferences.addressAutoComplete.config", null)
        if (TextUtils.isEmpty(addressAutoCompleteConfigJson)) {
            return null
        }
        return gson.fromJson(addressAutoCompleteConfigJson, AddressAutoCompleteConfig::class.java)
    }

    /**
     * Never returns null, because a missing key gives "".
     */
    fun getCartTokenValue(): String {
        return sharedPreferences.getString("hbx.preferences.cartTokenValue", "") ?: ""
    }


    /**
     * A missing or empty value, or JSON that Gson parses to null, yields a new empty
     * LinkedHashMap; otherwise the map Gson builds is returned.
     */
    fun getCatalogPageAccessDisplayMap(): Map<String, Long>{
        val json = sharedPreferences.getString("hbx.preferences.catalogPageAccessDisplayMap", "")
        if (TextUtils.isEmpty(json)) {
            return LinkedHashMap()
        }
        // The anonymous TypeToken subclass keeps the generic Map<String, Long> type, so Gson can
        // read it at runtime.
        val mapType = object : TypeToken<Map<String, Long>>() {}.type
        var map: Map<String, Long>? = gson.fromJson<Map<String, Long>>(json, mapType)
        if (map == null) {
            map = LinkedHashMap()
        }
        return map
    }

    fun isCheckedNotificationFor13() : Boolean{
        return sharedPreferences.getBoolean("hbx.preferences.checkedNotificationFor13", false)
    }

    fun getCountryCode(): String? {
        return sharedPreferences.getString("hbx.preferences.countryCode", null)
    }

    fun getCountryList(): ArrayList<CountryModel>? {
        // A missing key returns early through the elvis operator; the isEmpty check below covers a
        // stored empty string.
        val countryListJson = sharedPreferences.getString("hbx.preferences.country.list", null) ?: return null

        val type = object : TypeToken<ArrayList<CountryModel?>?>() {}.type

        if (TextUtils.isEmpty(countryListJson)) {
            return null
        }

        return gson.fromJson(countryListJson, type)
    }

    /**
     * Looks up the stored country code in the cached list, e.g. a stored "JP" that matches an
     * entry returns that entry's currency code; no list, no match or a null currency gives "".
     */
    fun getSelectedCountryCurrencyCode(): String {

        val countries = getCountryList() ?: return ""
        return countries.firstOrNull { it.code == getCountryCode() }?.currency?.code ?: ""
    }

    fun getDefaultWishlist(): String? {
        return sharedPreferences.getString("hbx.preferences.default.wishlist", "")
    }

    fun getFirebaseInstanceToken(): String? {
        return sharedPreferences.getString("hbx.preferences.firebaseInstanceToken", "")
    }

    fun getHtmlTemplate(): String? {
        return sharedPreferences.getString("hbx.preferences.html.template", null)
    }

    fun getJwt(): String? {
        return sharedPreferences.getString("hbx.preferences.jwt", null)
    }

    /**
     * A missing key gives 0, the same value getLong's default would give.
     */
    fun getStoreLastUpdatedBuild(): Long {
        if(sharedPreferences.contains("hbx.preferences.store.lastUpdated.build")) {
            return sharedPreferences.getLong("hbx.preferences.store.lastUpdated.build", 0)
        }
        return 0
    }

    /**
     * The text is split on commas and empty parts are dropped, e.g. "12,,345" gives [12, 345]; a
     * non-numeric part makes toLong throw NumberFormatException. A missing key returns null, which
     * is different from an empty list.
     */
    fun getQrcodeScannedList(): List<Long>? {
        val csvScanned = sharedPreferences.getString("hbx.preferences.qrcode.scanned.list", null)
        var scannedList: List<Long>? = null
        if (csvScanned != null) {
            scannedList = csvScanned.split(",").filter { it.isNotEmpty() }.map { it.toLong() }.toList()
        }
        return scannedList
    }

    fun getRefreshToken(): String? {
        return sharedPreferences.getString("hbx.preferences.refreshtoken", null)
    }
    fun getRefreshTokenExpiration(): String? {
        return sharedPreferences.getString("hbx.preferences.efreshtokenexpiration", null)
    }

    /**
     * A missing or empty value gives a default SizeMeasurement; otherwise Gson parses it and the
     * result is asserted non-null.
     */
    fun getSize(): SizeMeasurement {
        if(sharedPreferences.contains("hbx.preferences.size")) {
            val sizeMeasurementJson = sharedPreferences.getString("hbx.preferences.size", "")
            if(TextUtils.isEmpty(sizeMeasurementJson)) {
                return SizeMeasurement()
            }

            return gson.fromJson(sizeMeasurementJson, SizeMeasurement::class.java)!!
        }
        return SizeMeasurement()
    }

    fun getStore(): String? {
        return sharedPreferences.getString("hbx.preferences.store", "men")
    }

    /**
     * Null when no user JSON is stored, for example after an empty setJwt or a null authentication
     * response.
     */
    fun getUser(): HbxUser? {
        var user: HbxUser? = null
        val userJson = sharedPreferences.getString("hbx.preferences.user", null)
        if(TextUtils.isEmpty(userJson) == false) {
            user = gson.fromJson(userJson, HbxUser::class.java)
        }

        return user
    }

    /**
     * Checks only that the key is present, not whether the token is valid or expired.
     */
    fun hasJwt(): Boolean {
        return sharedPreferences.contains("hbx.preferences.jwt")
    }

    fun hasSize(): Boolean {
        return sharedPreferences.contains("hbx.preferences.size")
    }

    /**
     * Passes a null response to saveAuthentication rather than clearing keys directly.
     */
    fun logout() {
        saveAuthentication(null)
    }

    /**
     * Zero and negative ids remove the key rather than being stored.
     */
    fun setMeasurementId(value: Int): UserConfigHelper {
        if (value <= 0) {
            val editor = sharedPreferences.edit()
            editor.remove("hbx.preferences.measurement.id")
            editor.apply()
            return this
        }
        val editor = sharedPreferences.edit()
        editor.putInt("hbx.preferences.measurement.id", value)
        editor.apply()
        return this
    }

    companion object {
        /**
         * Each call builds a new helper, so the init migration check runs again.
         */
        fun create(context: Context): UserConfigHelper {
            return UserConfigHelper(context)
        }
    }
}
