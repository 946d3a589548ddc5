/*
 * Forwards each exception it receives to I.a, tagged as ErrorType.Masking.
 */
package com.microsoft.clarity.callbacks

import com.microsoft.clarity.models.telemetry.ErrorType

internal class H : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        I.a(e, ErrorType.Masking)
    }

    companion object {
        @JvmField
        val a = H()
    }
}
