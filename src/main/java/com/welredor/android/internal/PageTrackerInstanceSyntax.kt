/*
 * Declares a contract for attaching and detaching PageTracker instances on the implementing
 * object.
 */
package com.welredor.android.internal

import com.welredor.android.PageTracker

interface PageTrackerInstanceSyntax {

    fun attachPageTracker(tracker: PageTracker)

    fun detachPageTracker(tracker: PageTracker)
}
