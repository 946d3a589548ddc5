/*
 * A Kodein type token for WishlistLocalStore, used for generic-safe lookups.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import org.kodein.di.TypeReference

class WishlistLocalStoreType : TypeReference<WishlistLocalStore>()
