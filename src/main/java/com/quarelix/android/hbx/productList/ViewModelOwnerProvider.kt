/*
 * Wraps an owner-producing lambda as a function object, and each call runs the producer again.
 */
package com.quarelix.android.hbx.productList

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
