/*
 * Names the kinds of tappable rows as a closed set of constants.
 */
package com.tallatia.hbstore.pages.bag.model

enum class TapRowType {
    TapGiftCard,
    TapPromoCode,
    TapHypeCoins,
    TapCountry
}
