package com.zensatix.commonlib.logger.tree

import com.zensatix.commonlib.logger.tree.filter.Filter
import com.zensatix.commonlib.logger.tree.filter.NoFilter
import com.zensatix.commonlib.logger.tree.formatter.Formatter
import com.zensatix.commonlib.logger.tree.formatter.LogcatFormatter

/**
 * This Tree takes a [formatter] and formats every log message with it before passing it back to Timber which will then
 * log the message in debug by default.
 * It also utilizes the given [filter] in [LoggerTree] parent
 *
 * @param filter The filter used by [LoggerTree] to filter messages
 * @param formatter The formatter used to format a message
 */
open class FormatterLoggerTree(
    filter: Filter = NoFilter.INSTANCE,
    val formatter: Formatter = LogcatFormatter.INSTANCE,
) : LoggerTree(filter) {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The parent and Timber receive the formatted text, not the raw message.
        super.log(priority, tag, formatMessage(priority, tag, message), t)
    }

    /**
     * Subclasses that override log can reuse the same formatting.
     */
    protected fun formatMessage(priority: Int, tag: String?, message: String): String {
        return formatter.format(priority, tag, message)
    }

}
