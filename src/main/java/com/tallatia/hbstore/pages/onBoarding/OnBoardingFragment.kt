/*
 * Shows one page of an onboarding pager, picked by an enum that newInstance stores in the
 * arguments. onViewCreated reads that type, and setupFragmentType sets the header text, inflates
 * the page layout into the container and wires whichever list, buttons and icon that layout turns
 * out to hold. The list rows come from buildItems through the inner adapter; tapping a brand row
 * saves the chosen store, starts a background refresh and restarts MainActivity. onResume
 * re-checks the account buttons against the stored JWT and the notification buttons against the
 * host activity's notification state. The pager callback is set straight on the instance, not kept
 * in the arguments.
 */
package com.tallatia.hbstore.pages.onBoarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.bumptech.glide.Glide
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.data.respoitory.RecommendationRepository
import com.tallatia.hbstore.data.respoitory.UserPreferencesRepository
import com.tallatia.hbstore.databinding.CellOnboardingItemBinding
import com.tallatia.hbstore.databinding.FragmentOnBoardingContainerBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.LaunchIntentHelper
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.darkMode.emitLightMode
import com.tallatia.hbstore.utils.darkMode.isDarkMode
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.tallatia.hbstore.utils.setVisible
import com.zensatix.store.R
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

class OnBoardingFragment : BaseFragment() {
    // region - private member
    private val cacheManager : MobileConfigCacheManager by instance()
    /**
     * Injected through Kodein; used only to refresh trending brands after a brand row is tapped.
     */
    private val recommendationRepository : RecommendationRepository by instance()
    /**
     * Non-null view of binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    private val requireBinding: FragmentOnBoardingContainerBinding
        get() = binding!!

    /**
     * Assigned by newInstance; every call on it is null-safe, so without it the next button does
     * nothing.
     */
    private var viewPagerCallback: OnBoardingActivity.OnBoardingViewPagerCallBack? = null
    private var binding: FragmentOnBoardingContainerBinding? = null
    /**
     * Recorded by setupFragmentType so updateNotificationButtons can act on the NOTIFICATION page
     * alone; stays null when no type argument was supplied.
     */
    private var fragmentType: Companion.OnBoardingFragmentType? = null
    /**
     * Lazy because requireContext only works once the fragment is attached; it is first read
     * inside setupFragmentType.
     */
    private val userPreferencesRepository by lazy { UserPreferencesRepository(requireContext()) }
    /**
     * Builds the rows for a page's list. FEATURES and HBX_PRO each give three fixed icon rows,
     * NOTIFICATION falls to the empty else branch, and SELECT_BRAND gives one text row per cached
     * data subset.
     */
    private fun buildItems(type: OnBoardingFragmentType): List<OnBoardingItem> {
        val items = mutableListOf<OnBoardingItem>()
        when (type) {
            OnBoardingFragmentType.FEATURES -> {
                items.add(
                    OnBoardingItemWithIconDes(
                    R.drawable.ic_onboarding_1_1,
                    getString(R.string.faster_checkout),
                    getString(R.string.payment_save_description),
                    )
                )
                items.add(
                    OnBoardingItemWithIconDes(
                    R.drawable.ic_onboarding_1_2,
                    getString(R.string.instant_tracking),
                    getString(R.string.track_package_description),
                    )
                )
                items.add(
                    OnBoardingItemWithIconDes(
                    R.drawable.ic_onboarding_1_3,
                    getString(R.string.find_size),
                    getString(R.string.find_size_description),
                    )
                )
            }
            OnBoardingFragmentType.HBX_PRO -> {
                items.add(
                    OnBoardingItemWithIconDes(
                    R.drawable.ic_onboarding_3_1,
                    getString(R.string.earn_on_every_purchase),
                    getString(R.string.seamlessly_earn_description),
                    )
                )
                items.add(
                    OnBoardingItemWithIconDes(
                    R.drawable.ic_onboarding_3_2,
                    getString(R.string.collect_level_up),
                    getString(R.string.enjoy_privileged_benefits_description),
                    )
                )
                items.add(
                    OnBoardingItemWithIconDes(
                    R.drawable.ic_onboarding_3_3,
                    getString(R.string.unlock_priority_description),
                    getString(R.string.get_early_access_description),
                    )
                )
            }
            OnBoardingFragmentType.SELECT_BRAND -> {
                // Rows follow the cached subset order one to one, so row index n later maps back
                // to subset n on click. With no cached config the list is empty, and a null name
                // shows as an empty title.
                cacheManager.getCachedConfig()?.dataSubsets?.forEach {
                    items.add(OnBoardingItemBlackStroke(
                        it.name ?: ""
                    ))
                }
            }
            else -> {}
        }
        return items
    }
    /**
     * Common base for the two row kinds; the adapter picks a bind method from the runtime type.
     */
    abstract class OnBoardingItem
    data class OnBoardingItemWithIconDes(val iconRes: Int, val title: String, val des: String) : OnBoardingItem()
    data class OnBoardingItemBlackStroke(val title: String) : OnBoardingItem()

