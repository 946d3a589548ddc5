/*
 * Stores callback b, which may be null, as the config's customSignalsCallback when invoked.
 */
package com.microsoft.clarity.callbacks

import com.microsoft.clarity.ClarityConfig

internal class b(
    @JvmField val a: ClarityConfig,
    @JvmField val b: Function2<String, String, Unit>?
) : Function0<Unit> {
    override fun invoke() {
        a.customSignalsCallback = b
    }
}
