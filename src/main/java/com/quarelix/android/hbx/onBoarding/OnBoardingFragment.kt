/*
 * Renders one page of a pager-driven onboarding flow, picking one of four page kinds from a
 * serialized enum stored in the fragment's arguments. newInstance stores the type and the pager
 * callback, onViewCreated reads the type back, and showFragmentType sets the header, inflates that
 * page's layout into body and wires only the views that layout actually contains. On the brand
 * page, a list built from the cached config's dataSubsets lets a tap save the chosen key and
 * restart into MainActivity. onResume and login results keep the auth and notification buttons in
 * step with the current state.
 */
package com.quarelix.android.hbx.onBoarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.common.unifiedLogin.LoginSuccessObj
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.LaunchIntentHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.UserPreferencesRepository
import com.quarelix.android.hbx.utils.darkmode.getThemeMode
import com.quarelix.android.hbx.utils.darkmode.isDarkMode
import com.quarelix.android.hbx.utils.getAuthFormUrl
import com.quarelix.android.hbx.utils.loadEndpoints
import com.bumptech.glide.Glide
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.CellOnboardingItemBinding
import com.tallatia.hbstore.databinding.FragmentOnBoardingContainerBinding
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.zensatix.store.R
import org.kodein.di.generic.instance

class OnBoardingFragment : BaseFragment() {

    companion object {
        /**
         * The four page kinds. The chosen value travels through the arguments Bundle as a
         * Serializable and is cast back in onViewCreated.
         */
        enum class OnBoardingFragmentType {
            FEATURES,
            NOTIFICATION,
            HBX_PRO,
            SELECT_BRAND
        }

        private const val ARG_ON_BOARDING_FRAGMENT_TYPE = "ARG_ON_BOARDING_FRAGMENT_TYPE"

        /**
         * The type goes into arguments, so it survives the fragment being rebuilt from its Bundle.
         * The callback only lands in a field, so a rebuilt instance has none, which is why the
         * next button checks isInitialized before using it.
         */
        fun newInstance(
            fragmentType: OnBoardingFragmentType,
            callback: OnBoardingActivity.OnBoardingViewPagerCallBack
        ) = OnBoardingFragment()
            .apply {
                val bundle = Bundle().apply {
                    putSerializable(
                        ARG_ON_BOARDING_FRAGMENT_TYPE,
                        fragmentType
                    )
                }

                arguments = bundle

                setCallback(callback)
            }
    }

    /**
     * Non-null only from onCreateView until onDestroyView. getBinding and the binding!! calls
     * throw outside that window.
     */
    private var binding: FragmentOnBoardingContainerBinding? = null
    private var fragmentType: OnBoardingFragmentType? = null
    private lateinit var mCallback: OnBoardingActivity.OnBoardingViewPagerCallBack

    /**
     * Lazy because it needs an attached context. It is first read when the notification page picks
     * its icon for the theme.
     */
    private val userPreferences: UserPreferencesRepository by lazy {
        UserPreferencesRepository(requireContext())
    }

    private fun getBinding() = binding!!



    /**
     * The two row kinds the list can show. The adapter chooses which binder to call from the
     * runtime type of each row.
     */
    sealed class OnBoardingItem

    /**
     * A text-only row; the brand page shows one per config data subset.
     */
    data class OnBoardingItemBlackStroke(val title: String) : OnBoardingItem()

    data class OnBoardingItemWithIconDes(
        @DrawableRes val iconRes: Int,
        val title: String,
        val des: String,
    ) : OnBoardingItem()

    /**
     * Injected through Kodein. It supplies the data subsets behind the brand list and click
     * handler, and the auth form URLs.
     */
    private val cacheManager: MobileConfigCacheManager by instance()
    private val endpointCacheManager: CacheManager by instance()

