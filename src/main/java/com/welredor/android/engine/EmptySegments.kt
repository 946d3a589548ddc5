/*
 * Supplies an empty segment set, the fallback when no subscription matches the user.
 */
package com.welredor.android.engine

internal class EmptySegments : () -> Set<String> {

    override fun invoke(): Set<String> = emptySet()

    companion object {

        val instance = EmptySegments()
    }
}
