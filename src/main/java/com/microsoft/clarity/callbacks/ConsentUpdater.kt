/*
 * Builds an API-sourced ConsentStatus from flags a and b and, holding the I.p monitor, passes it
 * with s(tracker) to tracker.b.a when I.a_4 is set, otherwise stores it in I.o.
 */
package com.microsoft.clarity.callbacks

import com.microsoft.clarity.i.s
import com.microsoft.clarity.models.ConsentSource
import com.microsoft.clarity.models.ConsentStatus

internal class e(@JvmField val a: Boolean, @JvmField val b: Boolean) :
    Function0<Unit> {
    init {
        I.a_4
    }

    override fun invoke() {
        val status = ConsentStatus(ConsentSource.API, a, b)
        synchronized(I.p) {
            val tracker = I.a_4
            if (tracker != null) {
                tracker.b.a(status, s(tracker))
            } else {
                I.o = status
            }
        }
    }
}