    /**
     * FEATURES and HBX_PRO each give three fixed icon rows. SELECT_BRAND gives one stroke row per
     * cached data subset, in config order, with a null name shown as an empty string. NOTIFICATION
     * hits else and gives an empty list, as does SELECT_BRAND when nothing is cached. Row index
     * equals the subset index, which handleItemClick relies on.
     */
    private fun createItems(fragmentType: OnBoardingFragmentType): List<OnBoardingItem> = mutableListOf<OnBoardingItem>()
        .apply {
            when (fragmentType) {
                OnBoardingFragmentType.FEATURES -> {
                    add(
                        OnBoardingItemWithIconDes(
                            R.drawable.ic_onboarding_1_1,
                            getString(R.string.faster_checkout),
                            getString(R.string.payment_save_description)
                        )
                    )
                    add(
                        OnBoardingItemWithIconDes(
                            R.drawable.ic_onboarding_1_2,
                            getString(R.string.instant_tracking),
                            getString(R.string.track_package_description)
                        )
                    )
                    add(
                        OnBoardingItemWithIconDes(
                            R.drawable.ic_onboarding_1_3,
                            getString(R.string.find_size),
                            getString(R.string.find_size_description)
                        )
                    )
                }

                OnBoardingFragmentType.HBX_PRO -> {
                    add(
                        OnBoardingItemWithIconDes(
                            R.drawable.ic_onboarding_3_1,
                            getString(R.string.earn_on_every_purchase),
                            getString(R.string.seamlessly_earn_description)
                        )
                    )
                    add(
                        OnBoardingItemWithIconDes(
                            R.drawable.ic_onboarding_3_2,
                            getString(R.string.collect_level_up),
                            getString(R.string.enjoy_privileged_benefits_description)
                        )
                    )
                    add(
                        OnBoardingItemWithIconDes(
                            R.drawable.ic_onboarding_3_3,
                            getString(R.string.unlock_priority_description),
                            getString(R.string.get_early_access_description)
                        )
                    )
                }

                OnBoardingFragmentType.SELECT_BRAND -> {
                    cacheManager.getCachedConfig()?.dataSubsets?.forEach { model ->
                        addAll(
                            listOf(
                                OnBoardingItemBlackStroke(model.name ?: "")
                            )
                        )
                    }
                }
                else -> {}
            }
        }

    /**
     * Both row styles share one cell layout. Each binder shows its own wrapper and hides the
     * other, because a recycled holder may still show the previous style.
     */
    inner class OnBoardingItemViewHolder(private val viewBinding: CellOnboardingItemBinding) :
        RecyclerView.ViewHolder(viewBinding.root) {
        private fun invokeClick(function: () -> Unit, v: View) {
            function()
        }

        /**
         * Does nothing unless the row is a stroke row. The click listener covers the whole cell,
         * not just the text.
         */
        fun bindStroke(item: OnBoardingItem, onClickListener: () -> Unit) {
            if (item is OnBoardingItemBlackStroke) {
                viewBinding.strokeWrapper.visibility = View.VISIBLE
                viewBinding.iconDesWrapper.visibility = View.GONE

                itemView.setOnClickListener { v -> invokeClick(onClickListener, v) }
                viewBinding.tvStrokeText.text = item.title
            }
        }

        /**
         * Glide loads the drawable resource id straight into the icon view; the title and
         * description are plain text.
         */
        fun bindIconDes(item: OnBoardingItem) {
            if (item is OnBoardingItemWithIconDes) {
                viewBinding.strokeWrapper.visibility = View.GONE
                viewBinding.iconDesWrapper.visibility = View.VISIBLE
                Glide.with(itemView)
                    .load(item.iconRes)
                    .into(viewBinding.ivIconDes)
                viewBinding.tvIconDesTitle.text = item.title
                viewBinding.tvIconDesDes.text = item.des
            }
        }
    }

