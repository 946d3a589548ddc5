/*
 * Switches the cart's shipping country. invoke holds a mutex, records the current country code,
 * and builds a cart setting for the new country. It then hands that setting to
 * UpdateCartSettingUseCase inside the application scope. formCartSetting writes the new code into
 * user config before the update runs, so any non-success result rolls that write back. On success,
 * the shipping address is removed and the removal's result is returned.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.gson.Gson
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.getCurrencyCodeByCountry
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class UpdateCartShippingCountryUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    private val cartRepository: CartRepository by instance()
    private val addressRepository: AddressRepository by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val updateCartSettingUseCase: UpdateCartSettingUseCase by instance()

    /**
     * Lets only one country switch run at a time, so no call snapshots the previous code while
     * another call has already stored a new one.
     */
    private val mutex = Mutex()

    private fun formCartSetting(countryCode: String): ShoppingCartSetting {
        userConfigHelper.setCountryCode(countryCode)

        val setting = ShoppingCartSetting()

        setting.shippingAddress = ShippingAddress(countryShortCode = countryCode)

        // currencyCode is set only when the loaded country list maps the code to a currency;
        // otherwise it is left untouched.
        addressRepository.countries.value.getCurrencyCodeByCountry(countryCode)?.let {
            setting.currencyCode = it
        }

        Timber.d("UpdateCartShippingCountryUseCase.formCartSetting - setting ${Gson().toJson(setting)}")

        return setting
    }

    /**
     * Runs in the application scope and is awaited, so the removal is launched outside the
     * caller's coroutine scope.
     */
    private suspend fun removeShippingAddress() = HbxMainApplication.instance.appScope.async {
        cartRepository.removeShippingAddress()
    }.await()

    suspend operator fun invoke(countryCode: String): CartResult {
        mutex.withLock {
            // Read before formCartSetting overwrites it, so it can be restored on failure.
            val previousCountryCode = userConfigHelper.getCountryCode()

            val result = HbxMainApplication.instance.appScope.async {
                updateCartSettingUseCase(formCartSetting(countryCode))
            }.await()

            if (result is CartResult.Success) {
                // the shipping address is removed once the cart setting has been updated
                return removeShippingAddress()
            }

            // restore the previous country code when the update did not succeed
            userConfigHelper.setCountryCode(previousCountryCode)

            return result
        }

    }
}
