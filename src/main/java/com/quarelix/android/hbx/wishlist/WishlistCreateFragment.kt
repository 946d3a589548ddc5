/*
 * Shows a form for creating a wishlist or, when opened in edit mode, editing a given one, and
 * hands the typed name to WishlistCreateViewModel. onAttach builds the view models before
 * onCreateView reads the fragment arguments, passes the edit flag and wishlist to the view model,
 * and binds it to the layout. The toolbar's end action submits the text field, and the fragment
 * observes the view model's LiveData to show errors on the input or close the screen. The binding
 * exists only between onCreateView and onDestroyView, and every handler that touches it assumes
 * that window.
 */
package com.quarelix.android.hbx.wishlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.hideKeyboard
import com.quarelix.android.hbx.utils.showKeyboard
import com.quarelix.android.logging.logCreateWishlist
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentWishlistCreateBinding
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishlistCreateViewModel
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R
import java.util.Locale
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class WishlistCreateFragment : BaseFragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()

    private lateinit var viewModel: WishlistCreateViewModel

    /**
     * Stays null if the fragment has no activity at attach time; the same instance is shared with
     * the layout binding and the create view model.
     */
    private var mainViewModel: MainViewModel? = null

    private var isEditList = false

    private var wishlistItem: ShopWishlist? = null

    /**
     * The companion handlers dereference this with !!, which holds because their observers are
     * tied to viewLifecycleOwner and stop before onDestroyView clears it.
     */
    private var binding: FragmentWishlistCreateBinding? = null

    companion object {
        /**
         * Both keys are always written, even with null values, so containsKey is true on read and
         * a null value falls back to false or null.
         */
        fun newInstance(isEditList: Boolean?, wishlistItem: ShopWishlist?): WishlistCreateFragment {
            return WishlistCreateFragment().apply {
                arguments = bundleOf(
                    BUNDLE_KEY_IS_EDIT to isEditList,
                    BUNDLE_KEY_WISHLIST_ITEM to wishlistItem
                )
            }
        }

        private const val BUNDLE_KEY_PREFIX = "com.hbx.wishlistCreate"

        private const val BUNDLE_KEY_IS_EDIT = "${BUNDLE_KEY_PREFIX}.isEditList"
        private const val BUNDLE_KEY_WISHLIST_ITEM = "${BUNDLE_KEY_PREFIX}.wishlistItem"

        /**
         * The handlers take the fragment explicitly and ignore null, which is the value
         * onCreateView resets each LiveData to.
         */
        private fun onErrorReceived(fragment: WishlistCreateFragment, e: Throwable?) {
            if (e == null) return

            fragment.showThrowableError(e)
        }

        private fun showNameError(fragment: WishlistCreateFragment, errorMessage: String?) {
            if (errorMessage == null) return

            fragment.binding!!.inputLayout.error = errorMessage
        }

        private fun showUnknownError(fragment: WishlistCreateFragment, isInvalid: Boolean?) {
            if (isInvalid == true) {
                fragment.binding!!.inputLayout.error = fragment.getString(R.string.unknown_error)
            }
        }

        /**
         * Only a true value acts; the list name is logged before the screen is closed.
         */
        private fun onListCreated(fragment: WishlistCreateFragment, isCreated: Boolean?) {
            if (isCreated != true) return

            logCreateWishlist(fragment.loggingManager, fragment.viewModel.listName)

            fragment.closeIfNameSaved()
        }

        private fun onListSaved(fragment: WishlistCreateFragment, isSaved: Boolean?) {
            if (isSaved != true) return

            fragment.closeIfNameSaved()
        }
    }

    /**
     * Re-checks the field's current text instead of trusting the success flag alone, and closes
     * only through MainActivity's back handling, so under any other host activity nothing happens.
     */
    private fun closeIfNameSaved() {
        val listName = binding!!.inputEditText.text.toString()
        if (viewModel.isValidListName(listName)) {
            when (activity) {
                is MainActivity -> {
                    (activity as MainActivity).onBackPressed()
                }
            }
        }
    }

    /**
     * The view model is built here because onCreateView needs it; scoping it to this fragment
     * keeps it across configuration changes.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mainViewModel = activity?.let {
            ViewModelProvider(it).get(MainViewModel::class.java)
        }

        val factory = Injection.createViewModelFactory(
            firebaseCrashlyticsHelper = firebaseCrashlyticsHelper,
            hbxNewApiClient = hbxNewApiClient
        )
        viewModel =
            ViewModelProvider(this, factory).get(WishlistCreateViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWishlistCreateBinding.inflate(inflater, container, false)

        // Missing keys leave the defaults of false and null in place.
        arguments?.let {
            if (it.containsKey(BUNDLE_KEY_IS_EDIT))
                isEditList = it.getBoolean(BUNDLE_KEY_IS_EDIT, false)

            if (it.containsKey(BUNDLE_KEY_WISHLIST_ITEM)) {
                wishlistItem = it.getSerializable(BUNDLE_KEY_WISHLIST_ITEM) as? ShopWishlist
            }
        }

        viewModel.setEditing(isEditList)
        viewModel.setWishlist(wishlistItem)

        observeViewModel()

        binding!!.wishlistCreateViewModel = viewModel
        binding!!.mainViewModel = mainViewModel
        binding!!.lifecycleOwner = this

        // LiveData redelivers its last value to new observers, so a true left in
        // createSuccessLiveData from an earlier view would close the screen at once. The observers
        // above receive nothing until the view lifecycle reaches STARTED, so these resets land
        // first.
        viewModel.message.value = null
        viewModel.error.value = null
        viewModel.validityLiveData.value = null
        viewModel.createSuccessLiveData.value = null
        viewModel.editSuccessLiveData.value = null

        return binding!!.root
    }

    private fun observeViewModel() {
        viewModel.mainViewModel = mainViewModel

        viewModel.message.observe(viewLifecycleOwner, { showNameError(this, it) })
        viewModel.error.observe(viewLifecycleOwner, { onErrorReceived(this, it) })
        viewModel.validityLiveData.observe(viewLifecycleOwner, { showUnknownError(this, it) })
        viewModel.createSuccessLiveData.observe(
            viewLifecycleOwner,
            { onListCreated(this, it) })
        viewModel.editSuccessLiveData.observe(viewLifecycleOwner, { onListSaved(this, it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reads isEditList, which onCreateView has already set from the arguments.
     */
    override fun onDataSynced() {
        toolBarViewModel.updateToolBar(
            toolBarTitle = getString(if(isEditList)R.string.edit_list else R.string.create_list),
            startCta = ToolBarCta(type = CtaType.Icon,iconId = R.drawable.ic_back),
            endCtaList = listOf(ToolBarCta(type = CtaType.Text, text = getString(R.string.done).uppercase(Locale.ROOT))),
        )
    }

    override fun onResume() {
        super.onResume()

        // The screen view is logged with fixed names and the create_list title on every resume.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "create_wishlist",
                "wishlist",
                null,
                context?.getString(R.string.create_list)
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // binding is non-null here because onStart runs after onCreateView.
        context?.let { context ->
            context.showKeyboard(binding!!.inputEditText)
        }

        viewModel.clear()
    }

    override fun onStop() {
        // Hides the keyboard while the view still exists, before the base class stops.
        context?.let { context ->
            context.hideKeyboard(binding!!.inputEditText)
        }

        super.onStop()
    }

    /**
     * The start action only goes back when the host is MainActivity; the end action is the Done
     * button.
     */
    override fun onToolBarAction(action: ToolBarCtaAction) {
        if (action == ToolBarCtaAction.ClickedStartCta){
            when (activity) {
                is MainActivity -> {
                    (activity as MainActivity).onBackPressed()
                }
            }
        }else if(action == ToolBarCtaAction.ClickedEndFirstCta){
            // Submits only while the view model reports isIdle, so taps while it is busy are
            // dropped.
            if (viewModel.isIdle) {
                val listName = binding!!.inputEditText.text.toString()
                viewModel.submitListName(listName)
            }
        }
    }
}
