/*
 * Maps a requested view model class to a new instance built from the nullable dependencies
 * captured in the constructor. create tests the class against each known type in a fixed sequence
 * and returns on the first match. ToolBarViewModel needs no dependencies, while every other type
 * requires the API client, and without it the call fails before any other type is checked. Each
 * view model receives only the subset of dependencies it uses, passed through unchanged, nulls
 * included. A class that matches no branch raises IllegalArgumentException.
 */
package com.tallatia.hbstore.databinding.viewmodel.factory

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quarelix.android.hbx.bag.viewModel.AddressPredicationViewModel
import com.quarelix.android.hbx.bag.viewModel.BagViewModel
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.bag.viewModel.SelfPickUpInputViewModel
import com.quarelix.android.hbx.productList.viewmodel.BarcodeScannerNotFoundViewModel
import com.quarelix.android.hbx.productList.viewmodel.BarcodeScannerViewModel
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.quarelix.android.hbx.productList.viewmodel.ProductsListingViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.shop.viewModel.ShopMainViewModel
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishesMoreViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishlistCreateViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel
import com.tallatia.hbstore.pages.cartOptions.viewModel.GeneralCartOptionsInputViewModel
import com.tallatia.hbstore.pages.giftCard.viewModel.GiftCardInputViewModel
import com.tallatia.hbstore.pages.morePage.AddressBookViewModel
import com.tallatia.hbstore.pages.morePage.AddressViewModel
import com.tallatia.hbstore.pages.morePage.OrderHistoryViewModel
import com.tallatia.hbstore.pages.morePage.viewModel.CountryListViewModel
import com.tallatia.hbstore.pages.morePage.viewModel.CustomWebviewViewModel
import com.zensatix.commonlib.logger.LoggingManager

/**
 * Only apiClient is checked by the factory. The other fields reach the view models as they are, so
 * a dependency left out of Injection.createViewModelFactory arrives as null.
 */
