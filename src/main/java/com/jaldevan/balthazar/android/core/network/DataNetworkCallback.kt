/*
 * Adds to NetworkCallback a separate callback for the not-modified outcome.
 */
package com.jaldevan.balthazar.android.core.network

interface DataNetworkCallback<T> : NetworkCallback<T> {
    fun onContentNotModified()
}
