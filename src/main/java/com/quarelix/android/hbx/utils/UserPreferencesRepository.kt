/*
 * Declares a private Preferences DataStore delegate on Context, named from the constructor
 * context's userPreferencesDataStoreName.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

class UserPreferencesRepository(context: Context) {
    private val Context.preferencesStore by preferencesDataStore(name = context.userPreferencesDataStoreName)

    companion object {
        private const val TAG: String = "UserPreferencesRepo"
    }
}
