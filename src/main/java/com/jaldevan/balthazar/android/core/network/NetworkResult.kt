package com.jaldevan.balthazar.android.core.network

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * A response is either a GenericError, whose fields may all be null, or a Success that carries the
 * value and, unless set, a responseTime of 0.
 */
sealed class NetworkResult<out T> {

    data class GenericError(val code: Int? = null, val error: Error? = null, val sourceIdentifier: String? = null) : NetworkResult<Nothing>()

    data class Success<out T>(val value: T, val responseTime: Long = 0) : NetworkResult<T>()

}
