/*
 * A sealed set of three main-screen actions, so a when over them can be exhaustive without an
 * else.
 */
package com.tallatia.hbstore.pages.productFilters.models

sealed class FilterMainScreenAction {
    data class OnFilterTypeSelected(val option: MainMenuOption) : FilterMainScreenAction()
    data object ApplyBtnClick : FilterMainScreenAction()
    data object CleanAllBtnClick : FilterMainScreenAction()
}
