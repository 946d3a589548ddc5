/*
 * Shows the wishlist overview as a Compose screen and turns view-model events into navigation,
 * dialogs and toolbar updates. The arguments pick the mode: a product id selects ADD, a MoveWish
 * selects MOVE, and no arguments leaves the default browsing mode. onAttach must build the view
 * models before onCreateView reads the arguments and connects the LiveData observers to handlers.
 * onStart subscribes to the local store's sync-complete stream and the event bus and then
 * refreshes; onStop undoes both. The toolbar built in onDataSynced and the tap routing in
 * onToolBarAction both depend on mode, sign-in and select state, so CTA positions in one must
 * match the branches in the other.
 */
package com.quarelix.android.hbx.wishlist

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.common.unifiedLogin.LoginSuccessObj
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.buildAuthUrl
import com.quarelix.android.hbx.utils.notifyWishlistSynced
import com.quarelix.android.hbx.utils.openLoginPage
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.quarelix.android.hbx.wishlist.views.WishlistMainScreen
import com.quarelix.android.logging.logRemoveWishlist
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.model.MoveWish
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The injected fields below are delegated to the closest Kodein container and are resolved lazily
 * on first access, not at construction.
 */
open class WishlistMainFragment : BaseFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    private val wishlistLocalStore: WishlistLocalStore by instance()
    private val wishlistRemoteStore: WishlistRemoteStore by instance()

    /**
     * This and endpointCacheManager are passed together to openLoginPage when a signed-out user
     * taps the first toolbar CTA.
     */
    private val cacheManager: MobileConfigCacheManager by instance()
    private val endpointCacheManager: CacheManager by instance()

    // view model
    private lateinit var viewModel: WishlistMainViewModel
    /**
     * Assigned in onAttach, from the application's Kodein when the application is
     * HbxMainApplication and from the MobileConfigCacheManager singleton otherwise; reading it
     * before onAttach throws UninitializedPropertyAccessException.
     */
    protected lateinit var mobileConfigCacheManager: MobileConfigCacheManager
    private var mainViewModel: MainViewModel? = null

    /**
     * Holds the sync-status subscription. onStop calls clear() rather than dispose(), so the
     * container stays usable and onStart can add a new subscription after each stop.
     */
    private var disposables = CompositeDisposable()

    /**
     * Singleton used in onLoginResult to refresh the user profile after a one-second delay.
     */
    private var userAction: GenericUserAction = GenericUserAction.getInstance()

    /**
     * Sends RESULT_OK with an empty intent to the target fragment, if one is set, and then pops
     * the back stack; it does nothing when the host is not MainActivity.
     */
    private fun goBack() {
        Timber.d("backPage targetRequestCode = $targetRequestCode")
        val activity = activity as? MainActivity ?: return
        targetFragment?.onActivityResult(targetRequestCode, RESULT_OK, Intent())
        activity.onBackPressed()
    }

    /**
     * Called on every onStart. Sync events are produced on the io scheduler and handled on the
     * main thread, and the subscription lasts until onStop clears it.
     */
    private fun subscribeSyncStatus() {
        disposables.add(wishlistLocalStore.wishListSyncCompleteObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Boolean>() {
                override fun onNext(isTaskCompleted: Boolean) {
                    Log.d(
                        "WishlistMainFragment",
                        "wishListSyncCompleteObservable.onNext(isTaskCompleted=$isTaskCompleted"
                    )
                    // Runs for both true and false, so any pending login redirect is cleared as
                    // soon as any sync result arrives.
                    clearLoginRedirect()
                    // The list is reloaded only when the sync reports completion.
                    if (isTaskCompleted) {
                        viewModel.refresh()
                    }
                }

                // After onError the observer is terminated, so no further sync results are handled
                // until the next onStart subscribes again.
                override fun onError(e: Throwable) {
                    Log.e(
                        "WishlistMainFragment",
                        "failed to process wishlist sync status observer",
                        e
                    )
                }

                override fun onComplete() {
                }
            }))
    }

    /**
     * Unlike goBack, adds move_wish_completed=true to the result intent so the target fragment can
     * tell a finished move from a plain return.
     */
    private fun finishMoveWish(value: ShopWishlist?) {
        val parent = parentFragment
        Timber.d("parentFragment = ${parent?.javaClass?.name}")
        val activity = activity as? MainActivity ?: return
        targetFragment?.also {
            val intent = Intent()
            intent.putExtra("move_wish_completed", true)
            it.onActivityResult(targetRequestCode, RESULT_OK, intent)
        }
        activity.onBackPressed()
    }

    /**
     * Any non-null select-mode value, true or false, rebuilds the toolbar, because its CTAs depend
     * on select mode.
     */
    private fun onModeChanged(b: Boolean?) {
        if (b != null) {
            onDataSynced()
        }
    }

    /**
     * The LiveData is reset to null before the dialog is shown, so a re-attached observer does not
     * receive the same wishlist again; the null delivery that follows returns early here.
     */
    private fun onRemoveRequested(wishlist: ShopWishlist?) {
        if (wishlist == null) {
            return
        }
        viewModel.selectedWishlist.value = null
        showRemoveDialog(wishlist)
    }

    /**
     * Same consume-then-reset pattern as onRemoveRequested: clearing editWishlist stops the edit
     * screen from reopening when the observer is re-attached.
     */
    private fun onEditRequested(wishlist: ShopWishlist?) {
        if (wishlist == null) {
            return
        }
        viewModel.editWishlist.value = null
        openEditWishlist(wishlist)
    }

    private fun onOpenWishlist(wishlist: ShopWishlist?) {
        if (wishlist == null) {
            return
        }
        if (!viewModel.isSignedIn()) {
            // For signed-out users the tapped object's own name is replaced with the saved-items
            // label before it is passed on.
            wishlist.name = getString(R.string.saved_items)
        }
        openWishes(wishlist)
    }

    /**
     * Any non-null multiAddSuccess value finishes the flow and hands over the last tapped
     * wishlist.
     */
    private fun onMoveCompleted(b: Boolean?) {
        if (b != null) {
            finishMoveWish(viewModel.wishlistTapEvent.value)
        }
    }

    /**
     * true resets currentProductId to -1 and returns to the caller; false shows the unknown-error
     * dialog; null is ignored.
     */
    private fun onBackResult(b: Boolean?) {
        if (b != null) {
            if (b) {
                viewModel.currentProductId = -1
                goBack()
            } else {
                showErrorDialog(getString(R.string.unknown_error))
            }
        }
    }

    /**
     * With the defaults this opens the create screen; openEditWishlist passes edit mode together
     * with the item.
     */
    private fun openCreateListFragment(isEditMode: Boolean = false, wishlistItem: ShopWishlist? = null) {
        replaceFragment(
            fragment = WishlistCreateFragment.newInstance(
                isEditMode = isEditMode,
                wishListItem = wishlistItem
            )
        )
    }

    private fun openEditWishlist(wishlistItem: ShopWishlist?) {
        if (wishlistItem == null) {
            return
        }
        openCreateListFragment(isEditMode = true, wishlistItem = wishlistItem)
    }

    private fun openWishes(wishListItem: ShopWishlist) {
        // The view model can refuse the tap, and in that case nothing opens.
        if (!viewModel.canTapWishlist(wishListItem)) {
            return
        }
        replaceFragment(fragment = WishesFragment.newInstance(wishListItem))
    }

    /**
     * Needs a MainActivity host for DialogBuilder; otherwise no dialog appears. Remove deletes the
     * wishlist, and Cancel only closes the dialog.
     */
    private fun showRemoveDialog(wishListItem: ShopWishlist) {
        val activity = activity as? MainActivity ?: return
        val builder = DialogBuilder.builder<MainActivity>(activity)
                .setPositiveButtonRes(R.string.remove) { removeWishlist(wishListItem) }
                .setNegativeButtonRes(R.string.cancel) { dismissDialog() }
        builder.show(getString(R.string.remove_all_items_alert))
    }

    private fun removeWishlist(wishlist: ShopWishlist) {
        // Logs an empty name when the name is null and a count of 0 when wishes is null, before
        // the delete request is made.
        logRemoveWishlist(loggingManager, wishlist.name ?: "", wishlist.wishes?.size ?: 0)
        viewModel.deleteWishlist(wishlist)
        viewModel.selectedWishlist.value = null
    }

    private fun dismissDialog() {
        // Cancelling only closes the dialog
    }

    /**
     * Acts only when the user is signed in and a sync is still pending. It sends the synced
     * notification and then clears the flag, so the notification fires once per pending sync.
     */
    private fun clearLoginRedirect() {
        if (viewModel.isSignedIn() && userConfigHelper.pendingWishlistSync) {
            notifyWishlistSynced(context)
            userConfigHelper.pendingWishlistSync = false
        }
    }

    /**
     * The Compose screen calls this with false from its first callback and true from its second;
     * isLogin selects which auth URL buildAuthUrl builds. The web form opens through
     * activityLauncher with a slide-up/fade-in animation.
     */
    private fun launchAuthFlow(isLogin: Boolean) {
        val activity = activity ?: return
        val options = ActivityOptionsCompat.makeCustomAnimation(
                activity, R.anim.slide_up_animation, R.anim.fade_in_animation)
        activityLauncher.launch(AuthenWebFormActivity.newIntent(
                activity,
                buildAuthUrl(mobileConfigCacheManager, isLogin), hbxNewApiClient
        ), options)
    }

    /**
     * Increments uiState.itemCount by one on each call, so every refresh changes that value even
     * when reload returns the same data.
     */
    private fun refreshUiState() {
        clearLoginRedirect()
        viewModel.reload()
        viewModel.uiState.itemCount ++
    }

    /**
     * Example: in default mode, signed in and not selecting, the title is the wishlist label,
     * there is no start CTA, and the end CTAs are [create icon, EDIT]. In select mode the start
     * CTA is a back icon and the end CTA is [DONE]. When signed out there is no start CTA and the
     * end CTA is [create icon]. The order of the end CTAs defines the First/Second actions in
     * onToolBarAction.
     */
    override fun onDataSynced() {
        val title: String
        val leftCta: ToolBarCta?
        val rightCtas: List<ToolBarCta>?
        when (viewModel.mode) {
            // No CTAs are shown, matching onToolBarAction, which ignores every action in MOVE
            // mode.
            WishListMode.MOVE -> {
                title = getString(R.string.move_to_list)
                leftCta = null
                rightCtas = emptyList()
            }
            // DONE sits in the start slot (submitMultiAdd) and the create icon is the first end
            // CTA.
            WishListMode.ADD -> {
                title = getString(R.string.select_wishlist)
                leftCta = ToolBarCta(
                        type = CtaType.Text,
                        text = getString(R.string.done).toUpperCase(Locale.ROOT))
                rightCtas = listOf(
                        ToolBarCta(type = CtaType.Icon, iconId = R.drawable.ic_wishlist_create)
                )
            }
            else -> {
                title = getString(R.string.wishlist)
                // Select mode counts only for signed-in users, so a stale true left over after
                // sign-out is ignored.
                val isSelectMode = viewModel.isSignedIn() && viewModel.uiState.selectMode.value == true
                leftCta = if (isSelectMode) {
                    ToolBarCta(type = CtaType.Icon, iconId = R.drawable.ic_back)
                } else {
                    null
                }
                rightCtas = when {
                    !viewModel.isSignedIn() -> {
                        listOf(ToolBarCta(type = CtaType.Icon, iconId = R.drawable.ic_wishlist_create))
                    }
                    isSelectMode -> {
                        listOf(
                            ToolBarCta(
                                type = CtaType.Text,
                                text = getString(R.string.done).toUpperCase(Locale.ROOT)
                            )
                        )
                    }
                    else -> {
                        listOf(
                                ToolBarCta(type = CtaType.Icon, iconId = R.drawable.ic_wishlist_create),
                                ToolBarCta(
                                        type = CtaType.Text,
                                        text = getString(R.string.edit).toUpperCase(Locale.ROOT)
                                )
                        )
                    }
                }
            }
        }
        toolBarViewModel.updateToolBar(title, leftCta, rightCtas)
    }

    /**
     * Runs before onCreateView, which depends on viewModel. The wishlist view model is scoped to
     * this fragment, and MainViewModel is taken from the activity's scope.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainViewModel = activity?.let { ViewModelProvider(it).get(MainViewModel::class.java) }
        viewModel = ViewModelProvider(this, Injection.createViewModelFactory(
            userConfigHelper, wishlistLocalStore,
            wishlistRemoteStore = wishlistRemoteStore,
            firebaseCrashlyticsHelper = firebaseCrashlyticsHelper,
            apiClient = hbxNewApiClient
        )).get(WishlistMainViewModel::class.java)
        val application = activity?.application
        if (application is HbxMainApplication) {
            val diProvider: DIProvider = DIProvider(application.kodein)
            mobileConfigCacheManager = diProvider.mobileConfigCacheManager
        } else {
            mobileConfigCacheManager = MobileConfigCacheManager.getInstance(context)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // If both keys were present MOVE would win because it is checked second; each factory
        // method sets only one key. A stored product id falls back to -1 when missing.
        arguments?.also {
            if (it.containsKey("com.hbx.wishlist.productId")) {
                viewModel.mode = WishListMode.ADD
                val productId = it.getLong("com.hbx.wishlist.productId", -1)
                viewModel.currentProductId = productId
            }
            if (it.containsKey("com.hbx.wishlist.moveWish")) {
                viewModel.mode = WishListMode.MOVE
                viewModel.pendingMove = it.getSerializable("com.hbx.wishlist.moveWish") as MoveWish
            }
        }
        // Every observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and added again when the view is recreated.
        viewModel.uiState.selectMode.observe(viewLifecycleOwner, Observer {
            onModeChanged(it)
        })
        Timber.tag("WishlistMainFragment").d("productId=${viewModel.currentProductId}, moveWish=${viewModel.pendingMove}")
        viewModel.selectedWishlist.observe(viewLifecycleOwner, Observer {
            onRemoveRequested(it)
        })
        viewModel.editWishlist.observe(viewLifecycleOwner, Observer {
            onEditRequested(it)
        })
        viewModel.wishlistTapEvent.observe(viewLifecycleOwner, Observer {
            onOpenWishlist(it)
        })
        viewModel.multiAddSuccess.observe(viewLifecycleOwner, Observer {
            onMoveCompleted(it)
        })
        viewModel.moveSuccess.observe(viewLifecycleOwner, Observer {
            onBackResult(it)
        })
        // WishlistMainScreen receives the view model plus the two auth callbacks described at
        // launchAuthFlow.
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    WishlistMainScreen(    viewModel,  {
                        launchAuthFlow(false)
                    }, {
                        launchAuthFlow(true)
                    })
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Records the screen view each time the fragment resumes, including on returns from child
        // screens.
        loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara(
                "wishlists",
                "wishlist",
                null,
                context?.getString(R.string.wishlist)))
    }

    /**
     * The bus is registered and the sync stream subscribed before the refresh, so any sync
     * finishing during the reload is observed.
     */
    override fun onStart() {
        super.onStart()
        EBus.getInstance().register(this)
        subscribeSyncStatus()
        refreshUiState()
    }

    override fun onStop() {
        // Drops the sync subscription so no main-thread callback reaches a stopped fragment;
        // onStart re-subscribes.
        disposables.clear()
        EBus.getInstance().unregister(this)
        super.onStop()
    }

    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        // The pending-sync flag is computed on a background coroutine that is not tied to this
        // fragment's lifecycle, and refreshUiState at the end of this method does not wait for it.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            userConfigHelper.pendingWishlistSync = wishlistLocalStore.hasPendingChanges()
        }
        viewModel.clearEmptyState()
        // A non-daemon Timer thread refreshes the user profile once, 1000 ms after login.
        Timer("", false).schedule(object : TimerTask() {
            override fun run() {
                userAction.refreshUserProfile()
            }
        }, 1000L)
        // The cast throws when the host is not MainActivity; that exception is printed and login
        // handling continues.
        try {
            (activity as MainActivity).requestMobileConfig(
                    MobileConfigRequestAction(MobileConfigRequestAction.FromPage.LanguageListFragment)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        refreshUiState()
    }


    /**
     * The branches mirror the CTAs built in onDataSynced: ClickedStartCta is the start slot, and
     * EndFirst and EndSecond are the first and second end CTAs.
     */
    override fun onToolBarAction(action: ToolBarCtaAction) {
        when (viewModel.mode) {
            WishListMode.MOVE -> {
                // do nothing
            }
            WishListMode.ADD -> {
                when (action) {
                    // In ADD mode the first end CTA is the create icon; the second does not exist,
                    // so it is ignored.
                    ToolBarCtaAction.ClickedEndFirstCta -> openCreateListFragment()
                    ToolBarCtaAction.ClickedEndSecondCta -> {
                        // do nothing
                    }
                    ToolBarCtaAction.ClickedStartCta -> viewModel.submitMultiAdd()
                }
            }
            else -> {
                when (action) {
                    // The first end CTA's meaning depends on state: signed out it is the create
                    // icon and opens login, in select mode it is DONE and leaves select mode, and
                    // otherwise it is the create icon.
                    ToolBarCtaAction.ClickedEndFirstCta -> {
                        if (!viewModel.isSignedIn()) {
                            openLoginPage(activityLauncher, requireContext(),
                                    endpointCacheManager, cacheManager, hbxNewApiClient)
                        } else if (viewModel.uiState.selectMode.value == true) {
                            viewModel.toggleSelectMode()
                        } else {
                            openCreateListFragment()
                        }
                    }
                    // EDIT appears only for signed-in users outside select mode and puts the list
                    // into select mode.
                    ToolBarCtaAction.ClickedEndSecondCta -> {
                        if (viewModel.isSignedIn()) {
                            viewModel.enterSelectMode()
                        }
                    }
                    // The start slot holds the back icon only in select mode, and it toggles
                    // select mode off.
                    ToolBarCtaAction.ClickedStartCta -> {
                        if (viewModel.isSignedIn()) {
                            viewModel.toggleSelectMode()
                        }
                    }
                }
            }
        }
    }

    /**
     * The argument keys written here must match the keys onCreateView checks to choose ADD or MOVE
     * mode; newInstance passes no arguments and so gives the default mode.
     */
    companion object {
        @JvmStatic
        fun newInstance(): WishlistMainFragment {
            val fragment = WishlistMainFragment()
            return fragment
        }

        fun newInstanceForProduct(productId: Long): WishlistMainFragment {
            val fragment = WishlistMainFragment()
            fragment.arguments = bundleOf("com.hbx.wishlist.productId" to productId)
            return fragment
        }

        fun newInstanceForMove(moveWish: MoveWish): WishlistMainFragment {
            val fragment = WishlistMainFragment()
            fragment.arguments = bundleOf("com.hbx.wishlist.moveWish" to moveWish)
            return fragment
        }
    }
}
