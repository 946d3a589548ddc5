/*
 * Returns the same fixed message text for any input string; the argument is ignored.
 */
package com.welredor.android.engine

internal class FetchedSegmentsMessage : (String) -> String {

    override fun invoke(p1: String) = "Fetched segment information"

    companion object {

        val instance = FetchedSegmentsMessage()
    }
}
