/*
 * Wraps an untyped owner producer and casts each result to ViewModelStoreOwner, which throws if
 * the result is not one.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerProducer(private val ownerProducer: () -> Any) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