    /**
     * Stores the type first, because updateNotificationButtons checks this.fragmentType later.
     * Every view lookup after the inflate is null-safe: each page layout contains only some of
     * these views, and the missing ones are simply skipped.
     */
    private fun showFragmentType(fragmentType: OnBoardingFragmentType) {
        this.fragmentType = fragmentType
        var layoutId: Int
        when (fragmentType) {
            OnBoardingFragmentType.FEATURES -> {
                binding!!.tvHeaderTitle.text = getString(R.string.highlighted_features)
                binding!!.tvHeaderDes.text = getString(R.string.enjoy_early_access_description)
                layoutId = R.layout.fragment_onboarding_1
            }

            OnBoardingFragmentType.NOTIFICATION -> {
                binding!!.tvHeaderTitle.text = getString(R.string.stay_up_to_date)
                binding!!.tvHeaderDes.text = getString(R.string.turn_on_notifications_description)
                layoutId = R.layout.fragment_onboarding_2
            }

            OnBoardingFragmentType.HBX_PRO -> {
                binding!!.tvHeaderTitle.text = getString(R.string.join_loyalty_family)
                binding!!.tvHeaderDes.text = getString(R.string.start_earning_points_description)
                layoutId = R.layout.fragment_onboarding_3
            }

            OnBoardingFragmentType.SELECT_BRAND -> {
                binding!!.tvHeaderTitle.text = getString(R.string.lets_get_started)
                binding!!.tvHeaderDes.text = getString(R.string.choose_section_description)
                layoutId = R.layout.fragment_onboarding_4
            }
        }

        // With a null root, the page's own root layout params are dropped and body's defaults
        // apply when it is added. Each call appends another page, so this runs once per view, from
        // onViewCreated.
        getBinding().body.addView(
            LayoutInflater.from(context).inflate(
                layoutId,
                null,
                false
            )
        )

        val itemRv = getBinding().body.findViewById<RecyclerView>(R.id.recyclerView)
        itemRv?.apply {
            // A vertical list built fresh from createItems. On the notification page, if that
            // layout has a list, it stays empty.
            layoutManager = LinearLayoutManager(this@OnBoardingFragment.context, RecyclerView.VERTICAL, false)
            adapter = OnBoardingItemAdapter(item = createItems(fragmentType))
        }

        getBinding().body.findViewById<TextView>(R.id.nextButton)
            ?.setOnClickListener {
                if (::mCallback.isInitialized) {
                    mCallback.onNextClick()
                }
            }

        // Picks dark or light artwork from the theme mode that getThemeMode passes to the block.
        // The block may run after this method returns.
        getBinding().body.findViewById<ImageView>(R.id.imgNotificationIcon)
            ?.apply {
                getThemeMode(userPreferences) {
                    setImageDrawable(
                        AppCompatResources.getDrawable(
                            this@OnBoardingFragment.requireContext(),
                            if (isDarkMode(it)) {
                                R.drawable.ic_onboarding_2_dark
                            } else {
                                R.drawable.ic_onboarding_2
                            }
                        )
                    )
                }
            }

        // Asks the host to enable notifications only when the host is OnBoardingActivity. The
        // button's look is refreshed separately by updateNotificationButtons, on view creation and
        // on every resume.
        getBinding().body.findViewById<TextView>(R.id.btnEnableNotification)
            ?.apply {
                setOnClickListener {
                    if (activity is OnBoardingActivity) {
                        (activity as OnBoardingActivity).enableNotifications()
                    }
                }
            }

        // Sets auth button visibility at once, so the first frame is correct before onResume
        // repeats it.
        updateAuthButtons()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentOnBoardingContainerBinding.inflate(
            inflater,
            container,
            false
        )

        return getBinding().root
    }

    /**
     * This page ignores data sync and toolbar actions from BaseFragment.
     */
    override fun onDataSynced() {
    }

    override fun onToolBarAction(action: ToolBarCtaAction) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Update auth buttons when returning to this fragment (e.g., after login/signup)
        updateAuthButtons()
        // Reloads endpoints through the shared helper on every resume.
        loadEndpoints(hbxNewApiClient, userConfigHelper, endpointCacheManager)
        // Rechecks notification state on resume, so a change made while the fragment was paused
        // shows up.
        updateNotificationButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the type argument is missing, no page is inflated and fragmentType stays null. The
        // notification update below then does nothing.
        arguments?.let {
            if (it.containsKey(ARG_ON_BOARDING_FRAGMENT_TYPE)) {
                val type = it.getSerializable(ARG_ON_BOARDING_FRAGMENT_TYPE)
                showFragmentType(type as OnBoardingFragmentType)
            }
        }
        
