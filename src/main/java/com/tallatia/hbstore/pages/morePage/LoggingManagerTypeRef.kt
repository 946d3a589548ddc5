/*
 * Kodein type token that keeps the LoggingManager type despite generic erasure.
 */
package com.tallatia.hbstore.pages.morePage

import com.zensatix.commonlib.logger.LoggingManager
import org.kodein.di.TypeReference

internal class LoggingManagerTypeRef : TypeReference<LoggingManager>()
