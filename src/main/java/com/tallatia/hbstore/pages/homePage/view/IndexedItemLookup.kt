package com.tallatia.hbstore.pages.homePage.view

internal class IndexedItemLookup(private val items: List<Any?>) {
    // Reads the item at the index but assigns no content type
    operator fun get(index: Int): Any? {
        // An index outside 0 until items.size still throws IndexOutOfBoundsException here.
        items[index]
        return null
    }
}
