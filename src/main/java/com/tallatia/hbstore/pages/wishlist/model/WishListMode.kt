/*
 * Three fixed wishlist modes, in ordinal order NORMAL, MOVE, ADD.
 */
package com.tallatia.hbstore.pages.wishlist.model

enum class WishListMode {
    NORMAL,
    MOVE,
    ADD
}
