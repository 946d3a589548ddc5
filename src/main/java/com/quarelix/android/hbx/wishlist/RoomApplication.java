/*
 * Interface for an object that supplies the WishlistLocalStore.
 */
package com.quarelix.android.hbx.wishlist;

public interface RoomApplication {
    WishlistLocalStore getWishlistStore();
}
