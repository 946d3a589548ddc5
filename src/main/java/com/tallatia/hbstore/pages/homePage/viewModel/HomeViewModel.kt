/*
 * Builds the home screen's navigation list from the cached mobile config of the user's current
 * store, keeping only entries whose start time has passed, and sets readyState to true once such a
 * list is found. Loading runs once at construction. Callers use needsRefresh to decide whether to
 * call loadNavigations again. Factory takes the three dependencies from the application's Kodein
 * container.
 */
package com.tallatia.hbstore.pages.homePage.viewModel

import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.config.Navigation
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.productList.viewModel.ProductsListingViewModel
import com.tallatia.hbstore.utils.base.BaseViewModel
import org.kodein.di.generic.instance

class HomeViewModel(
    private val cacheManager: MobileConfigCacheManager,
    private val userConfigHelper: UserConfigHelper,
    private val configRepository: ConfigRepository
) : BaseViewModel() {

    val readyState = MutableLiveData(false)
    var navigations: List<Navigation> = emptyList()
        private set

    private var currentRegion: String = ""
    private val productListings = mutableStateMapOf<Int, ProductsListingViewModel>()
    private val selectedIndex = MutableLiveData(0)

    init {
        loadNavigations()
    }

    fun loadNavigations() {
        productListings.clear()
        currentRegion = userConfigHelper.getStore() ?: ""

        // Seconds since the epoch; a null startTime counts as 0, so it always passes, while
        // startTime equal to now is excluded by the strict comparison.
        val currentTimeStamp = System.currentTimeMillis() / 1000
        // Keep only the navigations of the current store that have already started
        navigations = cacheManager.getCachedConfig()
            ?.dataSubsets
            ?.firstOrNull { subset ->
                subset.store == (userConfigHelper.getStore() ?: "")
            }
            ?.navigation
            ?.filter {
                (it.startTime ?: 0) < currentTimeStamp
            } ?: return

        // Reached only when the cached config has a subset for this store; otherwise navigations
        // and readyState keep their previous values.
        readyState.value = true
    }
    fun needsRefresh(): Boolean {
        val configRefreshed = configRepository.refreshed
        // Clearing the flag after reading it means one repository refresh is reported only once: a
        // second call returns false unless navigations is empty.
        configRepository.refreshed = false
        return navigations.isEmpty() || configRefreshed
    }
    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            fun createViewModel(extras: CreationExtras): HomeViewModel {
                // The cast throws if the application is not HbxMainApplication.
                val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
                val kodein = app.kodein

                val cacheManager: MobileConfigCacheManager by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                val configRepository: ConfigRepository by kodein.instance()

                return HomeViewModel(
                    cacheManager,
                    userConfigHelper,
                    configRepository
                )
            }

            initializer { createViewModel(this) }
        }
    }
}
