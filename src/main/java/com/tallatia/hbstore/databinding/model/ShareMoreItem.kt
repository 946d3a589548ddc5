/*
 * Pairs a wishes share option with an optional label.
 */
package com.tallatia.hbstore.databinding.model

import com.quarelix.android.hbx.wishlist.rx.WishesShareOptionAction

data class ShareMoreItem(
    val type: WishesShareOptionAction.Option,
    val label: String?
)
