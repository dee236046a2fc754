/*
 * Wraps another preferences DataStore, passing data through unchanged and freezing each
 * transformed result before the delegate stores it. The cast needs transform to return
 * MutablePreferences, and the suppression lets the code call freeze().
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

class DelegatingDataStore(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {
    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences =
        delegate.updateData { t -> transform(t).apply { (this as MutablePreferences).freeze() } }

    override val data: Flow<Preferences> get() = delegate.data
}
