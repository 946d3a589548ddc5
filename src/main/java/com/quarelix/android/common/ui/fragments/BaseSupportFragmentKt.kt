/*
 * Creates a Bundle and runs the block on it, e.g. bundle { putInt("n", 1) }.
 */
package com.quarelix.android.common.ui.fragments

import android.os.Bundle

fun bundle(function: Bundle.() -> Unit): Bundle {
    val bundle = Bundle()

    function.invoke(bundle)

    return bundle
}
