/*
 * Writes log lines to one file instead of logcat. Builder makes the directory and names the file
 * log.txt in it, and init prepares the file. Each log call filters, formats, adds any stack trace
 * and appends the line under a lock.
 */
package com.zensatix.commonlib.logger.tree

import android.util.Log
import com.zensatix.commonlib.logger.tree.filter.Filter
import com.zensatix.commonlib.logger.tree.filter.NoFilter
import com.zensatix.commonlib.logger.tree.formatter.Formatter
import com.zensatix.commonlib.logger.tree.formatter.LogcatFormatter
import java.io.File

/**
 * This Tree writes every message that passes the [filter], formatted by the [formatter], to [file]
 * instead of logcat. Build it with [Builder].
 *
 * @param file The file the lines are written to
 */
class FileLoggerTree private constructor(
    filter: Filter,
    formatter: Formatter,
    val file: File,
    append: Boolean,
) : FormatterLoggerTree(filter, formatter) {

    init {
        // Without append the file starts empty for this tree.
        if (!append || !file.exists()) {
            file.writeText("")
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Rejected messages cost no formatting or file access.
        if (shouldSkipLog(priority, tag, message, t)) {
            return
        }
        // A throwable adds its full stack trace and a newline after the formatted message.
        val line = formatMessage(priority, tag, message) +
            (t?.let { Log.getStackTraceString(it) + "\n" } ?: "")
        // The lock is the tree itself, so threads that share one tree append whole lines in turn;
        // another tree on the same file locks separately.
        synchronized(this) {
            file.appendText(line)
        }
    }

    /**
     * @param directory The directory the log file is created in
     */
    class Builder(private val directory: File) {
        private var filter: Filter = NoFilter.INSTANCE
        /**
         * False unless appendToFile(true) is called, so each build wipes the previous log.
         */
        private var append = false

        fun withFilter(filter: Filter) = apply { this.filter = filter }

        fun appendToFile(append: Boolean) = apply { this.append = append }

        fun build(): FileLoggerTree {
            directory.mkdirs()
            return FileLoggerTree(filter, LogcatFormatter.INSTANCE, File(directory, LOG_FILE_NAME), append)
        }
    }

    companion object {
        const val LOG_FILE_NAME = "log.txt"
    }
}
