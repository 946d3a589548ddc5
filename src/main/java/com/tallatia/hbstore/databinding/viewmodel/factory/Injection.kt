/*
 * Builds a ViewModelProvider.Factory by handing each of its optional dependencies, in order, to
 * the ViewModelFactory constructor. Every parameter defaults to null, so a caller passes only what
 * the view models it will request need. A factory built without an API client can still create
 * ToolBarViewModel but rejects every other class.
 */
package com.tallatia.hbstore.databinding.viewmodel.factory

import android.content.Context

import androidx.lifecycle.ViewModelProvider

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import com.zensatix.commonlib.logger.LoggingManager

object Injection {
    /**
     * Arguments are forwarded by position, so this parameter list must stay in the same order as
     * ViewModelFactory's constructor.
     */
    fun createViewModelFactory(
        userConfigHelper: UserConfigHelper? = null,
        wishlistLocalStore: WishlistLocalStore? = null,
        mobileConfigCacheManager: MobileConfigCacheManager? = null,
        wishlistRemoteStore: WishlistRemoteStore? = null,
        firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper? = null,
        apiNewClient: HBXNewApiClient? = null,
        loggingManager: LoggingManager? = null,
        context: Context? = null,
        cacheManager: CacheManager? = null,
        cartRepository: CartRepository? = null
    ): ViewModelProvider.Factory {
        // Nothing is cached, so each call returns a new factory holding the references it was
        // given.
        return ViewModelFactory(
            userConfigHelper,
            wishlistLocalStore,
            mobileConfigCacheManager,
            wishlistRemoteStore,
            firebaseCrashlyticsHelper,
            apiNewClient,
            loggingManager,
            context,
            cacheManager,
            cartRepository
        )
    }
}
