/*
 * Runs the onboarding pager: a ViewPager2 over pages, one OnBoardingFragment each, with a
 * TabLayout kept in step. Pages don't move the pager themselves; each gets pageCallback. They also
 * call into this activity for the notification check, the permission request and login success,
 * and each of these may advance one page.
 */
package com.tallatia.hbstore.pages.onBoarding

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.tallatia.hbstore.databinding.ActivityOnBoardingBinding
import com.tallatia.hbstore.pages.onBoarding.OnBoardingFragment.Companion.OnBoardingFragmentType
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.utils.base.MainViewModel
import com.tallatia.hbstore.utils.isNotificationPermissionGranted
import com.tallatia.hbstore.utils.openNotificationSettingsWithFallback

/**
 * First-run flow, also opened when the stored store no longer matches the mobile config: one page
 * per OnBoardingFragmentType. Choosing a store on the last page records it and relaunches
 * MainActivity (OnBoardingFragment.relaunchMainActivity).
 */
class OnBoardingActivity : BaseActivity() {

    interface OnBoardingViewPagerCallBack {
        fun onNextPage()
    }

    private lateinit var binding: ActivityOnBoardingBinding

    lateinit var viewModel: MainViewModel

    /**
     * This order is the page order. The pager's item count and each page's type are both read from
     * this list.
     */
    private val pages = listOf(
        OnBoardingFragmentType.FEATURES,
        OnBoardingFragmentType.NOTIFICATION,
        OnBoardingFragmentType.HBX_PRO,
        OnBoardingFragmentType.SELECT_BRAND
    )

    private val pageCallback = object : OnBoardingViewPagerCallBack {
        override fun onNextPage() {
            // Advances one page and stops at the last index, so a call on the final page does
            // nothing.
            val next = binding.viewPager.currentItem + 1
            if (next < pages.size) {
                binding.viewPager.currentItem = next
            }
        }
    }

    // The page re-reads the permission in its onResume, which runs after this dialog closes.
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, MainViewModel.factory)[MainViewModel::class.java]

        binding = ActivityOnBoardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size

            override fun createFragment(position: Int): Fragment =
                OnBoardingFragment.newInstance(pages[position], pageCallback)
        }
        // The empty configure lambda leaves the tabs without text or icons. attach() keeps tab
        // selection and pager position in step.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ -> }.attach()
    }

    fun isNotificationEnabled(): Boolean = isNotificationPermissionGranted()

    fun onEnableNotificationClicked() {
        when {
            // Permission already granted: go straight to the next page.
            isNotificationEnabled() -> pageCallback.onNextPage()
            // Only Android 13+ has the runtime POST_NOTIFICATIONS permission. Earlier versions
            // have nothing to request, so the user is sent to system settings instead.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                // Asked here, so MainActivity does not ask a second time.
                userConfigHelper.setCheckedNotificationFor13(true)
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            else -> openNotificationSettingsWithFallback()
        }
    }

    /**
     * Advances one page after login, as the notification page does when permission is already
     * granted.
     */
    fun onLoginSuccess() {
        pageCallback.onNextPage()
    }
}
