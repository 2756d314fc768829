/*
 * Wraps network calls so that callers get a NetworkResult (Success with the value and response
 * time, or GenericError) instead of an exception. A Retrofit call is first run through
 * wrapRetrofitCall or wrapRetrofitCallWithResponseTime, which turn a missing or unsuccessful
 * Response into IOException or HttpException. safeApiCall then runs that block on the given
 * dispatcher and maps each exception kind to an error, retrying once on 502. The mapped and
 * response variants build on safeApiCall, unwrapping a CallResponse or applying a Mapper. HTTP
 * error bodies are parsed by convertErrorBody, which also posts TokenExpiredErrorEvent on 401.
 */
package com.jaldevan.balthazar.android.core.network

import android.os.Looper
import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError
import com.jaldevan.balthazar.android.core.network.mappers.ApiErrorMapper
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * Only two outcomes exist, so a when over a NetworkResult needs no else branch; GenericError is a
 * NetworkResult<Nothing>, so the out variance lets it stand in for any T.
 */
sealed class NetworkResult<out T> {

    /**
     * code holds the HTTP status when there is one; it is null for network, I/O, parsing and
     * unrecognised failures.
     */
    data class GenericError(val code: Int? = null, val error: Error? = null, val sourceIdentifier: String? = null) : NetworkResult<Nothing>()

    /**
     * responseTime defaults to 0 when no timing is known.
     */
    data class Success<out T>(val value: T, val responseTime: Long = 0) : NetworkResult<T>()

}

// region safeApiCall

suspend fun <A, M> safeApiCallMapped(
    mapper: Mapper<A, M>,
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> A
): NetworkResult<M?> {
    // Network failures are handled inside safeApiCall, and only a Success reaches the mapper. A
    // mapper exception is therefore reported as ERROR_JSON_PARSING with a null code, not as a
    // network error.
    val result = safeApiCall(dispatcher, apiCall = apiCall)
    // Only code and error are copied from a GenericError, so sourceIdentifier is not carried over.
    return when (result) {
        is NetworkResult.Success -> try {
            val mapped = mapper.map(result.value)
            // A null mapping yields Success(null), and its responseTime falls back to 0.
            if (mapped != null) NetworkResult.Success(mapped, result.responseTime) else NetworkResult.Success(null)
        } catch (e: Exception) {
            Timber.e("Error parsing response")
            NetworkResult.GenericError(code = null, error = Error("ERROR_JSON_PARSING", "Error parsing JSON response 200"))
        }
        is NetworkResult.GenericError -> NetworkResult.GenericError(code = result.code, error = result.error)
    }
}

/**
 * Same as safeApiCallMapped, except that the call returns a CallResponse whose payload is
 * unwrapped before mapping.
 */
suspend fun <A, M> safeApiCallResponseMapped(
    mapper: Mapper<A, M>,
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> CallResponse<A>
): NetworkResult<M?> {
    val result = safeApiCall(dispatcher, apiCall = apiCall)
    return when (result) {
        is NetworkResult.Success -> try {
            // result.value is the CallResponse, and its value is the payload.
            val mapped = mapper.map(result.value.value)
            if (mapped != null) NetworkResult.Success(mapped, result.responseTime) else NetworkResult.Success(null)
        } catch (e: Exception) {
            Timber.e("Error parsing response")
            NetworkResult.GenericError(code = null, error = Error("ERROR_JSON_PARSING", "Error parsing JSON response 200"))
        }
        is NetworkResult.GenericError -> NetworkResult.GenericError(code = result.code, error = result.error)
    }
}

suspend fun <T> safeApiCallResponse(
    dispatcher: CoroutineDispatcher,
    canRetryOnce: Boolean = true,
    apiCall: suspend () -> CallResponse<T>
): NetworkResult<T?> {
    // canRetryOnce is passed through so the caller can turn off the 502 retry; the CallResponse
    // wrapper is dropped but its responseTime is kept.
    val result = safeApiCall(dispatcher, canRetryOnce, apiCall)
    return when (result) {
        is NetworkResult.Success -> NetworkResult.Success(result.value.value, result.responseTime)
        is NetworkResult.GenericError -> NetworkResult.GenericError(code = result.code, error = result.error)
    }
}


/**
 * Catches every Throwable from apiCall and turns it into a GenericError, so callers never see an
 * exception from the call itself.
 */
