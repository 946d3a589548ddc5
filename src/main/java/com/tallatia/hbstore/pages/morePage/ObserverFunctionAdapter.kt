package com.tallatia.hbstore.pages.morePage

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * An [androidx.lifecycle.Observer] which forwards every value to [function].
 * Two adapters are equal when they wrap the same function.
 */
private class ObserverFunctionAdapter<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality ignores the concrete class, so any Observer and FunctionAdapter wrapping the same
     * function matches, letting removeObserver find the observer registered earlier.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the delegate so equal adapters share a hash code.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) = function(value)
}
