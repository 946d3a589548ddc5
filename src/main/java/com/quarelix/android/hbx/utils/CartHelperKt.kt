/*
 * Extension functions on the API client and on app types that manage the shopping-cart session:
 * they keep the cart token, cart id and currency in local storage and in the client in step, and
 * create or update the remote cart. getCartToken reuses a stored token or creates a fresh cart,
 * and updateCartCurrency changes currency and then resends the cart through updateTokenConfigs.
 * Network work runs inside callApi blocks, and results reach callers through callbacks launched on
 * the main dispatcher. Any failure resets the token and the cart id to 0 through handleCartError.
 * The remaining helpers read cart data for display.
 */
package com.quarelix.android.hbx.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.localization.LanguageCode
import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartDiscount
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartBag
import com.quarelix.android.hbx.revamp.cart.ShoppingCartRequest
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.cart.SpecialMessage
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.getCurrencyCodeByCountry
import com.zensatix.store.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun HBXNewApiClient.applyCartToken(token: String?) {
    val userHelper = UserConfigHelper.getInstance(HbxMainApplication.appContext)

    // Sets the token on the client and saves it in the user config, so both hold the same value;
    // passing null sets null on both.
    setCartToken(token)
    userHelper.saveCartToken(token)
}

fun HBXNewApiClient.updateTokenConfigs(context: Context?, reset: Boolean, callback: () -> Unit) {
    val userHelper = UserConfigHelper.getInstance(HbxMainApplication.appContext)

    val shoppingCartRequest = userHelper.shoppingCartRequest ?: ShoppingCartRequest()
    // With reset, the stored request's items are emptied and saved before the bag below is sent
    // with empty orderItems, so the local and remote carts are cleared together.
    if (reset) {
        shoppingCartRequest.shoppingCartItems = ArrayList()
        userHelper.saveShoppingCartRequest(shoppingCartRequest)
    }

    val lang = LanguageHelper.create(context).applySavedLanguage().languageCode ?: LanguageCode.defaultLanguageCode()

    val shoppingCartModel = ShoppingCartBag().apply {
        if (reset) orderItems = ArrayList()
        languageCode = lang
    }

    callApi(
        onSuccess = {
            val updateCartResponse = withContext(Dispatchers.Default) {
                updateCart(shoppingCartModel)
            }

            CoroutineScope(Dispatchers.Main).launch {
                if (!updateCartResponse.isSuccessful) {
                    showCartError(context, "Failed to update items.")
                }

                // Runs on success and on failure alike, after any error dialog has been requested.
                callback()
            }
        },
        onError = { onUpdateTokenConfigsError(context, callback, it) }
    )
}

private fun HBXNewApiClient.onUpdateTokenConfigsError(context: Context?, callback: () -> Unit, it: Throwable) {
    showErrorDialog(context, it.message)

    callback()
}

fun showCartError(context: Context?, error: String?) {
    showErrorDialog(context, error)
}

private fun showErrorDialog(context: Context?, error: String?) {
    // A null context skips the dialog without error, and a null message is shown as an empty
    // string.
    context?.apply {
        DialogBuilder.builder(this)
            .setPositiveText(context.getString(R.string.ok))
            .show(error?:"")
    }
}

fun HBXNewApiClient.getCartToken(context: Context?, forceUpdate: Boolean, reset: Boolean, callback: suspend (Boolean) -> Unit) {
    val userHelper = UserConfigHelper.getInstance(HbxMainApplication.appContext)

    val cartToken = userHelper.cartToken

    // The stored token goes onto the client first, so the client already has it on the fast path
    // where no new cart is created.
    applyCartToken(cartToken)

    if (!cartToken.isNullOrEmpty() && !forceUpdate) {
        CoroutineScope(Dispatchers.Main).launch {
            callback(true)
        }
    } else {
        // On a forced update or a missing token, the old token and cart id are cleared before the
        // new cart is created. If creation fails, they stay cleared.
        applyCartToken(null)

        HbxMainApplication.appContext.saveCartId(0)

        callApi(
            onSuccess = {
                val shoppingCart = buildCartSetting(context, reset)

                val cartResponse = createCart(shoppingCart)

                if (cartResponse.isSuccessful) {
                    (cartResponse.body() as CartResponse).run {
                        val cartToken = this.cartToken

                        applyCartToken(cartToken)

                        // Stores the currency the server picked for the new cart, together with
                        // its id below, so later reads match the server.
                        context?.saveCurrencyCode(cartResponse.body()?.currencyCode)

                        HbxMainApplication.appContext.saveCartId(this.id)

                        CoroutineScope(Dispatchers.Main).launch {
                            callback(true)
                        }
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        // Clears the token and id again and shows the server_error dialog before
                        // reporting false.
                        handleCartError(context)

                        callback(false)
                    }
                }
            },
            onError = { onGetCartTokenError(context, callback, it) }
        )
    }
}

