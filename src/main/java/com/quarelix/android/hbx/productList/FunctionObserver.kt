/*
 * Adapts a plain function into a LiveData Observer that passes each changed value to it. Equality
 * and hash code follow the wrapped function, so a second observer around the same function matches
 * the first.
 */
package com.quarelix.android.hbx.productList

import androidx.lifecycle.Observer

class FunctionObserver(
    private val function: (Any?) -> Unit
): Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // observers wrapping the same function are equal
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
