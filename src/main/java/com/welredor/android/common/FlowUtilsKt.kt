/*
 * Debug-logs each emitted list as a header line followed by one line per element, then passes the
 * list on unchanged.
 */
package com.welredor.android.common

import com.welredor.android.logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

fun <T> Flow<List<T>>.log(logger: Logger, header: String): Flow<List<T>> =
    onEach { list ->
        logger.d { "$header:" }
        list.forEach { logger.d { "$it" } }
    }
