/*
 * Implements the attribution contract with no-ops: every call is ignored, the deep-link callbacks
 * are never invoked, the provider name is empty and the UID is null.
 */
package com.jaldevan.balthazar.android.attribution.service

import com.jaldevan.balthazar.android.user.model.User

class NoAttributionSDKWrapper : IAttributionSDKWrapper {

    override fun getProviderName(): String {
        return ""
    }

    override fun checkDeeplinkDeferred(onDeeplinkDeferredFound: (String) -> Unit) {}

    override fun checkDeeplinkValue(onDeeplinkValueFound: (String) -> Unit) {}

    override fun getProviderUID(): String? {
        return null
    }

    override fun initSDK(apiKey: String?) {}

    override fun setPushToken(pushToken: String?) {}

    override fun setUser(user: User?) {}

    /**
     * The null default for params comes from the interface, so callers may still omit it.
     */
    override fun trackEvent(eventName: String, params: Map<String, Any?>?) {}

}