        // Initialize notification button state after fragment is shown
        updateNotificationButtons()
    }

    /**
     * Only a non-empty token counts as success; a null result or an empty token is ignored. The
     * safe cast makes this a no-op under any other host.
     */
    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        
        // User now has a token, let the activity continue
        if (!loginSuccessObj?.token.isNullOrEmpty()) {
            (activity as? OnBoardingActivity)?.let {
                it.onLoginSuccess()
            }
        }
    }

    /**
     * Opens the auth web form with a slide-up enter and fade-in exit animation. It differs from
     * onLoginClick only in passing false to getAuthFormUrl, and the result comes back through
     * activityLauncher.
     */
    private fun onCreateAccountClick(view: View) {
        val options = ActivityOptionsCompat
            .makeCustomAnimation(
                requireContext(),
                R.anim.slide_up_animation,
                R.anim.fade_in_animation,
            )
        activityLauncher
            .launch(
                AuthenWebFormActivity.createIntent(
                    requireActivity(),
                    cacheManager.getAuthFormUrl(false),
                    hbxNewApiClient = hbxNewApiClient
                ),
                options
            )
    }

    /**
     * Same launch as onCreateAccountClick, but with true passed to getAuthFormUrl.
     */
    private fun onLoginClick(view: View) {
        val options = ActivityOptionsCompat
            .makeCustomAnimation(
                requireContext(),
                R.anim.slide_up_animation,
                R.anim.fade_in_animation,
            )
        activityLauncher
            .launch(
                AuthenWebFormActivity.createIntent(
                    requireActivity(),
                    cacheManager.getAuthFormUrl(true),
                    hbxNewApiClient = hbxNewApiClient
                ),
                options
            )
    }

    /**
     * Both buttons are hidden once the user is logged in and shown otherwise. Because this reruns
     * on resume, they disappear after returning signed in from the web form. Each call replaces
     * the previous click listeners.
     */
    private fun updateAuthButtons() {
        // Update auth buttons visibility based on whether user is logged in
        getBinding().body.findViewById<TextView>(R.id.btnCreateAccount)?.apply {
            visibility = if (userConfigHelper.isLoggedIn()) View.GONE else View.VISIBLE
            setOnClickListener {
                onCreateAccountClick(it)
            }
        }
        
        getBinding().body.findViewById<TextView>(R.id.btnLogin)?.apply {
            visibility = if (userConfigHelper.isLoggedIn()) View.GONE else View.VISIBLE
            setOnClickListener {
                onLoginClick(it)
            }
        }
    }

    /**
     * Acts only on the notification page. When notifications are enabled, the enable button turns
     * to the border colour with the enabled text; otherwise it keeps the primary colour and the
     * enable prompt.
     */
    private fun updateNotificationButtons() {
        // Update notification button based on whether notifications are enabled
        if (fragmentType == OnBoardingFragmentType.NOTIFICATION) {
            getBinding().body.findViewById<TextView>(R.id.btnEnableNotification)?.apply {
                val isEnabled = (activity as OnBoardingActivity).isNotificationEnabled()
                if (isEnabled) {
                    setBackgroundResource(R.color.boarder_input)
                    text = getString(R.string.notifications_enabled)
                } else {
                    setBackgroundResource(R.color.primary)
                    text = getString(R.string.enable_notifications)
                }
            }
            
            // Update nextButton to change from "Not now" to "Next" when notifications are enabled
            getBinding().body.findViewById<TextView>(R.id.nextButton)?.apply {
                val isEnabled = (activity as OnBoardingActivity).isNotificationEnabled()
                if (isEnabled) {
                    // Change to "Next"
                    setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primary))
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.background))
                    text = getString(R.string.next)
                } else {
                    // Keep as "Not now" - outlined button
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.primary))
                    setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_boarder_input_stroke_button))
                    text = getString(R.string.not_now)
                }
            }
        }
    }


    /**
     * Single view type: every cell uses the same holder, and onBindViewHolder picks the binder per
     * row.
     */
    private inner class OnBoardingItemAdapter(private val item: List<OnBoardingItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Re-reads the data subsets from the cache at click time and indexes them by the row
         * position. The stored key is then the one at that index, with a null key stored as an
         * empty string. It also records the fixed onboarding state value shown, then leaves
         * onboarding.
         */
        private fun handleItemClick(position: Int) {
            val userIntent = UserConfigHelper.instance(requireContext())
            cacheManager.getCachedConfig()?.dataSubsets?.get(position)?.let {
                userIntent.setDataSubsetKey(it.key ?: "")
                userIntent.setOnBoardingState(2154)
                openMainActivity()
            }
        }

        override fun getItemCount(): Int = item.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as OnBoardingItemViewHolder
            // Any row that is not an icon row is bound as a stroke row with a click handler. Icon
            // rows get no click handler.
            when (item[position]) {
                is OnBoardingItemWithIconDes -> vh.bindIconDes(
                    item = item[position]
                )

                else -> vh.bindStroke(
                    item = item[position]
                ) { handleItemClick(position) }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val bindingInner = CellOnboardingItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return OnBoardingItemViewHolder(bindingInner)
        }
    }

    /**
     * Carries the launch extras from the current activity's intent over through
     * LaunchIntentHelper. When that intent has no extras, no data and the app's own package, it
     * clears all posted notifications. NEW_TASK with CLEAR_TASK makes MainActivity the root, so
     * Back cannot return to onboarding. The skip extra and the zero transitions around finish
     * suppress the logo animation and any visible transition.
     */
    private fun openMainActivity() {
        //Continue with app flow
        val intent = Intent(requireContext(), MainActivity::class.java)
        LaunchIntentHelper.create(this@OnBoardingFragment.activity?.intent).transferTo(intent)
        if(this@OnBoardingFragment.activity?.intent?.extras == null && this@OnBoardingFragment.activity?.intent?.data == null && this@OnBoardingFragment.activity?.intent?.`package` == "com.zensatix.store"){
            NotificationManagerCompat.from(this@OnBoardingFragment.requireContext()).cancelAll()

        }
        intent.putExtra("com.hbx.android.skip.logo.animation", true)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
        startActivity(intent)
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
    }

    /**
     * Called only from newInstance; mCallback stays uninitialized on any instance not made there.
     */
    private fun setCallback(callback: OnBoardingActivity.OnBoardingViewPagerCallBack) {
        this.mCallback = callback
    }
}
