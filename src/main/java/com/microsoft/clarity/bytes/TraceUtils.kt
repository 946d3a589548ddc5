package com.microsoft.clarity.bytes

import android.os.Trace
import com.microsoft.clarity.comparators.TraceListener

/**
 * Utility for dispatching code blocks to be tracked in system trace sections.
 */
object TraceUtils {
    /**
     * Executes the provided code block and tracks execution time using Trace.
     *
     * The code is wrapped in a Trace section, ensuring that the execution time is recorded.
     *
     * @param name A label used to categorize the trace section.
     * @param trace An optional listener to receive the measured execution time.
     * @param block The code block to execute.
     * @return The result of the executed code block.
     */
    inline fun <T> measure(
        name: String,
        trace: TraceListener? = null,
        block: () -> T,
    ): T {
        // beginSection runs inside the try, so endSection in finally also runs if the block
        // throws; in that case the listener is not called.
        try {
            // Start the system trace section.
            Trace.beginSection(name)

            // Record the start time in milliseconds.
            val start = System.currentTimeMillis()

            // Execute the provided block of code.
            val result = block()

            // Record the end time in milliseconds.
            val duration = System.currentTimeMillis() - start

            // Notify the trace listener of the duration.
            trace?.record(name, duration)

            // Return the result of the block.
            return result
        } finally {
            // End the system trace section.
            Trace.endSection()
        }
    }
}
