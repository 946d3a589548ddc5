/*
 * Source of debug actions, delivered as a flow that emits whole lists at a time.
 */
package com.welredor.android.debug

import kotlinx.coroutines.flow.Flow

interface DebugActionProvider {
    fun getDebugActions(): Flow<List<DebugAction>>
}
