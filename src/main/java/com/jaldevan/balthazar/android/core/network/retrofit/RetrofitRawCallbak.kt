/*
 * Handles the outcome of Retrofit calls and turns it into NetworkCallback events. Transport
 * failures become network, I/O or blank errors. A successful response first passes its headers to
 * every inspector, then delivers the body and the measured round-trip time. A 502 is retried once
 * after one second by re-enqueuing a clone of the call with this same instance, so the retry
 * counter carries over. Other error codes have their body logged and parsed into an Error, a 401
 * also posts a TokenExpiredErrorEvent, and a 304 is reported to data callbacks as content not
 * modified.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.os.Handler
import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.DataNetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.SynchronizationDataNetworkCallback
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError
import com.jaldevan.balthazar.android.core.network.mappers.ApiErrorMapper
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.io.IOException
import java.net.ConnectException
import java.nio.charset.Charset
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber

class RetrofitRawCallbak<A>(private val retrofit: Retrofit,
                            private val userSessionManager: UserSessionManager,
                            private val callback: NetworkCallback<A>?,
                            private val headersInspectors: List<IRetrofitCallbackResponseHeadersInspector>? = emptyList()) : Callback<A>{

    /**
     * Shared by the original call and its retry, which limits 502 retries to one per callback
     * instance.
     */
    private var retryCount : Int = 0

    override fun onFailure(call: Call<A>?, t: Throwable) {
        Timber.d(t, "Request failed : %s", call?.request()?.url)
        when (t) {
            is ConnectException -> {
                callback?.onError(Error("NETWORK_ERROR", "No internet connection !"))
            }
            is IOException -> {
                callback?.onError(Error("IO_ERROR", "I/O error"))
            }
            else -> {
                callback?.onError(Error(null, null))
            }
        }
    }

    override fun onResponse(call: Call<A>?, response: Response<A>?) {

        val body = response?.body()
        val headers = response?.headers()
        if (response?.isSuccessful == true) {
            headersInspectors?.forEach { headersInspector -> headersInspector.onRetrofitResponseReceived(response.headers()) }
            if (callback != null) {
                // Get response time
                val cloudMessageRequest = response.raw()
                // Elapsed time between sending and receiving: sent at 1000 ms and received at 1250
                // ms gives 250.
                val responseTime: Long = cloudMessageRequest.receivedResponseAtMillis - cloudMessageRequest.sentRequestAtMillis

                if (callback is SynchronizationDataNetworkCallback<*>) {
                    (callback as SynchronizationDataNetworkCallback<A>).onSuccess(body as A)
                } else {
                    callback.onSuccess(body as A)
                }
                callback.onResponseTimeAvailable(responseTime)
            }
        } else {

            val responseCode = response?.code()
            // On the first 502, retryCount goes from 0 to 1 and the call is retried; on a second
            // 502 the count is already 1, so the response falls through to normal error handling.
            if ((responseCode != null && responseCode == 502) && retryCount < 1) {
                retryCount++
                retryCallOn502(call)
                return
            }

            if ((responseCode == null || responseCode != 304 )){
                val errorBody = response?.errorBody()
                // Read the raw error body for logging
                var rawBody: String? = ""
                try {
                    val source = errorBody?.source()
                    source?.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source?.buffer
                    // Reading a clone of the buffer leaves the bytes in place, so the converter
                    // below can still parse the same error body.
                    rawBody = buffer?.clone()?.readString(Charset.forName("UTF-8"))
                } catch (ignored: IOException) {
                }

                Timber.d("Request to %s failed with code %d and body:\n%s", call?.request()?.url, responseCode, rawBody)

                var error: Error? = null
                val converter = retrofit.responseBodyConverter<ApiError>(ApiError::class.java, arrayOfNulls(0))
                try {
                    // With no response, errorBody is null and the !! throws; the Exception catch
                    // absorbs this, leaving error null, so the fallback below uses code 500.
                    val apiError = converter.convert(errorBody!!)
                    error = ApiErrorMapper().map(apiError)
                    error?.responseCode = responseCode ?: 0
                } catch (ioe: IOException) {
                    Timber.d(ioe, "Impossible to parse error body")
                } catch (e: Exception) {
                    Timber.d(e, "Impossible to parse error body")
                }

                if (error == null) {
                    error = Error("", "", responseCode ?: 500)
                }
                callback?.onError(error)
                if (responseCode != null && responseCode == 401){

                    EventBus.getDefault().post(TokenExpiredErrorEvent())
                }
            } else {
                // For a 304, only a DataNetworkCallback is notified; other callbacks receive
                // nothing.
                if (callback is DataNetworkCallback<*>) {
                    (callback as DataNetworkCallback<A>).onContentNotModified()
                }
            }
        }
    }

    private fun retryCallOn502(call: Call<A>?) {

        // Retry the call in 1s
        try {
            // If creating the Handler or posting the runnable throws, the catch reports a 502
            // error to the callback instead of retrying.
            val delay = Handler()
            val callAdn = this
            val runnable = Runnable {
                if (call != null) {
                    val callClone = call.clone()
                    // The clone is enqueued with this instance as its callback, so the outcome of
                    // the retry comes back to onResponse here.
                    callClone?.enqueue(callAdn)
                }
            }
            delay.postDelayed(runnable, 1000)
        } catch (ex: Exception) {
            callback?.onError(Error("", "", 502))
        }
    }
}
