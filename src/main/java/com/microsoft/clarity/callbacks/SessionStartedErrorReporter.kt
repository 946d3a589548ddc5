/*
 * Forwards each exception it receives to I.a, tagged as
 * ErrorType.SettingOnSessionStartedOrResumedCallback; companion field a holds one shared instance.
 */
package com.microsoft.clarity.callbacks

import com.microsoft.clarity.models.telemetry.ErrorType

internal class B : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        I.a(e, ErrorType.SettingOnSessionStartedOrResumedCallback)
    }

    companion object {
        @JvmField
        val a = B()
    }
}
