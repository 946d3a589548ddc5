/*
 * Posts a ShoppingCartBag via CartRepository.postCartSetting and returns its result, one call at a
 * time per instance.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.revamp.cart.ShoppingCartBag
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.life.HbxMainApplication
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class PostCartSettingUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    private val cartRepository: CartRepository by instance<CartRepository>()

    /**
     * Held per instance, so only calls through this same use case wait on each other.
     */
    private val mutex = Mutex()

    // Requests are serialized; each one runs in the application's coroutine scope.
    suspend operator fun invoke(request: ShoppingCartBag): CartResult? = mutex.withLock {
        // Cancelling the caller cancels only the await and unlocks the mutex; the post, a child of
        // appScope, keeps running.
        HbxMainApplication.instance.appScope.async {

            cartRepository.postCartSetting(cartRequest = request)
        }.await()
    }


}
