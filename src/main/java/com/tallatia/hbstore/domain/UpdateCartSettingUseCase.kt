/*
 * Puts a ShoppingCartSetting through CartRepository.putCartSetting and returns the non-null
 * CartResult, one call at a time per instance.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.life.HbxMainApplication
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class UpdateCartSettingUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    private val cartRepository: CartRepository by instance<CartRepository>()

    private val mutex = Mutex()

    // Requests are serialized; each one runs in the application's coroutine scope.
    suspend operator fun invoke(setting: ShoppingCartSetting): CartResult = mutex.withLock {
        // The put runs in appScope, so it outlives a cancelled caller; cancellation then only
        // interrupts the await, and withLock still unlocks the mutex.
        HbxMainApplication.instance.appScope.async {

            cartRepository.putCartSetting(setting = setting)
        }.await()
    }


}
