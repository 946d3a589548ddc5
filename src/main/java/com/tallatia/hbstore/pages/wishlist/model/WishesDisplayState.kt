/*
 * Holds the wishlist screen's UI state in Compose snapshot state, so any write to these properties
 * recomposes the composables that read them. Nothing here links one field to another; whatever
 * owns this object keeps them consistent.
 */
package com.tallatia.hbstore.pages.wishlist.model

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.pages.productList.models.AddedToBagDisplayObject

class WishesDisplayState {
    var reloadsFromRemote by mutableStateOf(false)
    var isSyncing by mutableStateOf(false)
    var isBusy by mutableStateOf(false)
    /**
     * Typed as read-only State but declared var, so the owner replaces the whole State object
     * rather than writing a value into it.
     */
    var wishes: State<List<WishesDisplayObject>> = mutableStateOf(listOf())
    var isRemoving by mutableStateOf(false)
    var selectedProductId by mutableLongStateOf(0L)

    var isEmptyState: State<Boolean> = mutableStateOf(false)
    var isRemoteList by mutableStateOf(true)
    var hasMorePages by mutableStateOf(false)
    var isSoldOutVisible by mutableStateOf(true)
    /**
     * The reference never changes; in-place adds and removes on this snapshot list are what
     * trigger recomposition.
     */
    val linkContainers: SnapshotStateList<LinkContainer> = mutableStateListOf<LinkContainer>()

    var activeSortName by mutableStateOf("")
    var isSortingSheetShown by mutableStateOf(false)

    var isMoreOptionsShown by mutableStateOf(false)

    var selectedWish by  mutableStateOf<WishesDisplayObject?>(null)

    var addedToBagObject by mutableStateOf<AddedToBagDisplayObject?>(null)
}
