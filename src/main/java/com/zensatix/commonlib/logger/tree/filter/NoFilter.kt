package com.zensatix.commonlib.logger.tree.filter

/**
 * Passes every log through unchanged.
 */
class NoFilter : Filter {
    override fun isLoggable(
        priority: Int,
        tag: String?,
    ): Boolean {
        // Always true since the filter does not filter anything and will always allow all
        // logs by returning true instead of excluding some
        return true
    }

    override fun skipLog(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ): Boolean {
        // Never skips, matching isLoggable always returning true.
        return false
    }

    companion object {
        /**
         * Stateless, so one shared instance serves all callers.
         */
        val INSTANCE: Filter = NoFilter()
    }
}
