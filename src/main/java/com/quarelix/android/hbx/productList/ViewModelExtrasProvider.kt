/*
 * Supplies CreationExtras for creating a view model. It tries three sources in order: the
 * producer's result, then the owner's default extras, then CreationExtras.Empty, so it never
 * returns null.
 */
package com.quarelix.android.hbx.productList

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        var extras: CreationExtras? = extrasProducer?.invoke()
        if (extras == null) {
            // The lazy owner is resolved only when the producer is absent or returns null.
            val owner = ownerDelegate.value
            extras =
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else null

            if (extras == null)
                extras = CreationExtras.Empty
        }

        return extras
    }
}
