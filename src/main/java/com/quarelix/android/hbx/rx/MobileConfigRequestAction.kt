/*
 * Event asking for the mobile config, tagged with the requesting page.
 */
package com.quarelix.android.hbx.rx

data class MobileConfigRequestAction(
    val fromPage: FromPage,
) {
    enum class FromPage {
        Default,
        MoreListFragment,
        LanguageListFragment,
        FromBagFragment,
    }
}
