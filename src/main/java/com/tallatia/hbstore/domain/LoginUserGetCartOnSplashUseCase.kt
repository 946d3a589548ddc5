/*
 * Picks the cart to show at startup and returns it as a CartResult. Under a mutex, a stored cart
 * token leads to fetching the current cart. A non-empty success is returned as is, and an empty
 * success is replaced by the latest cart. Any failure ends in creating a new cart, after a logout
 * is scheduled if the failure is unauthorized. With no token, the latest cart is fetched instead.
 */
package com.tallatia.hbstore.domain

import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.isUnauthorized
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.isCartEmpty
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class LoginUserGetCartOnSplashUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein
    private val cartRepository: CartRepository by instance()
    private val getCurrentCartUseCase by instance<GetCurrentCartUseCase>()
    private val createCartUseCase: CreateCartUseCase by instance()
    private val getLatestCartUseCase by instance<GetLatestCartUseCase>()
    private val logoutUseCase: LogoutUseCase by instance()
    /**
     * Held for the whole of invoke, so concurrent calls on this instance resolve the cart one at a
     * time.
     */
    private val updateMutex = Mutex()

    suspend operator fun invoke(): CartResult {
        updateMutex.withLock {
            // with a stored token get the current cart, otherwise get the latest cart
            if (cartRepository.token.isNotEmpty()) {
                val getCurrentCartResult = getCurrentCartUseCase()

                if (getCurrentCartResult is CartResult.Success) {
                    if (getCurrentCartResult.cartResponse.isCartEmpty()) {
                        // current cart is empty: get latest cart
                        return getLatestCartUseCase()
                    } else {
                        return getCurrentCartResult
                    }
                } else if (getCurrentCartResult.isUnauthorized()) {
                    // Logout only launches its clearing work and returns, so the cart creation
                    // below can run before that work has finished.
                    logoutUseCase.invoke()
                }
            } else {
                return getLatestCartUseCase()
            }

            // default: create cart
            return createCartUseCase.invoke()
        }
    }
}
