/*
 * Rewrites 204 No Content and 205 Reset Content responses as 200 OK with the same body, so
 * everything after this interceptor sees an ordinary success. For example, a 204 arrives as 200,
 * while 201 or 404 pass through untouched.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class Success204And205BodyInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response = chain.proceed(chain.request())
        val statusCode: Int = response.code

        if (statusCode == HttpURLConnection.HTTP_NO_CONTENT || statusCode == HttpURLConnection.HTTP_RESET) {
            response = response.newBuilder()
                .code(HttpURLConnection.HTTP_OK)
                .body(response.body)
                .build()
        }

        return response
    }
}
