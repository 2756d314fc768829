/*
 * Forwards a Google ID token credential to the user session web service and returns the Retrofit
 * Response carrying its token callback.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.user.network.entities.ApiTokenCallbackResponse
import retrofit2.Response

internal suspend fun RetrofitManager.postGoogleIdTokenCredentialCall(
    googleIdTokenCredential: GoogleIdTokenCredential
): Response<ApiTokenCallbackResponse> {
    // Each credential property is sent under a key of its own name; displayName, familyName,
    // givenName and phoneNumber can be null.
    val fieldMap = mapOf(
        "idToken" to googleIdTokenCredential.idToken,
        "id" to googleIdTokenCredential.id,
        "displayName" to googleIdTokenCredential.displayName,
        "familyName" to googleIdTokenCredential.familyName,
        "givenName" to googleIdTokenCredential.givenName,
        "phoneNumber" to googleIdTokenCredential.phoneNumber,
        "type" to googleIdTokenCredential.type
    )
    return userSessionApiWebService.postGoogleIdTokenCredential(fieldMap)
}
