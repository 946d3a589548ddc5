package com.zensatix.commonlib.logger.tree.filter

/**
 * Implementations pair the two checks; isLoggable gates by priority and tag, skipLog can also
 * inspect message and throwable.
 */
interface Filter {
    /**
     * Allow logs which should be processed
     */
    fun isLoggable(
        priority: Int,
        tag: String?,
    ): Boolean

    /**
     * Skip logs which should not be processed
     */
    fun skipLog(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ): Boolean
}
