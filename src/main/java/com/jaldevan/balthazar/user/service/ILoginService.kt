package com.jaldevan.balthazar.user.service

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User

/**
 * Login, logout, account switching, signup and account deletion calls.
 */
interface ILoginService : IService {

    suspend fun login(email: String, password: String): NetworkResult<User?>

    /**
     * Same credentials as login, but named to skip the profiling flow after authentication.
     */
    suspend fun loginWithoutProfiling(email: String, password: String): NetworkResult<User?>

    fun getLoggedUser(): User?

    suspend fun logout(afterDeleteAccount: Boolean,
                       callLogoutPost: Boolean)

    suspend fun sendForgotPassword(email: String): NetworkResult<Unit>

    /**
     * Switches into the account toMemberId from fromAnotherAccountMemberId; onBeforeLogin is a
     * suspend hook meant to run before the login takes effect and does nothing by default.
     */
    suspend fun loginWithToken(token: String,
                               fromAnotherAccountMemberId: String?,
                               toMemberId: String?,
                               onBeforeLogin: suspend () -> Unit = {}): NetworkResult<User?>

    /**
     * Member id of the account that a switch started from, or null when none is recorded.
     */
    fun getPreviousSourceMemberId(): String?

    @Deprecated("Replaced with getPreviousSourceMemberId() from v8.3.0+")
    fun getPreviousAccountToken(): String?

    fun saveLoggedInFromAnotherAccount(fromMemberId: String?, toMemberId: String?)

    /**
     * Signup form for an access type; the overload below also takes a provider user id and
     * provider name.
     */
    suspend fun getSignupForm(memberAccessType: MemberAccessType): NetworkResult<List<FormField>?>

    suspend fun getSignupForm(userId: String,
                              provider: String,
                              memberAccessType: MemberAccessType): NetworkResult<List<FormField>?>

    /**
     * Values are keyed by form field; a null value marks a field left empty.
     */
    suspend fun registerNewUser(signupFormValues: Map<FormField, FormFieldValue<*>?>): NetworkResult<User?>

    suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse?>

    suspend fun deleteUserData(email: String): NetworkResult<String?>

    /**
     * confirmValue is the text the user typed to confirm the deletion.
     */
    suspend fun deleteAccount(confirmValue: String): NetworkResult<String?>
}
