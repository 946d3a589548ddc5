/*
 * Suspends while the scaffold's toolbar collapses, so call it from a coroutine.
 */
package com.tallatia.hbstore.pages.productList.view

import me.onebone.toolbar.CollapsingToolbarScaffoldState

private suspend fun collapseToolbar(state: CollapsingToolbarScaffoldState) {
    state.toolbarState.collapse()
}
