/*
 * Adapts a one-argument function into a LiveData Observer that passes each changed value to it.
 * Equality and hash code follow the wrapped function, so two adapters around one function count as
 * the same observer.
 */
package com.tallatia.hbstore.pages.productList

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: Function1<*, *>
) : Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?) =
        other is Observer<*> &&
                other is FunctionAdapter &&
                this.getFunctionDelegate() == other.getFunctionDelegate()


    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode() = getFunctionDelegate().hashCode()


    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (function as Function1<Any?, Any?>).invoke(value)
    }
}
