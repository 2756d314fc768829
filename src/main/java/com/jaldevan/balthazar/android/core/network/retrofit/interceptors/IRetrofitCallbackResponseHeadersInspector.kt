/*
 * Callback contract for receiving the headers of a Retrofit response.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import okhttp3.Headers

interface IRetrofitCallbackResponseHeadersInspector {
    fun onRetrofitResponseReceived(headers: Headers)
}
