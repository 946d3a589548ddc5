/*
 * Marker type that lets the debug records here share one list and filter.
 */
package com.welredor.android.debug

interface DebugAction
