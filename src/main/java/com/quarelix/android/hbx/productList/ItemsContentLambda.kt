/*
 * Maps a list index to the content type of the item at that index by applying the given function.
 */
package com.quarelix.android.hbx.productList

class ItemsContentLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside the list makes items[index] throw IndexOutOfBoundsException.
        return contentType.invoke(items[index])
    }
}
