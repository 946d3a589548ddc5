/*
 * Kodein TypeReference that captures the LoggingManager type for typed dependency lookup.
 */
package com.quarelix.android.hbx.productList

import com.zensatix.commonlib.logger.LoggingManager
import org.kodein.di.TypeReference

class LoggingManagerType : TypeReference<LoggingManager>()
