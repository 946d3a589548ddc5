/*
 * Clears all signed-in user state when a session ends. invoke returns at once: it launches
 * updateProperties in the application scope under a mutex. It skips the launch when the mutex is
 * already held, so a logout that arrives while clearing is in progress is dropped.
 * updateProperties then resets the API tokens, user config and session, cart, wishlist, config
 * blocks, cached user info and logging identity.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.zensatix.commonlib.logger.LoggingManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class LogoutUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein
    val userConfigHelper: UserConfigHelper by instance()
    val hbxNewApiClient: HBXNewApiClient by instance()
    val loggingManager: LoggingManager by instance()
    val productRepository: ProductRepository by instance()
    val wishlistRepository: WishlistRepository by instance()
    val configRepository: ConfigRepository by instance()
    val cartRepository: CartRepository by instance()
    private val updateMutex = Mutex()
    operator fun invoke() {
        Timber.d("LogoutUseCase - invoke and is lock? ${updateMutex.isLocked}")
        // The lock is only taken inside the launched coroutine, so two calls made before it starts
        // can both pass this check; withLock then runs their clearing one after the other.
        if (!updateMutex.isLocked) {
            Timber.d("LogoutUseCase - invoke and start update properties")
            HbxMainApplication.instance.appScope.launch {
                updateMutex.withLock {
                    updateProperties()
                }
            }
        }
    }

    private fun updateProperties() {
        Timber.d("LogoutUseCase - updateProperties start")
        // The session token is set to null, while the cart token is set to an empty string
        // instead.
        hbxNewApiClient.token = null
        hbxNewApiClient.cartToken = ""
        userConfigHelper.logout()
        cartRepository.resetCart()
        productRepository.clearWishlistProducts()
        userConfigHelper.clearSession()
        userConfigHelper.clearSize()
        wishlistRepository.cleanUpWhenLogout()
        configRepository.clearBlocks()
        UserInfoCacheManager.getInstance().reset()
        loggingManager.updateUserIdentity(null, null)

        Timber.d("LogoutUseCase - updateProperties end")
    }
}
