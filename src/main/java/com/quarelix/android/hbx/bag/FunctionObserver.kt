/*
 * Wraps a Kotlin lambda as a LiveData Observer and passes each value to it. Equality and hash code
 * come from the wrapped function, so two wrappers around the same lambda count as one observer.
 */
package com.quarelix.android.hbx.bag

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override val functionDelegate: Function<*>
        get() {
            return function
        }

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Only observers that also expose a function delegate can be equal to this one.
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
