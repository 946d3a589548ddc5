/*
 * Forwards each exception it receives to I.a, tagged as ErrorType.SettingUserProvidedScreenName,
 * through shared instance a.
 */
package com.microsoft.clarity.callbacks

import com.microsoft.clarity.models.telemetry.ErrorType

internal class D : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        I.a(e, ErrorType.SettingUserProvidedScreenName)
    }

    companion object {
        @JvmField
        val a = D()
    }
}
