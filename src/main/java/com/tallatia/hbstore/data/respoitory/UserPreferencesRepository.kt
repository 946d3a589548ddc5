/*
 * Holds a Preferences DataStore delegate whose file name comes from the package name.
 */
package com.tallatia.hbstore.data.respoitory

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlin.properties.ReadOnlyProperty

class UserPreferencesRepository(context: Context) {
    private val dataStore: ReadOnlyProperty<Context, DataStore<Preferences>> = preferencesDataStore(
        name = context.preferencesName()
    )

    companion object {
        private const val TAG = "UserPreferencesRepo"
    }


}

/**
 * Appends _preferences to the package name, so package a.b yields a.b_preferences.
 */
fun Context.preferencesName(): String {
    return packageName + "_preferences"
}
