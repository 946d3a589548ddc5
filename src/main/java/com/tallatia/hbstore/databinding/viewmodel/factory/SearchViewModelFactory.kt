/*
 * Creates a ProductSearchViewModel by resolving its seven dependencies from a Kodein injector each
 * time create runs. The requested modelClass is never examined, so every request returns a
 * ProductSearchViewModel. The result is cast to T without a check.
 */
package com.tallatia.hbstore.databinding.viewmodel.factory

import android.content.SharedPreferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.search.SearchLocalStore
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel
import com.zensatix.commonlib.logger.LoggingManager

import org.kodein.di.DKodein
import org.kodein.di.generic.instance

/**
 * The injector is kept for the factory's lifetime and queried again on each create call instead of
 * once at construction.
 */
class SearchViewModelFactory(private val injector: DKodein) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // The declared type on each of these lines selects which binding the injector resolves, so
        // removing an annotation would leave instance() with no type to look up.
        val localStore: SearchLocalStore = injector.instance()
        val sharedPref: SharedPreferences = injector.instance()
        val apiClient: HBXNewApiClient = injector.instance()
        val fbCrashlytics: FirebaseCrashlyticsHelper = injector.instance()
        val mbCnfCache: MobileConfigCacheManager = injector.instance()
        val configHelper: UserConfigHelper = injector.instance()
        val loggingManager: LoggingManager = injector.instance()

        // Constructor arguments are passed by position, so their order must match
        // ProductSearchViewModel's parameter list.
        return ProductSearchViewModel(
            localStore, sharedPref, apiClient, fbCrashlytics, mbCnfCache, configHelper, loggingManager
        ) as T
    }
}
