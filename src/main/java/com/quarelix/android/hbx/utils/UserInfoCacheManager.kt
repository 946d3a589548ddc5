/*
 * Keeps the user's data in one shared instance and mirrors each property into a StateFlow of
 * UIState for observers. Each setter first copies the new value into the current UIState, then
 * stores it in its backing field. reset clears all four properties and then emits a fresh default
 * state.
 */
package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.pro.ProResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.SpendingResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

class UserInfoCacheManager private constructor() {
    var user: HbxUser? = null
        set(value) {
            state.update { state.value.copy(userInfo = value) }
            field = value
        }

    var userId: Int? = null
        set(value) {
            state.update { state.value.copy(userId = value) }
            field = value
        }

    var proUserInfo: ProResponse? = null
        set(value) {
            state.update { state.value.copy(hbxProUserInfo = value) }
            field = value
        }
    var spendingResponse: SpendingResponse? = null
        set(value) {
            Timber.d("updating value spendingResponse $value")
            state.update { state.value.copy(spendingResponse = value) }
            field = value
        }

    /**
     * The null initialisers above assign backing fields directly without running the setters, so
     * declaring state after them is not a problem.
     */
    private val state = MutableStateFlow(UIState())
    /**
     * Read-only view for collectors; only this class can emit new states.
     */
    val stateFlow: StateFlow<UIState> = state

    /**
     * userId is cleared here along with the other properties, so the property and the flow
     * agree afterwards.
     */
    fun reset() {
        user = null
        userId = null
        proUserInfo = null
        spendingResponse = null
        // Each assignment above already emitted an intermediate state; this final update leaves
        // the flow at an all-default UIState.
        state.update { UIState() }
    }

    data class UIState(
        val userInfo: HbxUser? = null,
        val userId: Int? = null,
        val hbxProUserInfo: ProResponse? = null,
        val spendingResponse: SpendingResponse? = null,
    )

    companion object {
        private val lazyInstance =
            kotlin.lazy {
                createInstance()
            }

        /**
         * JvmStatic lets Java call UserInfoCacheManager.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): UserInfoCacheManager = lazyInstance.value

        private fun createInstance() = UserInfoCacheManager()
    }
}
