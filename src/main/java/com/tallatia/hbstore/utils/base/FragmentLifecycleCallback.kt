/*
 * Turns the fragment manager's per-fragment callbacks into Lifecycle.Event values for each
 * BaseFragment. Only created, started, resumed, paused, stopped and destroyed are forwarded, in
 * the order the fragment manager reports them. View and attach callbacks are not overridden, so no
 * event reaches a fragment for them.
 */
package com.tallatia.hbstore.utils.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

/**
 * Registered by MainActivity on its fragment manager (recursively), so every BaseFragment gets its
 * lifecycle changes through onLifecycleEvent.
 */
class FragmentLifecycleCallback : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * A fragment that is not a BaseFragment fails the safe cast and gets nothing, without error.
     */
    private fun dispatch(fragment: Fragment, event: Lifecycle.Event) {
        (fragment as? BaseFragment)?.onLifecycleEvent(event)
    }

    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) =
        dispatch(f, Lifecycle.Event.ON_CREATE)

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) =
        dispatch(f, Lifecycle.Event.ON_START)

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) =
        dispatch(f, Lifecycle.Event.ON_RESUME)

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) =
        dispatch(f, Lifecycle.Event.ON_PAUSE)

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) =
        dispatch(f, Lifecycle.Event.ON_STOP)

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) =
        dispatch(f, Lifecycle.Event.ON_DESTROY)
}
