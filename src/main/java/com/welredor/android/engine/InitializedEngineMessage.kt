/*
 * Supplies a fixed debug log text for initialization, and the companion keeps one shared instance.
 */
package com.welredor.android.engine

internal class InitializedEngineMessage : Function0<String> {

    override fun invoke(): String = "Initialized engine..."

    companion object {
        internal val INITIALIZED_ENGINE_MESSAGE = InitializedEngineMessage()
    }
}
