/*
 * Defines how a log's priority, tag and message become one string.
 */
package com.zensatix.commonlib.logger.tree.formatter

interface Formatter {
    fun format(priority: Int, tag: String?, message: String): String
}
