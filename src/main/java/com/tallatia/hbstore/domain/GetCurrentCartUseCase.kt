package com.tallatia.hbstore.domain

import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.isConnectionError
import com.tallatia.hbstore.data.respoitory.isUnauthorized
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.hasCartToken
import com.tallatia.hbstore.utils.isCartOrNewState
import com.tallatia.hbstore.utils.waitTwoSeconds
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

//region : Domain Layer
// This is the domain layer.It contains the business logic, which are independent of
// the Android framework.
// The only Android dependency is a the [HbxMainApplication], which you can use to fetch the
// repository
//It can be use a single method [invoke] or [execute].
// If the component has less than 3 methods, consider merging <Entity> + UseCase clases.
//endregion
class GetCurrentCartUseCase(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein

    private val cartRepository: CartRepository by instance()
    private val createCartUseCase: CreateCartUseCase by instance()
    private val logoutUseCase: LogoutUseCase by instance()

    private val userConfigHelper: UserConfigHelper by instance()
    private val mutex = Mutex()

    private suspend fun getCall(): CartResult {
        // A null or empty token both count as no cart and take the create path.
        val cartToken = userConfigHelper.getCartTokenValue()
        return if (!cartToken.isNullOrEmpty()) {
            //Scenario : global cart token exists
            val deferredCart = HbxMainApplication.instance.appScope.async {
                cartRepository.getCartFromServer()
            }
            val response = deferredCart.await()
            when {
                //Scenario : got a response successfully
                response is CartResult.Success -> {
                    //Scenario : cart exists and valid
                    if (response.cartResponse.isCartOrNewState()) response
                    //Scenario : cart is not valid , need to create a new cart to user
                    else createCartUseCase()
                }
                //Scenario : un authorized user
                response.isUnauthorized() -> {
                    //internal renew token with refresh token
                    logoutUseCase()
                    createCartUseCase()
                }
                //Scenario : connection
                response.isConnectionError() -> {
                    waitTwoSeconds()
                    // Recursive retry with no attempt limit: a connection error repeats the fetch
                    // every two seconds until another result comes back, all while the mutex is
                    // held.
                    getCall()
                }
                //Scenario : other errors such as 4xx
                else -> {
                    createCartUseCase()
                }
            }
        } else {
            Timber.d("GetCurrentCartUseCase - scenario : local cart token is empty")
            if(createCartUseCase.isLocked){
                Timber.d("GetCurrentCartUseCase - another create cart use case is running")
                // Another cart creation already holds its lock, so this waits for the first cart
                // emitted with a cart token instead of creating a second cart; it suspends
                // until one arrives.
                val response = cartRepository.cartFlow
                    .first {it.hasCartToken()}
                Timber.d("GetCurrentCartUseCase - create cart completed")
                CartResult.Success(response)
            }else{
                Timber.d("GetCurrentCartUseCase - trigger a new create cart use case")
                //Scenario : first time at the cart fragment
                //Scenario : very long connection, and in this meantime, coroutines have been triggered
                createCartUseCase()
            }
        }
    }


        /**
         * Serializes callers on one Mutex, so a second invoke waits for the first to finish and
         * never races it into a duplicate fetch or cart creation.
         */
        suspend operator fun invoke()  = mutex.withLock {
            getCall()
        }
    }
