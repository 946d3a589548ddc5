/*
 * Shows a Compose list of the available server environments with the current base URL, and
 * switches the app to the one the user picks. A switch proceeds in order: start the activity's
 * switch state, store the chosen URL in default shared preferences, clear cached user info and
 * caches, and log out. After 1.5 seconds on the main thread, it finishes the switch, relaunches
 * the app's launcher activity in a new task and ends the process. Each later run therefore starts
 * in a fresh process.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.preference.PreferenceManager

import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.morePage.view.EnvironmentSelector

class EnvironmentListFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The UI is built entirely in Compose and returned directly as the fragment's view, with
        // no XML layout.
        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view is detached
            // from the window
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindow
            )
            setContent {
                MainTheme {
                    // Receives the full environment list and the current base URL; the trailing
                    // lambda runs with the URL of the environment the user selects.
                    EnvironmentSelector(
                        HbxMainApplication.availableEnvironments().toList(),
                        HbxMainApplication.appInstance().currentBaseUrl()
                    ){ url ->
                        (requireActivity() as MainActivity).beginEnvironmentSwitch()
                        // apply() writes the new URL asynchronously under "KEY_URL", so it
                        // persists across the process exit below.
                        PreferenceManager.getDefaultSharedPreferences(requireContext())
                            .edit()
                            .putString("KEY_URL", url)
                            .apply()
                        // Clears the stored user info and both caches so no data from the previous
                        // environment is reused.
                        UserInfoCacheManager.getInstance().setUserInfo(null)
                        CacheManager.getInstance().clearAll()
                        UserInfoCacheManager.getInstance().clearCache()
                        if (requireActivity() is MainActivity) {
                            (requireActivity() as MainActivity).logout(
                                GenericUserAction.LogoutReason.UserAction,
                                object: MainActivity.CartCallback {
                                    // The logout result is ignored; the restart below is scheduled
                                    // no matter whether logout succeeds.
                                    override fun onComplete(isSuccess: Boolean) {

                                    }
                                },
                                true
                            )
                        }

                        // Restart the app so the new environment takes effect
                        val hostActivity = requireActivity() as MainActivity
                        // Runs 1500 ms later on the main looper and does not wait for the logout
                        // callback.
                        Handler(Looper.getMainLooper()).postDelayed({
                            hostActivity.finishEnvironmentSwitch()
                            run {
                                // If the fragment has been detached by then, there is no context
                                // and nothing is relaunched, although finishEnvironmentSwitch has
                                // already run.
                                val context = this@EnvironmentListFragment.context ?: return@postDelayed
                                val packageName = context.packageName
                                if (packageName.isNullOrEmpty()) return@postDelayed
                                val pm = context.packageManager
                                // Without a launch intent for the package there is no activity to
                                // restart, so the process is left running.
                                if (pm != null && pm.getLaunchIntentForPackage(packageName) != null) {
                                    val mainIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                                    if (mainIntent != null) {
                                        mainIntent.component?.let {
                                            // makeRestartActivityTask clears the task and starts
                                            // the launcher activity as its root; exit(0) then ends
                                            // the current process, so the relaunched activity
                                            // starts in a new one.
                                            context.startActivity(Intent.makeRestartActivityTask(it))
                                            Runtime.getRuntime().exit(0)
                                        }
                                    }
                                }
                            }
                        }, 1500)
                    }
                }
            }
        }
    }
}
