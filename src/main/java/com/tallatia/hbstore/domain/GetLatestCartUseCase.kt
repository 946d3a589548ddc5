/*
 * Chooses the cart the app should use. Under a mutex it loads the recent carts, takes the first
 * non-empty one in cart or new state, and fetches that cart's summary by token. If no cart
 * qualifies or the summary fails, it falls back to the current cart or creates one. A country code
 * that differs from the app's starts a background config refresh.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.isUnauthorized
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.hasCartToken
import com.tallatia.hbstore.utils.isCartEmpty
import com.tallatia.hbstore.utils.isCartOrNewState
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class GetLatestCartUseCase(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein
    private val cartRepository: CartRepository by instance()
    private val createCartUseCase: CreateCartUseCase by instance()
    private val logoutUseCase: LogoutUseCase by instance()
    private val getMobileConfigUseCase: GetMobileConfigUseCase by instance()
    private val userConfigHelper: UserConfigHelper by instance()

    /**
     * Makes concurrent invoke calls run one at a time, so only one selection or cart creation is
     * in progress at any moment.
     */
    private val mutex = Mutex()

    /**
     * if cart on app state is not usable, fetch a cart from backend,
     * otherwise returns current cart.
     */
    private suspend fun fetchCurrentCart(): CartResult {
        // A cart without a token is treated as unusable, so a new cart is created instead.
        if (cartRepository.cartFlow.value.hasCartToken().not()) {
            return createCartUseCase()
        }
        return CartResult.Success(cartRepository.cartFlow.value)
    }

    suspend operator fun invoke(): CartResult {
        return mutex.withLock {
            // Runs in the application scope, so cancelling the caller does not cancel the
            // repository request itself.
            val latestCartList = HbxMainApplication.instance.appScope.async {
                cartRepository.getLatestCartList()
            }.await()
            val appCountryCode = userConfigHelper.getCountryCode()
            val validCartToken =
                latestCartList
                    .firstOrNull {
                        it.isCartEmpty().not() && it.isCartOrNewState()
                    }
                    ?.tokenValue ?: ""
            if (validCartToken.isEmpty()) {
                return fetchCurrentCart()
            }
            val result = HbxMainApplication.instance.appScope.async {
                cartRepository.getCartSummary(validCartToken)
            }.await()
            if (result !is CartResult.Success) {
                // An unauthorized summary means the session is invalid, so the user is logged out
                // before a fresh cart is created.
                if (result.isUnauthorized()) {
                    logoutUseCase()
                    return createCartUseCase()
                }
                return fetchCurrentCart()
            }
            if (result.cartResponse.countryCode != appCountryCode) {
                Timber.d("GetLatestCartUseCase - latest cart country code ${result.cartResponse.countryCode} is not same as app country code $appCountryCode , going to update mobile config")
                // Launched without waiting, so the summary is returned before the config update
                // finishes.
                HbxMainApplication.instance.appScope.launch { getMobileConfigUseCase(this) }
            }
            result
        }
    }
}
