package com.tallatia.hbstore.pages.shop.models

/**
 * A list's first visible item and its scroll offset, kept so the list can reopen at the same place.
 */
data class ScrollState(
    val index: Int,
    val offset: Int
)
