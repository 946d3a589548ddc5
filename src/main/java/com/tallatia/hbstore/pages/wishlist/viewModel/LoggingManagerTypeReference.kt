/*
 * Subclasses Kodein's TypeReference to capture LoggingManager as a generic type token.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.zensatix.commonlib.logger.LoggingManager
import org.kodein.di.TypeReference

internal class LoggingManagerTypeReference : TypeReference<LoggingManager>()
