package com.tallatia.hbstore.pages.productList

// Item key provider that gives no key for any item
object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
