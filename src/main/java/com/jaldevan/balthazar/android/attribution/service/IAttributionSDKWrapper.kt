/*
 * Contract for an attribution provider: initialize it with an optional key, attach a user and push
 * token, track named events, and receive deep-link values through callbacks.
 */
package com.jaldevan.balthazar.android.attribution.service

import com.jaldevan.balthazar.android.user.model.User

interface IAttributionSDKWrapper {

    fun getProviderName(): String

    fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit)

    fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit)

    fun getProviderUID(): String?

    fun initSDK(apiKey: String?)

    fun setPushToken(pushToken: String?)

    fun setUser(user: User?)

    fun trackEvent(eventName: String, params: Map<String, Any?>? = null)
}
