/*
 * Sealed set of toolbar events, so a when over it can be exhaustive; four events carry no data and
 * two carry a string.
 */
package com.tallatia.hbstore.compose.viewModel

sealed class ToolBarCtaAction {
    data object ClickedStartCta : ToolBarCtaAction()
    data object ClickedEndFirstCta : ToolBarCtaAction()
    data object ClickedEndSecondCta : ToolBarCtaAction()
    data object OnCenterContainerInsufficient : ToolBarCtaAction()
    /**
     * Carries the text of the chosen list entry.
     */
    data class ClickedStartCtaList(val text:String) : ToolBarCtaAction()

    data class SectionChanged(val name:String) : ToolBarCtaAction()

}
