/*
 * Decides whether a log passes by matching its whole tag against one regex.
 */
package com.zensatix.commonlib.logger.tree.filter

import java.util.regex.Pattern

class TagFilter(tagRegex: String) : Filter {

    private val pattern = Pattern.compile(tagRegex)

    override fun isLoggable(
        priority: Int,
        tag: String?,
    ): Boolean {
        // A null tag is matched as an empty string, and skipLog below always returns the exact
        // opposite.
        return pattern.matcher(tag ?: "").matches()
    }

    override fun skipLog(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ): Boolean {
        return !pattern.matcher(tag ?: "").matches()
    }
}
