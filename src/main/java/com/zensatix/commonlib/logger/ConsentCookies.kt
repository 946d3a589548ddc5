/*
 * Holds one logging library's consent flags for performance cookies, advertising cookies and ad
 * personalization.
 */
package com.zensatix.commonlib.logger

import com.zensatix.commonlib.logger.LoggingConstants.LogLibrary

data class ConsentCookies(
    val type: LogLibrary,
    val performanceCookiesEnable: Boolean,
    val advCookiesEnable: Boolean,
    val allowAdvPersonalization: Boolean)
