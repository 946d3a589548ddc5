/*
 * Describes each bottom navigation tab as fixed values: a string key, a title string resource,
 * drawable icons for the selected and unselected states, and a badge count. Five data subclasses
 * supply these values. Each subclass overrides badgeCount in its own constructor, so the count
 * takes part in its equals and copy. Only Bag has a helper that returns a copy with a new count.
 */
package com.tallatia.hbstore.compose.model

import androidx.annotation.StringRes
import com.zensatix.store.R

sealed class BottomNavigationBarItemModel(
    val key: String,
    @StringRes val titleResId: Int,
    val selectedIconResId: Int,
    val unSelectedIconResId: Int,
    open val badgeCount: Int = 0
) {
    data class Account(override val badgeCount: Int = 0) : BottomNavigationBarItemModel(
        key = "account",
        titleResId = R.string.account,
        selectedIconResId = R.drawable.ic_account_active,
        unSelectedIconResId = R.drawable.ic_account
    )

    data class Bag(override val badgeCount: Int = 0) : BottomNavigationBarItemModel(
        key = "bag",
        titleResId = R.string.bag,
        selectedIconResId = R.drawable.ic_bag_active,
        unSelectedIconResId = R.drawable.ic_bag
    ) {
        /**
         * Returns a new Bag instead of changing this one. Key, title and icons are unchanged
         * because they are fixed in the superclass call.
         */
        fun withBadgeCount(count: Int) = copy(badgeCount = count)
    }

    data class Home(override val badgeCount: Int = 0) : BottomNavigationBarItemModel(
        key = "home",
        titleResId = R.string.home,
        selectedIconResId = R.drawable.ic_featured,
        unSelectedIconResId = R.drawable.ic_featured_inactive
    )

    data class Search(override val badgeCount: Int = 0) : BottomNavigationBarItemModel(
        key = "search",
        titleResId = R.string.search,
        selectedIconResId = R.drawable.ic_search_active,
        unSelectedIconResId = R.drawable.ic_search_inactive
    )

    data class Wishlist(override val badgeCount: Int = 0) : BottomNavigationBarItemModel(
        key = "wishlist",
        titleResId = R.string.wishlist,
        selectedIconResId = R.drawable.ic_wishlist_tab_active,
        unSelectedIconResId = R.drawable.ic_wishlist
    )
}
