/*
 * Tracks the screen's pixel size and a phone/tablet classification for fragments, and provides a
 * guarded way to navigate to another fragment. updateDeviceInfo runs first in onViewCreated and
 * again on each configuration change. It fills screenSize, then isTablet, then deviceMode, because
 * computeDeviceMode reads both earlier values. isActive gates navigateTo so that no transaction is
 * committed while the host is finishing or the state is saved.
 */
package com.quarelix.android.common.ui.fragments

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.a101medialab.android.common.ui.R

/**
 * Base class for support fragments.
 */
open class BaseSupportFragment : Fragment() {
    companion object

    protected enum class DeviceMode {
        Phone, Tablet, Tablet_1080, Tablet_1920
    }

    private var isTablet: Boolean = false

    private var screenSize: Point = Point()

    private var deviceMode: DeviceMode = DeviceMode.Phone

    val isActive: Boolean
        get() {
            val activity = this.activity

            // True only when every check passes; for example, a fragment that is added but hidden
            // still reports false.
            return (activity != null) && !activity.isFinishing &&
                    !activity.isDestroyed &&
                    isAdded &&
                    !isStateSaved &&
                    !isRemoving &&
                    isVisible
        }

    protected fun updateDeviceInfo() {
        updateScreenSize()

        // Must be set before the next line, since computeDeviceMode reads isTablet.
        isTablet = isLargeScreen()
        deviceMode = computeDeviceMode()
    }

    protected fun updateScreenSize() {
        // With no host activity the previous size stays, which is (0, 0) before any update.
        val activity = this.activity ?: return

        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Writes the display size in pixels into the existing Point, so x changes with
        // orientation.
        windowManager.defaultDisplay.getSize(screenSize)
    }

    protected fun computeDeviceMode(): DeviceMode {
        // Width decides only among tablet modes, so a non-large screen is Phone at any width; for
        // example, a tablet 1200 wide gives Tablet_1080, and one 800 wide gives Tablet.
        return if (isTablet) {
            when {
                screenSize.x >= 1920 -> DeviceMode.Tablet_1920

                screenSize.x >= 1080 -> DeviceMode.Tablet_1080

                else -> DeviceMode.Tablet
            }
        } else {
            DeviceMode.Phone
        }
    }

    protected fun isLargeScreen(): Boolean {
        // Masks out the size bits of screenLayout; only LARGE and XLARGE count, so SMALL, NORMAL
        // or UNDEFINED give false.
        val sizeClass = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        return sizeClass == Configuration.SCREENLAYOUT_SIZE_LARGE || sizeClass == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    open fun navigateTo(fragment: Fragment) {
        if (!isActive)
            return

        // Replaces the content of the container holding this fragment, tagged by the new
        // fragment's class name; the back stack entry lets Back restore this fragment with the pop
        // animations.
        parentFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.fade_out, R.anim.slide_in_from_left, R.anim.fade_out)
                .replace(id, fragment, fragment.javaClass.simpleName)
                .addToBackStack(null)
                .commit()
    }

    open fun refreshDeviceInfo() {
        // Reading resources on a fragment that is not attached throws, so the refresh is skipped.
        if (!isAdded)
            return

        updateDeviceInfo()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        refreshDeviceInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateDeviceInfo()
    }
}
