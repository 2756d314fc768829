/*
 * Maps an API token-callback response to a TokenCallbackResponse that carries only its deeplink. A
 * null response gives null rather than an empty object.
 */
package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.network.entities.ApiTokenCallbackResponse

class TokenCallbackResponseMapper : Mapper<ApiTokenCallbackResponse?, TokenCallbackResponse?> {

    override fun map(model: ApiTokenCallbackResponse?): TokenCallbackResponse? {

        if (model == null) {
            return null
        }

        return TokenCallbackResponse(model.deeplink)
    }
}
