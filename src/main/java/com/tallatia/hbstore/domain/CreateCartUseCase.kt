/*
 * Creates a new shopping cart on the server and returns it as a CartResult. Before each creation
 * it waits until the country list has loaded, clears the current cart, and builds a cart setting
 * from the user's locale, country and currency. Every result other than success leads to another
 * attempt. The first caller holds the mutex for the whole create-and-retry loop. Callers arriving
 * while it is held do not queue on the mutex; they wait for a tokened cart to appear in cartFlow
 * instead.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.gson.Gson
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.isConnectionError
import com.tallatia.hbstore.data.respoitory.isUnauthorized
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.getCurrencyCodeByCountry
import com.tallatia.hbstore.utils.hasCartToken
import com.tallatia.hbstore.utils.language.LanguageCode
import com.tallatia.hbstore.utils.waitTwoSeconds
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class CreateCartUseCase(
    context: HbxMainApplication
) : KodeinAware {
    override val kodein: LazyKodein = context.kodein

    private val userConfigHelper: UserConfigHelper by instance()
    private val languageHelper: LanguageHelper by instance()
    private val cartRepository: CartRepository by instance()
    private val addressRepository: AddressRepository by instance()
    private val logoutUseCase: LogoutUseCase by instance()

    /**
     * Held for the full duration of getCall, including all of its retries; isLocked tells callers
     * whether a creation is already running.
     */
    private val mutex = Mutex()
    val isLocked: Boolean
        get() = mutex.isLocked

    private fun createCartSetting(): ShoppingCartSetting {
        val setting = ShoppingCartSetting()
        // The locale falls back to the default code only when the language helper has no language
        // code.
        setting.localeCode = languageHelper.languageCode ?: LanguageCode.getDefaultLocaleCode()
        val countryCode = userConfigHelper.getCountryCode()
        // Prefer the user's saved country, otherwise fall back to the language helper's country
        val shippingAddress = if (!countryCode.isNullOrEmpty()) {
            ShippingAddress(
                countryShortCode = countryCode
            )
        } else {
            ShippingAddress(
                countryShortCode = languageHelper.systemLocale.country
            )
        }

        setting.shippingAddress = shippingAddress

        // The currency is taken from the loaded country list, keyed by the shipping country. This
        // is why getCall waits for that list first.
        setting.currencyCode = addressRepository.countries.value.getCurrencyCodeByCountry(
            shippingAddress.countryShortCode ?: ""
        )

        Timber.d("CreateCartUseCase.formCreateCartSetting - setting ${Gson().toJson(setting)}")
        return setting
    }

    private suspend fun getCall(): CartResult {
        Timber.d("CreateCartUseCase - getCall start")
        // Suspends until countries emits a non-empty list, so the currency lookup in
        // createCartSetting never runs against an empty list.
        if (addressRepository.countries.value.isEmpty()) {
            addressRepository.countries.first {
                it.isNotEmpty()
            }
        }

        cartRepository.resetCart()

        // Because async is started in the application scope, the request is not a child of the
        // caller's coroutine. Cancelling the caller cancels only the await.
        val result = HbxMainApplication.instance.appScope.async {
            cartRepository.createNewCart(createCartSetting())
        }.await()

        // Unauthorized results log out before retrying. Connection errors and every other failure
        // wait two seconds first. Each retry recurses from the start, so the country wait and
        // resetCart run again.
        return when {
            result is CartResult.Success -> {
                Timber.d("CreateCartUseCase - getCall completed and token is ${result.cartResponse.tokenValue}")
                result
            }
            result.isUnauthorized() -> {
                logoutUseCase()
                Timber.d("CreateCartUseCase - getCall retry")
                getCall()
            }
            result.isConnectionError() -> {
                waitTwoSeconds()
                Timber.d("CreateCartUseCase - getCall retry")
                getCall()
            }
            else -> {
                waitTwoSeconds()
                Timber.d("CreateCartUseCase - getCall retry")
                getCall()
            }
        }
    }

    suspend operator fun invoke() :CartResult {
        Timber.d("CreateCartUseCase - invoke and is locked? $isLocked")
        // When creation is already in progress, the caller observes the cart stream rather than
        // starting a second creation.
        return if (!isLocked) {
            Timber.d("CreateCartUseCase - invoke, is not locked and start")
             mutex.withLock {
                getCall()
            }
        } else {
            Timber.d("CreateCartUseCase - invoke and is locked lol and wait for cart")
            // A waiting caller finishes on the first cart emitted from cartFlow that passes
            // hasCartToken, which is then wrapped as a success.
            val cart = cartRepository.cartFlow.first { it.hasCartToken() }
            Timber.d("CreateCartUseCase - invoke and is locked lol, completed waiting ${cart.tokenValue}")
            CartResult.Success(cart)
        }
    }
}
