/*
 * Edits preferences by running action on a mutable copy of the current data and storing that copy.
 */
package datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun DataStore<Preferences>.edit(action: suspend MutablePreferences.() -> Unit) =
    updateData { it.toMutablePreferences().apply { action() } }
