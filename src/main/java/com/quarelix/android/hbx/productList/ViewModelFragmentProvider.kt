/*
 * A function object that always returns the fragment it was built with.
 */
package com.quarelix.android.hbx.productList

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
