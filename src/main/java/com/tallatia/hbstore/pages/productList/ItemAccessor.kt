package com.tallatia.hbstore.pages.productList

// Applies the function to the list item at the given index
class ItemAccessor(
    private val function: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = function(list[index])
}
