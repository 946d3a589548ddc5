package com.quarelix.android.hbx.productList

import androidx.lifecycle.Observer

/**
 *
 * This is an adapter which translates a function object into a regular
 * observer of live data
 *
 */
internal class ObserverAdapter(private val function: (t: Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    // Two adapters wrapping the same function count as the same observer.
    override fun equals(other: Any?): Boolean =
        other is ObserverAdapter && function == other.function

    /**
     * Hashes the wrapped function so it agrees with equals.
     */
    override fun hashCode(): Int = function.hashCode()

}