private fun HBXNewApiClient.onGetCartTokenError(context: Context?, callback: suspend (Boolean) -> Unit, it: Throwable) {
    handleCartError(context)

    CoroutineScope(Dispatchers.Main).launch {
        callback(false)
    }
}

fun buildCartSetting(context: Context?, reset: Boolean): ShoppingCartSetting {
    val userHelper = UserConfigHelper.getInstance(HbxMainApplication.appContext)

    val shoppingCartRequest = userHelper.shoppingCartRequest ?: ShoppingCartRequest()
    if (reset) {
        shoppingCartRequest.shoppingCartItems = ArrayList()
        userHelper.saveShoppingCartRequest(shoppingCartRequest)
    }

    val shoppingCart = ShoppingCartSetting()

    // Uses the saved shipping country, or the default country from LanguageHelper when none is
    // saved. The currency is then looked up from the stored country list for that code.
    if (userHelper.shippingCountryCode.isNullOrEmpty()) {
        val languageHelper = LanguageHelper.create(HbxMainApplication.appContext)
        languageHelper.setDefaultCountry()

        shoppingCart.shippingAddress = ShippingAddress(countryCode = languageHelper.countryCode)
    } else {
        shoppingCart.shippingAddress =
            ShippingAddress(countryCode = userHelper.shippingCountryCode)
    }

    shoppingCart.shippingAddress?.countryCode?.let { code ->
        val currencyCode = userHelper.countries.getCurrencyCodeByCountry(code)
        shoppingCart.currencyCode = currencyCode
    }

    // With a null context the language code is left unset on the setting.
    if (context != null) {
        shoppingCart.languageCode = LanguageHelper.create(context).applySavedLanguage().languageCode ?: LanguageCode.defaultLanguageCode()
    }

    return shoppingCart
}

fun ArrayList<CountryModel>?.findCountryNameByCode(countryCode: String?): String? {
    // Returns the first country whose code matches, or null if the list is null or has no match.
    return this?.firstOrNull { countryCode == it.code }?.name?.value
}

fun HBXNewApiClient.handleCartError(context: Context?) {
    applyCartToken(null)

    HbxMainApplication.appContext.saveCartId(0)

    context?.apply {
        val errorMessage = context.getString(R.string.server_error)

        DialogBuilder.builder(this)
            .setPositiveText(context.getString(R.string.ok))
            .show(errorMessage)
    }
}

fun CartResponse.isBillingSameAsShipping(): Boolean {
    // Returns false when either address is missing. Otherwise it compares only name, city,
    // postcode, country code and phone.
    val shipping = shippingAddress ?: return false
    val billing = billingAddress ?: return false

    return shipping.firstName == billing.firstName &&
            shipping.lastName == billing.lastName &&
            shipping.city == billing.city &&
            shipping.postcode == billing.postcode &&
            shipping.countryCode == billing.countryCode &&
            shipping.phone == billing.phone
}

/**
 * Missing amounts count as 0. For example, originalPrice 1200 and price 1000 give true, while a
 * missing originalPrice gives false.
 */
