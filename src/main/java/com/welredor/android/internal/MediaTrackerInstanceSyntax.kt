/*
 * Declares a contract for attaching and detaching MediaTracker instances on the implementing
 * object.
 */
package com.welredor.android.internal

import com.welredor.android.MediaTracker

interface MediaTrackerInstanceSyntax {

    fun attachMediaTracker(tracker: MediaTracker)

    fun detachMediaTracker(tracker: MediaTracker)
}
