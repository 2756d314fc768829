/*
 * Receives a call's outcome as a typed success or an Error, plus an optional response-time notice.
 */
package com.jaldevan.balthazar.android.core.network

import com.jaldevan.balthazar.android.core.model.error.Error

interface NetworkCallback<in T> {
    fun onSuccess(response: T)

    fun onError(error: Error)

    /**
     * Its body is empty, so implementers need not override it.
     */
    fun onResponseTimeAvailable(responseTime: Long = 0) {}
}
