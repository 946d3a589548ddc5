/*
 * Decides event sync migration and returns false whatever eventSyncMigrationChance is passed.
 */
package com.welredor.android.internal

fun shouldMigrateEventSync(eventSyncMigrationChance: Int): Boolean {
    return false
}