fun CartItem?.hasDiscount(): Boolean {
    return try {
        (this?.originalPrice?.amount ?: 0L) > (this?.price?.amount ?: 0L)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun CartResponse?.resolveCountryName(countryList: ArrayList<CountryModel>): String? {
    // Returns null only for a null cart. It returns "" when the shipping code is missing, when no
    // country matches, or when the country name equals currencyCode.
    if (this == null) return null
    val code = shippingCountryCode ?: return ""
    val countryModel = countryList.find { it.code == code }
    return if (countryModel != null && countryModel.name?.value != currencyCode) {
        countryModel.name?.value
    } else {
        ""
    }
}

fun CartResponse?.isCartStatusOpen(): Boolean {
    // A null cart gives false; only the statuses "cart" and "new" count as open.
    return (this?.status == "cart" || this?.status == "new")
}

fun HBXNewApiClient.loadEndpoints(userConfigHelper: UserConfigHelper?, endpointCacheManager: CacheManager?) {
    // The cart URL is set on the client before the endpoint request is launched.
    setCartUrl(userConfigHelper?.cartUrl)

    launchApi(
        onSuccess = {
            val endpoints = getEndpoints()
            if(endpoints.isSuccessful) {
                // Endpoints replace the cached links only on a successful response with a non-null
                // body. No error handler is passed to launchApi.
                endpoints.body()?.let { endpointCacheManager?.links = it }
            }
        }
    )
}

fun Context.openCustomTab(localizedLink: LocalizedLink?) {
    val customTabsIntent = CustomTabsIntent.Builder()
        .setToolbarColor(ResourcesCompat.getColor(resources, R.color.background, null))
        .build()

    // Nothing opens when the link or its URL is null. When the context is an Activity, the
    // transition animation is turned off with zero animation resources.
    localizedLink?.url?.let {
        customTabsIntent.launchUrl(this, Uri.parse(it))
        (this as? Activity)?.overridePendingTransition(0, 0)
    }
}

fun TextView.bindCartStatus(context: Context?, cartResponse: CartResponse) {
    // displayStatus is preferred. uppercase() without arguments uses the invariant locale, while
    // the status fallback uses the default locale.
    text = cartResponse.displayStatus?.uppercase() ?: cartResponse.status?.uppercase(Locale.getDefault()) ?: ""

    // With a null context the text is still set, but the text color is left as it was.
    if (context != null) {
        val color = when {
            cartResponse.status == "cancelled" -> context.resources.getColor(R.color.error)
            cartResponse.status == "fulfilled" -> context.resources.getColor(R.color.success)
            else -> context.resources.getColor(R.color.text_secondary)
        }
        setTextColor(color)
    }
}

fun CartResponse.hasCartLink(): Boolean {
    // False when the link, its URL or its content is missing.
    return cartLink?.url?.isNotEmpty() == true
}

fun Context.saveCurrencyCode(currencyCode: String?) {
    // Null or empty codes are ignored, so the currency saved earlier stays in place.
    currencyCode?.let { code ->
        if(code.isNotEmpty()) {
            CurrencyHelper.getInstance(this).setCurrencyCode(code)
        }
    }
}

fun HBXNewApiClient.updateCartCurrency(
    context: Context?,
    currencyCode: String,
    callback: suspend (success: Boolean) -> Unit
) {
    val shoppingCart = ShoppingCartSetting()
    shoppingCart.currencyCode = currencyCode

    callApi(
        onSuccess = {
            val cartResponse = updateCurrency(shoppingCart)

            if (cartResponse.isSuccessful) {
                (cartResponse.body() as CartResponse).also {
                    // The currency update returns a cart whose token, currency and id replace the
                    // stored ones, just as in getCartToken.
                    applyCartToken(it.cartToken)

                    context?.saveCurrencyCode(it.currencyCode)

                    HbxMainApplication.appContext.saveCartId(it.id)

                    // callback(true) runs only after updateTokenConfigs finishes. Because that
                    // function calls its callback even when the resend fails, true reports only
                    // the currency change itself.
                    updateTokenConfigs(
                        context = context,
                        reset = false
                    ) {
                        CoroutineScope(Dispatchers.Main).launch {
                            callback(true)
                        }
                    }
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    callback(false)
                }
            }
        },
        onError = {
            CoroutineScope(Dispatchers.Main).launch {
                callback(false)
            }
        }
    )
}

/**
Returns the discounts whose code does not appear in the breakdowns, or all discounts when there are no breakdowns.
*/
fun CartResponse?.getDiscountsWithoutBreakdown(): List<CartDiscount>? {
    // For example, breakdown codes ["A"] with discounts A and B give [B]. Null breakdowns return
    // every discount, and null discounts give null either way.
    return this?.breakdowns?.map { it.discountCode }?.let { discountCodes ->
        this?.discounts?.filter {
            it.code !in discountCodes
        }
    } ?: this?.discounts
}

fun ArrayList<SpecialMessage>.getSpecialMessageTexts(): List<String> {
    // A message with null text becomes an empty string, so the output has one entry per message.
    return this.map { it.text ?: "" }
}

fun ArrayList<SpecialMessage>.joinSpecialMessages(): String {
    var result = ""

    this.forEach {
        // Messages are separated by a blank line. An empty result adds no separator, so [null,
        // "B"] gives "B" while ["A", null] gives "A" followed by two newlines.
        result = if(result.isEmpty()) (it.text ?: "") else "$result\n\n${it.text ?: ""}"
    }
    return result
}

fun Context.getStoredCartId(): String {
    val userHelper = UserConfigHelper.getInstance(this)
    // Returns the Int id as text. In this file, 0 marks a cleared cart.
    return userHelper.cartId.toString()
}

fun Context.saveCartId(cartId: Int) {
    // Writes straight to the user config; getCartToken, handleCartError and updateCartCurrency
    // call this to keep the id in step with the token.
    UserConfigHelper.getInstance(this).cartId = cartId
}
