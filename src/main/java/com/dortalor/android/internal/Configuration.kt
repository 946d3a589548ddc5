/*
 * Groups amount limits, currency, locales and environment into one immutable value; only
 * minimumAmount and consumerLocale may be null.
 */
package com.dortalor.android.internal

import com.dortalor.android.AfterpayEnvironment

import java.math.BigDecimal
import java.util.Currency
import java.util.Locale

internal data class Configuration(
    val minimumAmount: BigDecimal?,
    val maximumAmount: BigDecimal,
    val currency: Currency,
    val locale: Locale,
    val environment: AfterpayEnvironment,
    val consumerLocale: Locale?
)
