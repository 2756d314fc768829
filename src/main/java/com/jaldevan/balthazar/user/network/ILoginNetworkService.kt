/*
 * Declares the suspend operations the login feature expects from the backend. These cover sign-in
 * by token or credentials, account and data removal, logout, password reset, signup forms with
 * registration, and the profile. Sign-in and registration results are nullable users, while
 * deletions report an ApiSummary.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser

interface ILoginNetworkService {

    suspend fun loginWithToken(token: String) : ApiUser?
    suspend fun login(email: String, password: String): ApiUser?
    suspend fun deleteAccount(confirmValue: String): ApiSummary
    suspend fun deleteUserData(email: String): ApiSummary
    /**
     * Endpoint used to log out the current user on backend.
     */
    suspend fun logoutAccount(): Boolean
    suspend fun postForgotPassword(email: String)
    suspend fun getSignupForm(memberAccessType: MemberAccessType?): List<ApiFormField>
    /**
     * Same form request as the overload above, with an optional user id and provider added; any of
     * the three arguments may be null.
     */
    suspend fun getSignupForm(userId: String?, provider: String?, memberAccessType: MemberAccessType?): List<ApiFormField>
    suspend fun registerUser(signupFormValues: Map<String, Any?>): ApiUser?
    suspend fun getProfile(): List<ApiProfileField>
}
