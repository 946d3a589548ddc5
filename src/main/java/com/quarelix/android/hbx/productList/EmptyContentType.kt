/*
 * Content-type function that returns null for every item, whatever its value.
 */
package com.quarelix.android.hbx.productList

object EmptyContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
