/*
 * Declares a single operation for providers that can discard their stored data.
 */
package com.jaldevan.balthazar.android.core.storage

interface IDataProviderWithStorage {
    fun deleteStoredData()
}
