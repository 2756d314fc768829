/*
 * Represents a remote load as Loading, Success with its result, or Failure with an optional error
 * and retry object. The companion builds this state from a NetworkResult, and value yields the
 * result only on Success.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult

sealed class RemoteDataState<out T> {

    object Loading : RemoteDataState<Nothing>()
    data class Success<out R>(val result: R) : RemoteDataState<R>()

    // objectToRetry holds the object to retry after a failure
    data class Failure(val error: Error?, val objectToRetry: Any? = null) : RemoteDataState<Nothing>()

    companion object {

        /**
         * GenericError becomes Failure carrying the given objectToRetry; Success passes its value
         * through unchanged.
         */
        fun <T> fromNetworkResult(networkResult: NetworkResult<T>, objectToRetry : Any? = null): RemoteDataState<T> {
            return when (networkResult) {
                is NetworkResult.Success -> Success(networkResult.value)
                is NetworkResult.GenericError -> Failure(networkResult.error, objectToRetry)
            }
        }

        /**
         * The mapper runs only for Success; GenericError gives Failure with no retry object.
         */
        fun <T, R> mapFromNetworkResult(networkResult: NetworkResult<T>, mapper: (T) -> R): RemoteDataState<R> {
            return when (networkResult) {
                is NetworkResult.Success -> Success(mapper(networkResult.value))
                is NetworkResult.GenericError -> Failure(networkResult.error)
            }
        }
    }

    /**
     * The successful result; null for Loading and Failure.
     */
    val value: T?
        get() = if (this is Success<T>) result else null

}
