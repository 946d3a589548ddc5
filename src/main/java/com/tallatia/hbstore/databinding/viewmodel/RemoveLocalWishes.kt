/*
 * Resets the local-removal state: clears displayed wishes and removal flags, and leaves edit mode
 * only when clickDone is true.
 */
package com.tallatia.hbstore.databinding.viewmodel

suspend fun removeLocalWishes(model: WishesViewModel, clickDone: Boolean?) {
    model.displayedWishes.value = arrayListOf()
    model.removing.value = false
    model.setRemovingLocalWishes(false)
    clickDone?.let { shouldExit ->
        if (shouldExit) {
            model.exitEditMode()
        }
    }


}
