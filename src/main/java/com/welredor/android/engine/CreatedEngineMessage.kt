/*
 * Supplies a fixed debug log text, and the companion holds one shared instance.
 */
package com.welredor.android.engine

internal class CreatedEngineMessage : Function0<String> {

    override fun invoke(): String = "Created engine..."

    companion object {
        internal val CREATED_ENGINE_MESSAGE = CreatedEngineMessage()
    }
}
