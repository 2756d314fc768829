/*
 * Carries an optional deeplink string, which is null when it is not supplied.
 */
package com.jaldevan.balthazar.android.user.model

data class TokenCallbackResponse(val deeplink: String? = null)