class ViewModelFactory(
    private val userConfigHelper: UserConfigHelper?,
    private val wishlistLocalStore: WishlistLocalStore?,
    private val mobileConfigCacheManager: MobileConfigCacheManager?,
    private val wishlistRemoteStore: WishlistRemoteStore?,
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper?,
    private val apiClient: HBXNewApiClient?,
    private val loggingManager: LoggingManager?,
    private val context: Context?,
    private val cacheManager: CacheManager?,
    private val cartRepository: CartRepository?


    ) : ViewModelProvider.Factory {

    /**
     * Each test is modelClass.isAssignableFrom(X), which matches when X is the requested class or
     * a subtype of it. For example, asking for ViewModel::class.java matches the first branch and
     * returns a ToolBarViewModel. The cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        //ViewModel with toolbar

        if (modelClass.isAssignableFrom(ToolBarViewModel::class.java)) {
            // This branch comes before the apiClient check, so it works even for a factory created
            // with no arguments at all.
            return ToolBarViewModel() as T
        }
        // Past this check apiClient is smart-cast to non-null for every branch below. Any other
        // request to a factory without a client throws the same message as an unknown class.
        if (apiClient == null)
            throw IllegalArgumentException("Unknown ViewModel class")
        // Order matters only when the requested class is a supertype of several listed types. In
        // that case the earliest branch wins.
        if (modelClass.isAssignableFrom(CheckoutViewModel::class.java)) {
            return CheckoutViewModel(userConfigHelper, mobileConfigCacheManager, apiClient) as T
        }
        // Receives loggingManager and cartRepository as passed, which may be null.
        if (modelClass.isAssignableFrom(ProductDetailsViewModel::class.java)) {
            return ProductDetailsViewModel(
                apiClient,
                loggingManager,
                userConfigHelper, mobileConfigCacheManager, cartRepository
            ) as T
        }
        if (modelClass.isAssignableFrom(AddressBookViewModel::class.java)) {
            return AddressBookViewModel(apiClient, userConfigHelper) as T
        }
        if (modelClass.isAssignableFrom(AddressViewModel::class.java)) {
            return AddressViewModel(apiClient) as T
        }
        // This view model and WishesViewModel below share the same local and remote wishlist
        // stores and crashlytics helper from this factory.
        if (modelClass.isAssignableFrom(WishlistMainViewModel::class.java)) {
            return WishlistMainViewModel(
                apiClient,
                userConfigHelper,
                wishlistLocalStore,
                wishlistRemoteStore,
                firebaseCrashlyticsHelper
            ) as T
        }

        if (modelClass.isAssignableFrom(WishlistCreateViewModel::class.java)) {
            return WishlistCreateViewModel(apiClient, firebaseCrashlyticsHelper) as T
        }

        // Shares cartRepository with the product details, wishes, country list and cart option
        // view models built by this same factory.
        if (modelClass.isAssignableFrom(BagViewModel::class.java)) {
            return BagViewModel(apiClient, loggingManager, mobileConfigCacheManager, cartRepository) as T
        }

        // This branch takes the most dependencies of any: eight, from the API client through the
        // cart repository.
        if (modelClass.isAssignableFrom(WishesViewModel::class.java)) {
            return WishesViewModel(
                apiClient,
                userConfigHelper,
                wishlistLocalStore,
                wishlistRemoteStore,
                mobileConfigCacheManager,
                firebaseCrashlyticsHelper,
                loggingManager,
                cartRepository
            ) as T
        }

        if (modelClass.isAssignableFrom(WishesMoreViewModel::class.java)) {
            return WishesMoreViewModel(apiClient, firebaseCrashlyticsHelper) as T
        }

        if (modelClass.isAssignableFrom(OrderHistoryViewModel::class.java)) {
            return OrderHistoryViewModel(apiClient) as T
        }

        if (modelClass.isAssignableFrom(BarcodeScannerViewModel::class.java)) {
            return BarcodeScannerViewModel(apiClient, userConfigHelper) as T
        }

        // Unlike BarcodeScannerViewModel above, this one also takes the mobile config cache, and
        // the API client is placed first in a different argument order.
        if (modelClass.isAssignableFrom(BarcodeScannerNotFoundViewModel::class.java)) {
            return BarcodeScannerNotFoundViewModel(
                apiClient,
                mobileConfigCacheManager,
                userConfigHelper
            ) as T
        }

        if (modelClass.isAssignableFrom(ProductsListingViewModel::class.java)) {
            return ProductsListingViewModel(apiClient, userConfigHelper) as T
        }

        // This is the only branch that uses cacheManager.
        if (modelClass.isAssignableFrom(ShopMainViewModel::class.java)) {
            return ShopMainViewModel(
                apiClient,
                mobileConfigCacheManager,
                userConfigHelper,
                cacheManager
            ) as T
        }

        if (modelClass.isAssignableFrom(AddressPredicationViewModel::class.java)) {
            return AddressPredicationViewModel(apiClient, userConfigHelper) as T
        }

        if (modelClass.isAssignableFrom(CountryListViewModel::class.java)) {
            return CountryListViewModel(userConfigHelper, apiClient, cartRepository) as T
        }

        // This fully qualified name refers to the same MainViewModel class that is imported above.
        if (modelClass.isAssignableFrom(com.tallatia.hbstore.databinding.viewmodel.MainViewModel::class.java)) {
            return com.tallatia.hbstore.databinding.viewmodel.MainViewModel(
                userConfigHelper,
                apiClient
            ) as T
        }

        if (modelClass.isAssignableFrom(GiftCardInputViewModel::class.java)) {
            return GiftCardInputViewModel(apiClient, cartRepository) as T
        }

        // This is the only branch that passes context, so a factory built without one hands null
        // to this view model.
        if (modelClass.isAssignableFrom(GeneralCartOptionsInputViewModel::class.java)) {
            return GeneralCartOptionsInputViewModel(
                apiClient,
                loggingManager,
                context,
                cartRepository
            ) as T
        }

        if (modelClass.isAssignableFrom(SelfPickUpInputViewModel::class.java)) {
            return SelfPickUpInputViewModel(apiClient) as T
        }

        if (modelClass.isAssignableFrom(GeneralListingViewModel::class.java)) {
            return GeneralListingViewModel(apiClient) as T
        }

        if (modelClass.isAssignableFrom(CustomWebviewViewModel::class.java)) {
            return CustomWebviewViewModel(apiClient) as T
        }


        // Reached when a valid API client is present but the requested class matches none of the
        // branches above.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
