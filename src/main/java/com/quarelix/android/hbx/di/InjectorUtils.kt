/*
 * Builds the more-list screen's dependencies by hand: the public factory method creates a
 * repository from an API client, a cache manager and a user-config helper, then wraps it in a
 * ViewModel factory. Each call creates a new repository, and a new API client too when the
 * application is not the main application class, while the cache manager and config helper come
 * from their getInstance accessors.
 */
package com.quarelix.android.hbx.di

import android.content.Context
import com.quarelix.android.hbx.di.factory.MoreListViewModelFactory
import com.quarelix.android.hbx.morelist.MoreListRepository
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication

object InjectorUtils {

    private fun createApiClient(context: Context): HBXNewApiClient {
        val appContext = context.applicationContext
        // Tests the application context rather than the given one, so an activity or fragment
        // context still reaches the application's dependency container.
        return if (appContext is HbxMainApplication) {
            DIProvider(appContext.provideDependencies()).provideApiClient()
        } else {
            // Standalone client when the application is not the main application class
            HBXNewApiClient(
                "4.8.2",
                "https://store.example/"
            )
        }
    }

    private fun getCacheManager(): CacheManager {
        return CacheManager.getInstance()
    }

    private fun createMoreListRepository(context: Context): MoreListRepository {
        return MoreListRepository(
            apiClient = createApiClient(context),
            cacheManager = getCacheManager(),
            userConfigHelper = getUserConfigHelper(context)
        )
    }

    private fun getUserConfigHelper(context: Context): UserConfigHelper {
        return UserConfigHelper.getInstance(context)
    }

    fun createMoreListViewModelFactory(context: Context): MoreListViewModelFactory {
        return MoreListViewModelFactory(createMoreListRepository(context))
    }
}
