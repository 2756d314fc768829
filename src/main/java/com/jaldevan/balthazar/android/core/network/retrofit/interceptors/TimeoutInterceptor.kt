/*
 * Applies per-call timeouts declared with SpecificTimeout on a Retrofit service method.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException

class TimeoutInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Try to get the @SpecificTimeout annotation from the request call
        val specificTimeoutAnnotation = request.tag(Invocation::class.java)?.method()
            ?.getAnnotation(SpecificTimeout::class.java)
        // Retrofit tags each request it builds with an Invocation naming the service method, and
        // RUNTIME retention lets the annotation be read here. For example, @SpecificTimeout(60,
        // TimeUnit.SECONDS) sets read, write and connect timeouts to 60 seconds for this call
        // only. Requests without the tag or the annotation keep the client's defaults.
        if (specificTimeoutAnnotation != null) {
            return chain
                .withReadTimeout(specificTimeoutAnnotation.duration, specificTimeoutAnnotation.unit)
                .withWriteTimeout(specificTimeoutAnnotation.duration, specificTimeoutAnnotation.unit)
                .withConnectTimeout(specificTimeoutAnnotation.duration, specificTimeoutAnnotation.unit)
                .proceed(request)
        }

        return chain.proceed(request)
    }

}
