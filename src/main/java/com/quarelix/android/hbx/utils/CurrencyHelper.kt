/*
 * Formats cent amounts as currency strings, builds styled product price labels, and keeps the
 * user's currency choice in default shared preferences. Construction starts from USD at rate 1.0,
 * then looks up the saved code among the cached mobile config's checkout currencies. Every format
 * call except the range ends in formatPriceWith, which converts cents with the rate's
 * exchangeRate, picks whole or two-decimal output through hasSignificantCents, and may prefix the
 * rate's name. getPriceFieldRevamp builds its text from priceLabel and styles it with spans.
 * getInstance makes a new object each time, so the choice persists only through preferences.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UpdateAppearance
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.quarelix.android.hbx.revamp.config.Currency
import com.zensatix.sdk.api.model.hypebeaststore.CurrencyRate
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel
import com.zensatix.store.R

import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.floor

open class CurrencyHelper(private val context: Context) {
    private var currency: Currency
    private var currencyRate: CurrencyRate
    private val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    init {
        this.currency = Currency()
        this.currency.code = "USD"
        this.currencyRate = CurrencyRate("USD", 1.0)
        loadSelectedCurrency()
    }

    private fun loadSelectedCurrency() {
        // Returns early, leaving the USD default, when no config is cached or it lists no
        // currencies.
        val mobileConfig =
            MobileConfigCacheManager.getInstance(context).getCachedConfig() ?: return
        val availableCurrencies =
            mobileConfig.checkoutConfig
                ?.currencies ?: return
        // A missing or empty saved code falls back to USD before the search.
        var selectedCurrencyName = sharedPreferences.getString("com.hbx.android.preferences.currencyName", null)
        if (selectedCurrencyName == null || selectedCurrencyName.isEmpty()) {
            selectedCurrencyName = "USD"
        }
        // The first entry whose code matches wins and is also passed to GAHelper; with no match,
        // currency keeps its earlier value and only a warning is logged.
        for (rate in availableCurrencies) {
            if (rate.code == selectedCurrencyName) {
                GAHelper.setCurrencyCode(rate.code)
                currency = rate
                return
            }
        }
        Log.w(TAG, "cannot find currency rate for currency=$selectedCurrencyName; default to USD")
    }

    protected fun formatAmount(priceValue: Double, keepZeroCentDecimalPlace: Boolean): String {
        // Example: 49.0 with keepZeroCentDecimalPlace false gives "49", while 49.5 gives "49.50";
        // String.format uses the default locale, so the decimal separator can differ.
        return if (!hasSignificantCents(priceValue) && !keepZeroCentDecimalPlace) String.format("%.0f", priceValue) else String.format("%.2f", priceValue)
    }

    fun formatPriceRange(lowerPriceValueInCent: Long, upperPriceValueInCent: Long): String {
        // Cents times the exchange rate, divided by 100: 12345 cents at rate 1.0 gives 123.45,
        // then "name 100 - 123.45" with a lower end of 10000.
        val lowerPriceAmount = lowerPriceValueInCent * currencyRate.exchangeRate / 100f
        val upperPriceAmount = upperPriceValueInCent * currencyRate.exchangeRate / 100f
        return currencyRate.name + " " + formatAmount(lowerPriceAmount, false) + " - " + formatAmount(upperPriceAmount, false)
    }

    fun formatPrice(priceValueInCent: Long, roundInteger: Boolean): String {
        return formatPriceInCurrency(priceValueInCent, roundInteger, false)
    }

    fun formatPriceWith(priceValueInCent: Long, currencyRate: CurrencyRate, roundInteger: Boolean, keepZeroCentDecimalPlace: Boolean,
                        roundDown: Boolean, showCurrencyLabel: Boolean, doubleFormat: Boolean): String {
        // roundInteger rounds to a whole unit first, e.g. 4950 cents at 1.0 becomes 50.0 because
        // Math.round rounds half up, so cents then show only when keepZeroCentDecimalPlace is set.
        var priceAmount = if (roundInteger) {
            Math.round(priceValueInCent * currencyRate.exchangeRate / 100f).toDouble()
        } else {
            priceValueInCent * currencyRate.exchangeRate / 100f
        }
        val currencyName = if (showCurrencyLabel) currencyRate.name + " " else ""
        // An exact zero always prints as "0" after the optional label, even when
        // keepZeroCentDecimalPlace asks for cents.
        return if (priceAmount == 0.0) {
            "${currencyName}0"
        } else {
            // "#,###.00" groups thousands and always gives two decimals, so 1234.5 gives
            // "1,234.50"; 1234.999 has no significant cents and "#,###" gives "1,235".
            val decimalFormat = if (keepZeroCentDecimalPlace || hasSignificantCents(priceAmount)) {
                DecimalFormat("#,###.00").also {
                    // Replaces DecimalFormat's default HALF_EVEN rounding with HALF_DOWN, which
                    // changes only exact ties at the third decimal, and only for the two-decimal
                    // pattern.
                    if (roundDown) {
                        it.roundingMode = RoundingMode.HALF_DOWN
                    }
                }
            } else {
                DecimalFormat("#,###")
            }
            var formattedPrice = currencyName + decimalFormat.format(priceAmount)
            // Removes commas, e.g. "USD 1,234.50" becomes "USD 1234.50"; the grouping symbol comes
            // from the default locale, so in some locales it is not a comma.
            if (doubleFormat) {
                formattedPrice = formattedPrice.replace(",", "")
            }
            formattedPrice
        }

    }

    /**
     * Uses this instance's currencyRate, shows the currency label, and does neither round-down nor
     * comma removal.
     */
    fun formatPriceInCurrency(priceValueInCent: Long, roundInteger: Boolean, keepZeroCentDecimalPlace: Boolean): String =
        formatPriceWith(priceValueInCent, currencyRate, roundInteger, keepZeroCentDecimalPlace , false, true, false)

    fun getPriceFieldRevamp(product: Product, isUpperCase: Boolean = false): SpannableString {
        // On sale, the text is the selling price, one space, then the original price.
        if (product.inSaleAvailable()) {
            val priceLabelSB = StringBuilder()
            var originalPriceString = priceLabel(product.originalPrice)
            if (isUpperCase) originalPriceString = originalPriceString.uppercase()
            // discounted price
            var sellingPriceString = priceLabel(product.sellingPrice)
            if (isUpperCase) sellingPriceString = sellingPriceString.uppercase()
            priceLabelSB.append(sellingPriceString)
            priceLabelSB.append(" ")
            priceLabelSB.append(originalPriceString)
            val priceString = SpannableString(priceLabelSB.toString())
            // Ranges starting at sellingPriceString.length + 1 skip the space and cover the
            // original price, which is made bold, struck through and tinted secondary.
            priceString.setSpan(StyleSpan(Typeface.BOLD), sellingPriceString.length + 1, priceLabelSB.toString().length, 0)
            priceString.setSpan(StrikethroughSpan(), sellingPriceString.length + 1, priceLabelSB.toString().length, 0)
            priceString.setSpan(ColorTintSpan(context, R.color.secondary), sellingPriceString.length + 1, priceLabelSB.toString().length, 0)
            priceString.setSpan(null, 0, sellingPriceString.length, 0)
            // The selling price part gets the error tint and, if the font loads, the bold font.
            priceString.setSpan(ColorTintSpan(context, R.color.error), 0, sellingPriceString.length, 0)
            // getFont gives null when the font cannot be loaded; the span is then skipped and the
            // text keeps the view's typeface.
            val typeface = ResourcesCompat.getFont(context, R.font.inter_bold)
            typeface?.let { tf -> priceString.setSpan(CustomTypefaceSpan("", tf), 0, sellingPriceString.length, 0) }
            return priceString
        } else {
            // Not on sale: only the selling price, in the bold font when it loads, with no tint.
            var plainPriceString = priceLabel(product.sellingPrice)
            if (isUpperCase) plainPriceString = plainPriceString.uppercase()
            val planString = SpannableString(plainPriceString)
            val typeface = ResourcesCompat.getFont(context, R.font.inter_bold)
            typeface?.let { tf -> planString.setSpan(CustomTypefaceSpan("", tf), 0, planString.length, 0) }
            return planString
        }
    }

    /**
     * Prices may have tail values slightly above .00 or slightly below the next integer,
     * since computed financial values are double type and carry rounding errors.
     * Therefore cents are shown only if the price tail value is within [0.001, 0.995)
     * @param price value
     * @return true if price has significant extra digits, e.g. 49.5 or 49.55 returns true and 49.999 returns false
     */
    protected fun hasSignificantCents(price: Double): Boolean {
        val zeroCentEpsilon = 0.001
        val integerAfterRoundUp = 0.995
        // Examples: 49.999 leaves 0.999, not below 0.995, so false; 49.0004 leaves 0.0004, under
        // 0.001, so false; 49.5 leaves 0.5, so true. floor rounds toward negative infinity, so
        // -2.5 leaves 0.5.
        val tailValue = price - floor(price)
        return tailValue >= zeroCentEpsilon && tailValue < integerAfterRoundUp
    }

    /**
     * Each draw resets the paint to fill and resolves the color resource through the context at
     * that moment.
     */
    private class ColorTintSpan(private val context: Context, private val color: Int) : CharacterStyle(), UpdateAppearance {
        override fun updateDrawState(paint: TextPaint) {
            if (context == null) {
                FirebaseCrashlyticsHelper.getInstance().log(Log.WARN, TAG, "context is null; skip updateDrawState call")
                return
            }
            paint.style = Paint.Style.FILL
            paint.color = ContextCompat.getColor(context, color)
        }
    }

    /**
     * Writes the code under the key loadSelectedCurrency reads, so later instances start from it;
     * apply saves asynchronously, and this is returned for chaining.
     */
    fun setCurrency(currency: Currency): CurrencyHelper {
        GAHelper.setCurrencyCode(currency.code)
        this.currency = currency
        val editor = sharedPreferences.edit()
        editor.putString("com.hbx.android.preferences.currencyName", currency.code)
        editor.apply()
        return this
    }

    fun setCurrencyCode(currencyCode: String): CurrencyHelper {
        // The Currency carries only the code, and nothing checks that the code appears in the
        // config's list.
        val foundCurrency = Currency()
        foundCurrency.code = currencyCode

        return setCurrency(foundCurrency)
    }

    companion object {

        private const val TAG = "CurrencyHelper"

        @JvmStatic
        fun getInstance(context: Context): CurrencyHelper {
            // Each call builds a fresh helper that rereads preferences and the cached config.
            return CurrencyHelper(context)
        }
    }
}
