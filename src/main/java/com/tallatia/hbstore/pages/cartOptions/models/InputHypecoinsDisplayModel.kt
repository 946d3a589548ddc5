/*
 * Bundles the available and applied hypecoin amounts with an exchange rate and a currency string.
 */
package com.tallatia.hbstore.pages.cartOptions.models

/**
 * availableHypecoins is the only var field, so it alone can be reassigned after construction.
 */
data class InputHypecoinsDisplayModel(var availableHypecoins: Float,
                                      val appliedHypecoins: Float,
                                      val exchangeRate: Double,
                                      val currency: String)
