/*
 * Applies an authentication response to the app session. It stores the authentication and token,
 * saves the user, clears cached wishlist products and updates the logging identity. execute runs
 * this work on the application scope while holding a mutex. The cart, size measurement and
 * wishlist work is launched as separate coroutines that are not awaited.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.data.respoitory.UserRepository
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.isCartEmpty
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class LoginUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    private val userConfigHelper: UserConfigHelper by instance()

    private val hbxNewApiClient: HBXNewApiClient by instance()

    private val loggingManager: LoggingManager by instance()

    private val productRepository: ProductRepository by instance()

    private val userRepository: UserRepository by instance()

    private val wishlistRepository: WishlistRepository by instance()

    private val cartRepository: CartRepository by instance()

    private val getLatestCartUseCase: GetLatestCartUseCase by instance()

    /**
     * Lets one updateProperties call run at a time; execute also reads its lock state to skip
     * calls.
     */
    private val mutex = Mutex()

    private fun updateProperties(response: HbxAuthenticationResponse,shouldGetLatestCart: Boolean){
        // A response without a token stores and launches nothing.
        val token = response.token ?: return

        userConfigHelper.saveAuthentication(response)
        hbxNewApiClient.token = token

        response.user?.let {
            userRepository.saveUser(it)
        }
        productRepository.clearWishlistProducts()
        // Fetches the latest cart only when requested and the local cart is empty, so
        // execute(response, false) never fetches it.
        if (shouldGetLatestCart && cartRepository.cartFlow.value.isCartEmpty()) {
            // These launches return at once, so the mutex is released while their work may still
            // be running.
            HbxMainApplication.instance.appScope.launch {
                getLatestCartUseCase()
            }
        }
        HbxMainApplication.instance.appScope.launch {
            // Fetch user Size measurement
            userRepository.getSizeMeasurement()
        }
        HbxMainApplication.instance.appScope.launch{
            wishlistRepository.syncWishListOnLogin()

        }
        loggingManager.updateUserIdentity(response.user?.id.toString(), response.user?.customer?.email)

    }

    fun execute(response: HbxAuthenticationResponse,shouldGetLatestCart: Boolean = true) {
        // Skip when a login update is already in progress
        if (!mutex.isLocked) {
            HbxMainApplication.instance.appScope.launch {
                mutex.withLock {
                    updateProperties(response,shouldGetLatestCart)
                }
            }
        }
    }
}
