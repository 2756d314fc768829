/*
 * Handles authentication challenges by trading the stored refresh token for a new member token and
 * retrying the failed request with it. OkHttp calls authenticate after a challenge response, and
 * returning null gives up and hands that response back to the caller. The refresh runs as a
 * blocking execute() on the calling thread. On success the new token pair is saved in
 * UserSessionManager before the retried request is built, so later requests can read it.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import com.jaldevan.balthazar.android.core.events.TokenExpiredErrorEvent
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.network.entities.ApiToken
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.greenrobot.eventbus.EventBus
import java.io.IOException

class RetrofitAuthenticator(private val retrofitManager: RetrofitManager,
                            private val userSessionManager: UserSessionManager) : Authenticator {

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // With nobody logged in there is nothing to refresh. This return comes before the
        // refresh-token check, so no expiry event is posted either.
        val loggedUser = userSessionManager.loggedUser ?: return null
        val refreshToken = loggedUser.refreshToken

        // The refresh token request itself was rejected: notify token expiry
        if(response.request.url.toString().contains("refresh-token")){
            EventBus.getDefault().post(TokenExpiredErrorEvent())
            return null
        }

        if (refreshToken.isNullOrEmpty()) {
            return null
        }

        // A prior response means this call was already retried once, so a second rejection after a
        // refresh ends here instead of looping.
        if (response.priorResponse != null) {
            return null
        }

        val refreshTokenCall = retrofitManager.getUserSessionApiWebService().refreshToken(refreshToken)
        val refreshTokenResponse = refreshTokenCall?.execute()

        return if (refreshTokenResponse != null && refreshTokenResponse.isSuccessful) {
            val newTokenBody: ApiToken? = refreshTokenResponse.body()
            val newToken = newTokenBody?.token
            // A successful refresh with an empty or missing token in the body is treated like a
            // failed refresh, and nothing is saved.
            if (!TextUtils.isEmpty(newToken)) {
                // Save user token in session manager
                userSessionManager.updateUserToken(newToken, newTokenBody?.refreshToken)

                // Build new request with new access token
                response.request.newBuilder()
                        .header(ApiKeyInterceptor.USER_TOKEN_HEADER, newToken!!)
                        .build()
            } else {
                null
            }
        } else {
            null
        }
    }
}