    // region - setup private member
    private fun setupFragmentType(type: Companion.OnBoardingFragmentType) {
        fragmentType = type
        /**
         * Exhaustive over the four enum values; each branch sets the header texts as a side effect
         * and yields the page layout.
         */
        val layoutId = when (type) {
            OnBoardingFragmentType.FEATURES -> {
                requireBinding.titleText.text = getString(R.string.highlighted_features)
                requireBinding.subTitleText.text = getString(R.string.enjoy_early_access_description)
                R.layout.fragment_onboarding_1
            }
            OnBoardingFragmentType.NOTIFICATION -> {
                requireBinding.titleText.text = getString(R.string.stay_up_to_date)
                requireBinding.subTitleText.text = getString(R.string.turn_on_notifications_description)
                R.layout.fragment_onboarding_2
            }
            OnBoardingFragmentType.HBX_PRO -> {
                requireBinding.titleText.text = getString(R.string.join_loyalty_family)
                requireBinding.subTitleText.text = getString(R.string.start_earning_points_description)
                R.layout.fragment_onboarding_3
            }
            OnBoardingFragmentType.SELECT_BRAND -> {
                requireBinding.titleText.text = getString(R.string.lets_get_started)
                requireBinding.subTitleText.text = getString(R.string.choose_section_description)
                R.layout.fragment_onboarding_4
            }
        }
        val inflater = LayoutInflater.from(context)
        /**
         * Inflated with no parent and then added by hand; with a null root, LayoutInflater drops
         * the layout params declared on the page root.
         */
        val inflatedView = inflater.inflate(layoutId, null, false)
        requireBinding.container.addView(inflatedView)
        /**
         * All lookups below are null-safe, so any view missing from the inflated page is simply
         * skipped.
         */
        val recyclerView = requireBinding.container.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = OnBoardingItemAdapter(buildItems(type))
        }
        val nextButton = requireBinding.container.findViewById<TextView>(R.id.nextButton)
        nextButton?.setOnClickListener {
            viewPagerCallback?.onNextPage()
        }
        val imgNotificationIcon = requireBinding.container.findViewById<ImageView>(R.id.imgNotificationIcon)
        imgNotificationIcon?.apply {
            // Dark mode picks the _dark icon, otherwise the light one, using each mode that
            // emitLightMode delivers.
            userPreferencesRepository.emitLightMode {  mode ->
                val iconRes = if (mode.isDarkMode()) {
                    R.drawable.ic_onboarding_2_dark
                } else {
                    R.drawable.ic_onboarding_2
                }
                // Names the fragment explicitly because inside apply the receiver is the
                // ImageView.
                val drawableIcon = AppCompatResources.getDrawable(this@OnBoardingFragment.requireContext(),iconRes)
                imgNotificationIcon.setImageDrawable(drawableIcon)
            }
        }

        val btnEnableNotification = requireBinding.container.findViewById<TextView>(R.id.btnEnableNotification)
        /**
         * Passed to the host only when it is an OnBoardingActivity; otherwise the tap is ignored.
         */
        btnEnableNotification?.setOnClickListener {
            (activity as? OnBoardingActivity)?.onEnableNotificationClicked()
        }

