/*
 * Persists search history in a Preferences DataStore as one JSON string array under a single key,
 * encoded and decoded with Moshi. Every read and write catches and logs any exception. Callers
 * then get an empty list or a silent no-op instead of a failure. A null context behaves the same
 * way.
 */
package com.jaldevan.balthazar.android.core.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.first
import timber.log.Timber

class DataStorageImpl(private val context: Context?): DataStorage {

    private val moshi: Moshi = Moshi.Builder().build()

    val jsonArrayStringAdapter: JsonAdapter<Array<String>> = moshi.adapter(Array<String>::class.java)

    override suspend fun resetDataStorage() {
        // Reset writes an empty array instead of removing the key, so later reads decode it to an
        // empty list.
        setSearchHistory(listOf())
    }

    override suspend fun getSearchHistory(): List<String> {
        return try {
            // suspend this call
            val prefData = context?.dataStore?.data?.first()
            // get specific key of type String
            val resp = prefData?.get(KEY_OLD_QUERIES) ?: return listOf()
            // Stored JSON that Moshi decodes to null also yields an empty list.
            jsonArrayStringAdapter.fromJson(resp)?.toList() ?: listOf()
        } catch (e: Exception) {
            Timber.e(e)
            listOf()
        }
    }

    override suspend fun setSearchHistory(oldQueries: List<String>) {
        try {
            context?.dataStore?.edit { preferences ->
                // store at most 10 queries
                val value = oldQueries.take(10).toTypedArray()
                preferences[KEY_OLD_QUERIES] = jsonArrayStringAdapter.toJson(value)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        /**
         * Declared once in the companion so every instance shares one DataStore for this file
         * name.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "balthazar-android")
        private val KEY_OLD_QUERIES = stringPreferencesKey("old_queries")
    }

}
