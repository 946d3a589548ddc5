package com.zensatix.commonlib.logger.tree

import com.zensatix.commonlib.logger.tree.filter.Filter
import com.zensatix.commonlib.logger.tree.filter.NoFilter
import timber.log.Timber

/**
 * This Tree is used to log messages in debug by calling timber's implementation of [Timber.DebugTree]
 * It is also able to filter messages which can be changed with [filter]
 *
 * @param filter The filter used to filter logs before logging it
 */
open class LoggerTree(val filter: Filter = NoFilter.INSTANCE) : Timber.DebugTree() {

    /**
     * The filter is asked for every priority and tag. Timber checks this before it builds the
     * message.
     */
    public override fun isLoggable(tag: String?, priority: Int): Boolean {
        return filter.isLoggable(priority, tag)
    }

    /**
     * Gives subclasses the filter's skipLog decision for a full message.
     */
    protected fun shouldSkipLog(priority: Int, tag: String?, message: String, t: Throwable?): Boolean {
        return filter.skipLog(priority, tag, message, t)
    }

}
