/*
 * Updates one ShoppingCartItem through CartRepository.updateCartItem, with a mutex so that calls
 * on one instance run one after another.
 */
package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.life.HbxMainApplication
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class UpdateCartItemUseCase(context: HbxMainApplication) : KodeinAware {

    override val kodein: LazyKodein = context.kodein

    /**
     * Resolved lazily from the application's Kodein container on first use.
     */
    private val cartRepository: CartRepository by instance<CartRepository>()

    /**
     * Not shared with the other cart use cases, so an item update may overlap a setting post or
     * put.
     */
    private val mutex = Mutex()

    suspend operator fun invoke(item: ShoppingCartItem): CartResult? = mutex.withLock {
        // This runs in the caller's coroutine, so cancelling the caller also cancels the update.
        cartRepository.updateCartItem(item = item)
    }


}
