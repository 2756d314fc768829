/*
 * Turns Retrofit responses into calls on a NetworkCallback. A successful response passes through
 * the header inspectors and the mapper, then reaches onSuccess along with its round-trip time; a
 * failed response becomes an Error. A 502 is retried once after one second by re-enqueueing a
 * clone with this same instance. A 304 goes only to data callbacks, and a 401 also posts a
 * TokenExpiredErrorEvent. In onFailure, transport failures are sorted by exception type into
 * network, I/O or blank errors.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.os.Handler
import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.DataNetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.SynchronizationDataNetworkCallback
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError
import com.jaldevan.balthazar.android.core.network.mappers.ApiErrorMapper
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import timber.log.Timber
import java.io.IOException
import java.net.ConnectException
import java.nio.charset.Charset

internal class RetrofitCallbak<A, M>(private val retrofit: Retrofit,
                                     private val callback: NetworkCallback<M>?,
                                     private val mapper: Mapper<A, M?>?,
                                     private val headerInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = emptyList()) : Callback<A> {

    /**
     * Counts 502 retries for this instance. The retry enqueues the clone with this same object, so
     * a second 502 finds the count at 1 and falls through to normal error handling.
     */
    private var retryOnFailureCount = 0

    override fun onResponse(call: Call<A>?, response: retrofit2.Response<A>?) {
        val responseBody = response?.body()
        val headers = response?.headers()

        if (response != null && response.isSuccessful) {
            //Inspect header
            headerInspectors?.forEach {it.onRetrofitResponseReceived(response.headers()) }

            if (callback != null) {
                var model: M? = null
                try {
                    // A mapping exception is logged and swallowed, so the callback then receives a
                    // null model rather than an error.
                    model = mapper?.map(responseBody as A)
                }
                catch (e: Exception) {
                    Timber.w(e, "Error mapping object")
                }

                val rawResponse = response.raw()
                // Milliseconds between sending the request and receiving the response; for
                // example, sent at 1000 and received at 1250 gives 250.
                val responseTime = rawResponse.receivedResponseAtMillis - rawResponse.sentRequestAtMillis

                if (callback is SynchronizationDataNetworkCallback<M>) {
                    callback.onSuccess(model as M)
                }
                else {
                    callback.onSuccess(model as M)
                }
                callback.onResponseTimeAvailable(responseTime)
            }

        }
        else {
            val responseCode = response?.code()

            if (responseCode == 502 && retryOnFailureCount < 1) {
                retryOnFailureCount++
                retryCallOn502(call)
                return
            }

            // A 304 is not an error: only data callbacks are told the content did not change
            if (responseCode == 304) {
                if (callback is DataNetworkCallback<M>) {
                    callback.onContentNotModified()
                }
                return
            }

            var responseBodyStr: String? = ""
            var error: Error? = null

            val errorBody = response?.errorBody()

            try {
                val source = errorBody?.source()
                // Pulls the whole body into the buffer, then reads a clone so the original buffer
                // stays unread for the ApiError converter below.
                source?.request(java.lang.Long.MAX_VALUE)
                val buffer = source?.buffer()
                responseBodyStr = buffer?.clone()?.readString(Charset.forName("UTF-8"))
            }
            catch (ioe: IOException) {
                //Do nothing
            }

            Timber.d("Request to %s failed with code %d and body:\n%s", call?.request()?.url, responseCode, responseBodyStr)

            // Uses this Retrofit instance's converter, so the error body is parsed with the same
            // converter setup as normal responses.
            val converter = retrofit.responseBodyConverter<ApiError>(ApiError::class.java, arrayOfNulls<Annotation>(0))

            try {
                // A null error body makes the !! throw, which the generic catch logs like any
                // parse failure, leaving error null.
                val errorApi = converter.convert(errorBody!!)
                error = ApiErrorMapper().map(errorApi)

                if (error != null) {
                    error.responseCode = responseCode ?: 0
                }
            }
            catch (e: IOException) {
                Timber.d(e, "Impossible to parse error body")
            }
            catch ( e: Exception){
                Timber.d(e, "Impossible to parse error body")
            }
            if (error == null) {
                // Fallback when the body could not be parsed; a missing response code defaults to
                // 500.
                error = Error("", "",responseCode?: 500)
            }

            callback?.onError(error)

            // Posted after onError, so the callback sees the error before any token-expiry
            // listener reacts.
            if (responseCode != null && responseCode == 401) {
                EventBus.getDefault().post(TokenExpiredErrorEvent())
            }
        }
    }

    override fun onFailure(call: Call<A>?, t: Throwable) {
        Timber.d(t, "Request failed : %s", call?.request()?.url)

        if (t is ConnectException) {
            callback?.onError(Error("NETWORK_ERROR", "No internet connection !"))
        }
        else if (t is IOException) {
            callback?.onError(Error("IO_ERROR", "I/O error"))
        }
        else {
            // Failures that are not I/O reach the callback as an error with no code or summary.
            callback?.onError(Error(null, null))
        }
    }

    private fun retryCallOn502(call: Call<A>?) {
        try {
            val callbak: Callback<A> = this
            // Handler() binds to the current thread's Looper. If that thread has none, the
            // constructor throws, and the caller gets a 502 error instead of a retry.
            Handler().postDelayed({
                call?.clone()?.enqueue(callbak)
            }, 1000)
        } catch (e: Exception) {
            callback?.onError(Error("", "", 502))
        }
    }
}
