/*
 * Subclasses Kodein's TypeReference to capture the LoggingManager type for dependency lookups.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import com.zensatix.commonlib.logger.LoggingManager
import org.kodein.di.TypeReference

class LoggingManagerRef : TypeReference<LoggingManager>()
