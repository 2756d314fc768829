/*
 * Redeclares the inherited onSuccess callback for a response of type T.
 */
package com.jaldevan.balthazar.android.core.network

interface SynchronizationDataNetworkCallback<T>: DataNetworkCallback<T> {
    override fun onSuccess(response: T)
}
