/*
 * Suspend contract for clearing storage and reading or writing search history.
 */
package com.jaldevan.balthazar.android.core.datastore

interface DataStorage {
    suspend fun resetDataStorage()
    suspend fun getSearchHistory() : List<String>
    suspend fun setSearchHistory(oldQueries: List<String>)
}
