/*
 * Holds the signed-in user, pro response and spending response for the whole process in one lazily
 * created instance. Each setter updates a StateFlow of UIState for collectors and also a plain
 * field read by the getters, and reset clears both.
 */
package com.tallatia.hbstore.utils

import com.quarelix.android.hbx.pro.ProResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.SpendingResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Contains some user cached info
 */
class UserInfoCacheManager private constructor() {

    private var userInfo: HbxUser? = null
    private var proResponse: ProResponse? = null


    private var spendingResponse: SpendingResponse? = null


    /**
     * StateFlow skips values equal to the current one, so setting the same data again does not
     * notify collectors.
     */
    data class UIState(
        val userInfo: HbxUser? = null,
        val userId: Int? = null,
        val hbxProUserInfo: ProResponse? = null,
        val spendingResponse: SpendingResponse? = null
    )

    private val mutableState = MutableStateFlow(UIState())

    /**
     * Exposes the flow as read-only, so only the setters here change it.
     */
    private var state: StateFlow<UIState> = mutableState

    fun getSpendingResponse(): SpendingResponse? {
        return spendingResponse
    }

    fun getState(): StateFlow<UIState> {
        return state
    }

    fun setProResponse(value: ProResponse?) {
        // update retries the copy against the latest state, so concurrent setters of different
        // fields keep each other's changes.
        mutableState.update { oldValue ->
            oldValue.copy(
                hbxProUserInfo = value
            )
        }
        proResponse = value
    }

    fun setSpendingResponse(value: SpendingResponse?) {
        Timber.d("updating value spendingResponse $value")
        mutableState.update { oldValue ->
            oldValue.copy(
                spendingResponse = value
            )
        }
        spendingResponse = value
    }


    fun getUserInfo(): HbxUser? {
        return userInfo
    }


    fun setUserInfo(value: HbxUser?) {
        mutableState.update { oldValue ->
            oldValue.copy(
                userInfo = value
            )
        }
        userInfo = value
    }

    fun reset() {
        setUserInfo(null)
        setProResponse(null)

        setSpendingResponse(null)

        // Replacing the state with a fresh UIState also clears userId, which no setter here
        // assigns.
        mutableState.update {
            UIState()
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so threads racing on getInstance share a single
         * instance.
         */
        private val lazyInstance = lazy { createInstance() }
        private fun createInstance(): UserInfoCacheManager = UserInfoCacheManager()

        fun getInstance(): UserInfoCacheManager = lazyInstance.value
    }
}