suspend fun <T> safeApiCall(
    dispatcher: CoroutineDispatcher,
    canRetryOnce: Boolean = true,
    apiCall: suspend () -> T
): NetworkResult<T> = withContext(dispatcher) {
    try {
        val response = apiCall.invoke()
        // Only a CallResponse carries a timing; any other value gets 0.
        NetworkResult.Success(response, (response as? CallResponse<*>)?.responseTime ?: 0L)
    } catch (throwable: Throwable) {
        Timber.e("Request failed :  ${throwable.message ?: ""}")
        // Order matters: ConnectException and UnknownHostException are IOException subclasses, so
        // they must be matched before the IOException branch or they would be reported as
        // IO_ERROR.
        when (throwable) {
            is ConnectException, is UnknownHostException -> {
                Timber.e("Request failed as ConnectionException/UnknownHostException")
                NetworkResult.GenericError(code = null, error = Error("NETWORK_ERROR", "No internet connection !"))
            }
            is HttpException -> {
                // retry once on bad gateway
                if (throwable.code() == 502 && canRetryOnce) {
                    // The nested call passes canRetryOnce = false, so a second 502 takes the else
                    // branch below. There is at most one retry, and its result replaces this one.
                    try {
                        when {
                            // Waits one second before retrying, but only off the main thread, so
                            // the sleep never blocks the main thread.
                            Thread.currentThread() != Looper.getMainLooper().thread -> Thread.sleep(1000)
                        }
                        safeApiCall(dispatcher, canRetryOnce = false, apiCall = apiCall)
                    } catch (e: Exception) {
                        Timber.e("Could not retry call on 502 failure at all")
                        // Reached if the sleep or the retry throws; the error is then built from
                        // the first 502 response.
                        NetworkResult.GenericError(code = throwable.code(), error = convertErrorBody(throwable.code(), throwable.response()))
                    }
                } else {
                    // Any other HTTP status, or a 502 that was already retried, is reported with
                    // its status code and parsed error body.
                    NetworkResult.GenericError(code = throwable.code(), error = convertErrorBody(throwable.code(), throwable.response()))
                }
            }
            is IOException -> NetworkResult.GenericError(code = null, error = Error("IO_ERROR", "I/O error"))
            else -> NetworkResult.GenericError(code = null, error = null)
        }
    }
}

// endregion

// region retrofit wrapper

@Throws(IOException::class, HttpException::class)
suspend inline fun <T : Any?> wrapRetrofitCall(
    headerInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = null,
    apiCall: suspend () -> Response<T>?
): T? {
    // Header inspectors see the headers only of successful responses, and they run before the body
    // is returned.
    val response = apiCall() // do call

    when {
        response != null && response.isSuccessful -> {
            val headers = response.headers()
            headerInspectors?.forEach {
                it.onRetrofitResponseReceived(headers)
            }
            return response.body()
        }
        else -> {
            // A null Response has neither a code nor an error body, so it always raises
            // IOException. Any non-null unsuccessful Response raises HttpException, which
            // safeApiCall turns into a GenericError carrying the status.
            val code = response?.code()
            val responseBody = response?.errorBody()
            return when {
                code == null && responseBody == null -> throw IOException()
                else -> throw HttpException(response)
            }
        }
    }
}

/**
 * Same as wrapRetrofitCall, but the body is wrapped in a CallResponse together with the round-trip
 * time and the HTTP status.
 */
@Throws(IOException::class, HttpException::class)
suspend inline fun <T : Any?> wrapRetrofitCallWithResponseTime(
    headerInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = null,
    apiCall: suspend () -> Response<T>?
): CallResponse<T?> {
    val response = apiCall() // do call

    when {
        response != null && response.isSuccessful -> {
            val headers = response.headers()
            headerInspectors?.forEach {
                it.onRetrofitResponseReceived(headers)
            }
            val rawResponse = response.raw()
            // Timing comes from the raw OkHttp response: a request sent at 1000 and answered at
            // 1250 gives 250 ms.
            val responseTime = rawResponse.receivedResponseAtMillis - rawResponse.sentRequestAtMillis
            return CallResponse(response.body(), responseTime, response.code())
        }
        else -> {
            val code = response?.code()
            val responseBody = response?.errorBody()
            return when {
                code == null && responseBody == null -> throw IOException()
                else -> throw HttpException(response)
            }
        }
    }
}

// endregion

// region errors

private fun convertErrorBody(responseCode: Int, response: Response<*>?): Error? {
    // Always returns a non-null Error: the parsed API error when possible, otherwise a fallback
    // Error that carries only responseCode.
    var error: Error? = null
    val responseBody = response?.errorBody()
    var bodyStr: String? = ""
    // An IOException while reading is swallowed. Parsing still runs, and any failure there falls
    // through to the fallback Error.
    try {
        bodyStr = responseBody?.source()?.run {
            request(Long.MAX_VALUE) // Buffer the entire body.
            // Reading a clone leaves the body's own buffer unread, so this step does not consume
            // the error body.
            buffer.clone().readString(Charset.forName("UTF-8"))
        }
    } catch (e: IOException) {
    }
    // parse error body
    try {
        // The parsed ApiError is converted by ApiErrorMapper and stamped with the HTTP status. Any
        // parse or mapping exception is only logged at debug level.
        val apiError = Moshi.Builder().build().adapter(ApiError::class.java).fromJson(bodyStr)
        error = ApiErrorMapper().map(apiError)
        error?.responseCode = responseCode
    } catch (e: Exception) {
        Timber.d(e, "Impossible to parse error body")
    }
    if (error == null) {
        error = Error("", "", responseCode)
    }
    // unauthorized: notify that the session token has expired
    if (responseCode == 401) {
        // Posted for every 401, after the Error is built and whether or not the body parsed.
        EventBus.getDefault().post(TokenExpiredErrorEvent())
    }
    return error
}

// endregion
