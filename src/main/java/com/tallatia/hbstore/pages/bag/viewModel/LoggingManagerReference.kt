/*
 * Subclassing Kodein's TypeReference captures LoggingManager as a type token for injection.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import com.zensatix.commonlib.logger.LoggingManager

import org.kodein.di.TypeReference

class LoggingManagerReference : TypeReference<LoggingManager>()
