/*
 * Function object that always returns the fragment it was given.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.fragment.app.Fragment

private class FragmentSelfProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
