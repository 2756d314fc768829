/*
 * Adds a Basic Authorization header built from originalBasicAuthToken, a JSON Accept header and
 * the logged user's member token to each outgoing request. Whether a request needs the member
 * token depends on its first URL path segment, checked against the two companion lists. If the
 * token is needed but none is stored, the chain is never called and a locally built 403 is
 * returned instead. Because originalBasicAuthToken is a public var, a new value applies to
 * requests intercepted after it is set.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import timber.log.Timber
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Adds Api key header
 */
class ApiKeyInterceptor(
        private val userSessionManager: UserSessionManager,
        var originalBasicAuthToken: String) : Interceptor {

    companion object {

        const val USER_TOKEN_HEADER = "AdamMemberToken"

        private val METHODS_WITHOUT_ADAM_MEMBER_TOKENS = listOf(
            "appconfigurations",
            "auth",
            "passerelleAuth",
            "forgot",
            "signup-form",
            "externalAppLeads",
            "sso")

        /**
         * First path segments of calls that carry the token when one is stored, but still go out
         * without it instead of getting the local 403.
         */
        private val METHODS_WITH_OR_WITHOUT_ADAM_MEMBER_TOKENS = listOf(
            "posts",
            "referral",
        )
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val finalBasicAuthToken = if (TextUtils.isEmpty(originalBasicAuthToken)) originalBasicAuthToken else originalBasicAuthToken

        val builder = request.newBuilder()
            .header("Authorization", "Basic $finalBasicAuthToken")
            .header("Accept", "application/json")
            .method(request.method, request.body)

        // Add user token
        if (!isRequestWithoutAdamMemberToken(request.url)) {
            // A null logged user and an empty token are handled the same way below.
            val userAdamMemberToken = userSessionManager.loggedUser?.token
            // The token is present. Use it.
            if (userAdamMemberToken != null && userAdamMemberToken.isNotEmpty()) {
                builder.header(USER_TOKEN_HEADER, userAdamMemberToken)
            }
            // The token is missing and required. Fake a 403 (without dispatching a TokenExpired event on the bus)
            else if(!isRequestWithOrWithoutAdamMemberToken(request.url)){
                val errorMsg = "No member token provided, fake a ${HttpURLConnection.HTTP_FORBIDDEN}, url=${request.url}"
                Timber.e(errorMsg)
                return Response.Builder()
                    .code(HttpURLConnection.HTTP_FORBIDDEN)
                    .protocol(Protocol.HTTP_2) // must use valid protocol
                    .message("No member token")
                    .body("{}"
                        .toResponseBody("application/json; charset=utf-8".toMediaType()))
                    .request(chain.request())
                    .build()
            }
        }

        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }

    private fun isRequestWithoutAdamMemberToken(url: HttpUrl?) : Boolean{
        // Only segment zero is compared, so "auth" in a later segment does not exempt a call. A
        // null URL counts as needing the token.
        if(url != null && url.pathSegments.isNotEmpty() && METHODS_WITHOUT_ADAM_MEMBER_TOKENS.contains(url.pathSegments[0])){
            return true
        }
        return false
    }

    private fun isRequestWithOrWithoutAdamMemberToken(url: HttpUrl?) : Boolean{
        if(url != null && url.pathSegments.isNotEmpty() && METHODS_WITH_OR_WITHOUT_ADAM_MEMBER_TOKENS.contains(url.pathSegments[0])){
            return true
        }
        return false
    }
}
