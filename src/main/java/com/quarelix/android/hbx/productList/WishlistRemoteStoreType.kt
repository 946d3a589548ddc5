/*
 * A Kodein type token for WishlistRemoteStore, used for generic-safe lookups.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import org.kodein.di.TypeReference

class WishlistRemoteStoreType : TypeReference<WishlistRemoteStore>()
