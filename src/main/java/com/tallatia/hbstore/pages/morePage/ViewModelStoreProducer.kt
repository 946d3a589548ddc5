/*
 * Returns the view model store of a lazily resolved owner, and reads the Lazy only when it is
 * invoked.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
