/*
 * Wraps one Option value in a data class, so actions holding the same option compare equal.
 */
package com.quarelix.android.hbx.wishlist.rx

data class WishesShareOptionAction(val option: Option) {
    enum class Option {
        ShareList,
        EditList,
        TurnOnNotification,
        RemoveSoldOut,
        RemoveList,
        Cancel,
        HideSoldOut
    }
}