        /**
         * Also called from onResume, so a login finished elsewhere hides these buttons on return.
         */
        updateAccountButtons()
    }

    /**
     * Both buttons are hidden while a JWT exists. Create-account opens the auth form with false
     * and login with true.
     */
    private fun updateAccountButtons() {
        val btnCreateAccount = requireBinding.container.findViewById<TextView>(R.id.btnCreateAccount)
        btnCreateAccount?.visibility = if (userConfigHelper.hasJwt()) View.GONE else View.VISIBLE
        btnCreateAccount?.setOnClickListener { launchAuthWebForm(false) }

        val btnLogin = requireBinding.container.findViewById<TextView>(R.id.btnLogin)
        btnLogin?.visibility = if (userConfigHelper.hasJwt()) View.GONE else View.VISIBLE
        btnLogin?.setOnClickListener { launchAuthWebForm(true) }
    }

    /**
     * Runs on view creation and on every resume, so a notification state changed while paused
     * shows on return. Enabled: the enable button is hidden and relabelled, and next becomes a
     * filled "next". Disabled: the enable button shows and next becomes a grey-outlined "not now".
     */
    private fun updateNotificationButtons() {
        if (fragmentType == OnBoardingFragmentType.NOTIFICATION) {
            requireBinding.container.findViewById<TextView>(R.id.btnEnableNotification)?.apply {
                // Needs the host to be OnBoardingActivity; unlike the other host calls here, this
                // cast is unchecked.
                if ((activity as OnBoardingActivity).isNotificationEnabled()) {
                    setVisible(false)
                    text = getString(R.string.notifications_enabled)
                } else {
                    setVisible(true)
                    text = getString(R.string.enable_notifications)
                }
            }
            requireBinding.container.findViewById<TextView>(R.id.nextButton)?.apply {
                if ((activity as OnBoardingActivity).isNotificationEnabled()) {
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.btn_bg_full_black)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.background))
                    text = getString(R.string.next)
                } else {
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.secondary))
                    background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_grey_stroke_round_button)
                    text = getString(R.string.not_now)
                }
            }
        }
    }
    // endregion

    private inner class OnBoardingItemAdapter(private var items: List<OnBoardingItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Every row uses the same cell; the bind call decides which half of it is visible.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = CellOnboardingItemBinding.inflate(inflater, parent, false)
            return OnBoardingItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val holder = (holder as OnBoardingItemViewHolder)
            // Icon rows get only a bind, and any other row is bound as a tappable brand row.
            if (items[position] is OnBoardingItemWithIconDes) {
                holder.bindIconDes(items[position])
            } else {
                // The listener reads the subset at the position captured at bind time, which
                // relies on buildItems having made one row per cached subset in the same order.
                holder.bindBlackStroke(items[position], onClickListener = {
                    val config = requireContext().let { UserConfigHelper.create(it) }

                    cacheManager.getCachedConfig()?.dataSubsets?.get(position)?.let { item ->
                        config.setStore(item.store ?: "")
                        // Saves a fixed constant as the last-updated build next to the chosen
                        // store.
                        config.setStoreLastUpdatedBuild(2180L)

                        // Started on the application's scope and not awaited, so the relaunch
                        // below goes ahead at once and does not wait for the refresh.
                        HbxMainApplication.instance.appScope.launch {
                            recommendationRepository.refreshTrendingBrands() // background data refresh
                        }

                        relaunchMainActivity()
                    }

                })
            }
        }
    }

    /**
     * Binds one cell, showing either the button half or the icon-and-description half.
     */
    inner class OnBoardingItemViewHolder(private val binding: CellOnboardingItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Does nothing for an item of the other kind, leaving the cell as it was.
         */
        fun bindBlackStroke(item: OnBoardingItem, onClickListener : () -> Unit) {
            if (item is OnBoardingItemBlackStroke) {
                binding.buttonLayout.visibility = View.VISIBLE
                binding.descriptionLayout.visibility = View.GONE
                itemView.setOnClickListener {onClickListener.invoke()}
                binding.buttonTitleText.text = item.title
            }
        }


        fun bindIconDes(item: OnBoardingItem) {
            if (item is OnBoardingItemWithIconDes) {
                binding.buttonLayout.visibility = View.GONE
                binding.descriptionLayout.visibility = View.VISIBLE
                // Glide loads the drawable resource id straight into the icon view.
                Glide.with(itemView).load(item.iconRes).into(binding.iconImage)
                binding.titleText.text = item.title
                binding.descriptionText.text = item.des
            }
        }
    }

    companion object {

        enum class OnBoardingFragmentType {
            FEATURES,
            NOTIFICATION,
            HBX_PRO,
            SELECT_BRAND
        }

        /**
         * The type goes into the arguments, but the callback is only set on this instance.
         */
        fun newInstance(fragmentType: OnBoardingFragmentType, callback: OnBoardingActivity.OnBoardingViewPagerCallBack): OnBoardingFragment {
            val fragment = OnBoardingFragment()
            val args = Bundle().apply {
                putSerializable("ARG_ON_BOARDING_FRAGMENT_TYPE", fragmentType)
            }

            fragment.arguments = args
            fragment.viewPagerCallback = callback
            return fragment
        }
    }


    /**
     * A null result does neither step. A mobile-config reload is asked for only when flagged, and
     * login success is reported only for a non-empty token.
     */
    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        if (loginSuccessObj?.needToLoadMobileConfig == true) {
            (activity as? OnBoardingActivity)?.viewModel?.loadMobileConfig()
        }

        if (!loginSuccessObj?.token.isNullOrEmpty()) {
            (activity as? OnBoardingActivity)?.onLoginSuccess()
        }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
    }

    override fun onFragmentResumed() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the container attaches the returned root.
        binding = FragmentOnBoardingContainerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no views after they are destroyed; requireBinding throws
        // from here on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        updateAccountButtons()
        updateNotificationButtons()
    }
    /**
     * Without the type argument nothing is inflated and fragmentType stays null, so the
     * notification update below does nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = this.arguments
        if (args?.containsKey("ARG_ON_BOARDING_FRAGMENT_TYPE") == true) {
            val type = args.getSerializable("ARG_ON_BOARDING_FRAGMENT_TYPE") as OnBoardingFragmentType

            setupFragmentType(type)
        }


        updateNotificationButtons()
    }

    /**
     * Builds the MainActivity intent, copies notification extras from the current launch intent
     * through LaunchIntentHelper, starts it in a cleared task and finishes this activity.
     */
    private fun relaunchMainActivity() {
        val mainIntent = Intent(requireContext(), MainActivity::class.java)
        LaunchIntentHelper.Factory
            .create(activity?.intent)
            .applyNotificationExtras(mainIntent)

        activity?.intent?.extras ?: activity?.intent?.data ?: activity?.intent?.`package`.let {
            if ("com.zensatix.store" == it) {
                NotificationManagerCompat.from(requireContext()).cancelAll()
            }
        }

        // NEW_TASK with CLEAR_TASK makes the new MainActivity the root of a fresh task, so
        // onboarding is not left in the back stack.
        mainIntent.flags =  (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(mainIntent)
        activity?.finish()
    }
}
