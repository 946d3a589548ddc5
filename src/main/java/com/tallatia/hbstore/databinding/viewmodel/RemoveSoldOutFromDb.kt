/*
 * Clears the sold-out removal flag, exits edit mode, then calls resetAndReload.
 */
package com.tallatia.hbstore.databinding.viewmodel

suspend fun removeSoldOutFromDb(model: WishesViewModel) {
    model.setRemovingSoldOutFromDb(false)
    model.exitEditMode()
    model.resetAndReload()
}
