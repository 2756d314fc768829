/*
 * Runs login, sign-up, account deletion and logout against an ILoginNetworkService and keeps
 * UserSessionManager in step with each outcome. Every successful sign-up, password login or token
 * login ends in onLoginWithSuccess, which stores the user in the session and then fetches the
 * profile to decide whether profiling is already submitted. A private SharedPreferences file
 * records the member id an account switch came from: token logins update it, login and
 * registerNewUser clear it, and migratePreviousAccountToken turns an older stored token into that
 * id. When built with isOffline set, requests go to a MockNetworkService built with the app
 * context.
 */
package com.jaldevan.balthazar.user.service

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.core.events.LogoutEvent
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.mappers.ApiFormFieldMapper
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.network.ILoginNetworkService
import com.jaldevan.balthazar.user.network.LoginNetworkService
import com.jaldevan.balthazar.user.network.MockNetworkService
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import timber.log.Timber

/**
 * A profile fetch failing with this code after login is read as profiling not yet done, and the
 * login still succeeds.
 */
const val ERROR_CODE_PROFILING_MISMATCH = 409

class UserLoginService private constructor(
    private val appContext: Context,
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val isOffline: Boolean) : ILoginService {

    companion object {
        /**
         * Name of the private preferences file holding the two keys below; all reads and writes
         * here open it in MODE_PRIVATE.
         */
        private const val INTERNAL_SHARED_PREFERENCES_NAME = "LOGIN_SHARED_PREFERENCES"

        /**
         * Older stored token, only read by getPreviousAccountToken and removed by
         * migratePreviousAccountToken once converted.
         */
        private const val PREF_ORIGINAL_LOGIN_TOKEN = "ORIGINAL_LOGIN_TOKEN"
        /**
         * Member id of the account an account switch started from; written by
         * saveLoggedInFromAnotherAccount and removed on clear.
         */
        private const val PREF_SOURCE_MEMBER_ID = "SOURCE_MEMBER_ID"


        @Volatile
        private var sInstance: UserLoginService? = null


        /**
         * Only the first call creates the service, keeping the application context rather than the
         * given one; later calls ignore their arguments, including isOffline.
         */
        @Synchronized
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        isOffline: Boolean) : UserLoginService {
            if (sInstance == null) {
                sInstance = UserLoginService(context.applicationContext,
                    userSessionManager,
                    networkManager,
                    isOffline)
            }
            return sInstance!!
        }
    }

    private val dispatcherNetworkCalls : CoroutineDispatcher = Dispatchers.IO

    /**
     * The online or mock choice is made once, on first access, and kept for the life of the
     * instance.
     */
    private val loginNetworkService: ILoginNetworkService by lazy {
        if (!isOffline) {
            LoginNetworkService(networkManager)
        } else {
            MockNetworkService(appContext)
        }
    }

    override fun getLoggedUser(): User? {
        return userSessionManager.loggedUser
    }

    override suspend fun sendForgotPassword(email: String): NetworkResult<Unit> {
        return safeApiCall(dispatcherNetworkCalls) {
            loginNetworkService.postForgotPassword(email)
        }
    }

    override suspend fun getSignupForm(memberAccessType: MemberAccessType?): NetworkResult<List<FormField>> {
        // A null mapped list gives an empty list and unmapped fields are dropped, so callers
        // always get a list on success.
        return when(val result = safeApiCallMapped(ListMapper(ApiFormFieldMapper()), dispatcherNetworkCalls) {
            loginNetworkService.getSignupForm(memberAccessType)
        }){
            is NetworkResult.Success -> {
                NetworkResult.Success(result.value?.filterNotNull() ?: listOf())
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Variant that passes a user id and provider to the sign-up form request; the result is
     * cleaned the same way.
     */
    override suspend fun getSignupForm(userId: String?, provider: String?, memberAccessType: MemberAccessType?): NetworkResult<List<FormField>> {
        return when(val result = safeApiCallMapped(ListMapper(ApiFormFieldMapper()), dispatcherNetworkCalls) {
            loginNetworkService.getSignupForm(userId, provider, memberAccessType)
        }){
            is NetworkResult.Success -> {
                NetworkResult.Success(result.value?.filterNotNull() ?: listOf())
            }
            is NetworkResult.GenericError -> result
        }
    }

    override suspend fun registerNewUser(signupFormValues: Map<FormField, FormFieldValue<*>?>): NetworkResult<User> {
        // Field values are keyed by field name, with a null name turned into an empty key; if two
        // fields share a name, or both have none, associate keeps only the later entry.
        val wsValues = signupFormValues.entries.associate {
            (it.key.name ?: "") to ProfilingFormUtils.convertFormFieldValueForWebservice(it.key, it.value)
        }
        val result = safeApiCallMapped(ApiUserMapper(), dispatcherNetworkCalls) {
            loginNetworkService.registerUser(wsValues)
        }
        when (result) {
            is NetworkResult.Success -> {
                // A new account ends any stored account switch before the session is set.
                clearLoggedInFromAnotherAccount()
                return onLoginWithSuccess(result.value)
            }
            is NetworkResult.GenericError -> return result
        }
    }

    override suspend fun login(email: String, password: String): NetworkResult<User> {
        val result = safeApiCallMapped(ApiUserMapper(), dispatcherNetworkCalls) {
            loginNetworkService.login(email, password)
        }
        when (result) {
            is NetworkResult.Success -> {
                clearLoggedInFromAnotherAccount()
                return onLoginWithSuccess(result.value)
            }
            is NetworkResult.GenericError -> return result
        }
    }

    /**
     * With no source member id this is a plain token login. Otherwise the current account is
     * logged out on the server first and the token login only runs if that logout succeeds.
     */
    override suspend fun loginWithToken(token: String, fromAnotherAccountMemberId: String?, toMemberId: String?, onBeforeLogin: suspend () -> Unit): NetworkResult<User> {
        if(fromAnotherAccountMemberId == null){
            // Not a login from another account
            return loginWithTokenAndSave(onBeforeLogin, fromAnotherAccountMemberId, toMemberId, token)

        } else {
            val logoutResult = safeApiCall(dispatcherNetworkCalls) {
                loginNetworkService.logoutAccount()
            }
            if(logoutResult is NetworkResult.GenericError){
                // Error to manage
                return logoutResult
            } else if(logoutResult is NetworkResult.Success && !logoutResult.value) { // The logout has failed
                // A logout call that succeeds but reports false is turned into a GenericError with
                // default arguments.
                return NetworkResult.GenericError()
            }

            // Logout successful
            return loginWithTokenAndSave(onBeforeLogin, fromAnotherAccountMemberId, toMemberId, token)
        }
    }

    /**
     * Logs in with the token, then runs the caller's hook, updates the stored account-switch id
     * and finishes the login, in that order.
     */
    private suspend fun loginWithTokenAndSave(onBeforeLogin: suspend () -> Unit,
                                              fromAnotherAccountMemberId: String?,
                                              toMemberId: String?,
                                              token: String): NetworkResult<User> {
        val result = safeApiCallMapped(mapper = ApiUserMapper(), dispatcherNetworkCalls) {
            loginNetworkService.loginWithToken(token = token)
        }
        when(result) {
            is NetworkResult.Success -> {
                // The hook runs only after the token was accepted and before the preferences and
                // session change, so it still sees the previous session.
                onBeforeLogin()
                saveLoggedInFromAnotherAccount(fromAnotherAccountMemberId, toMemberId)
                return onLoginWithSuccess(result.value)
            }
            is NetworkResult.GenericError -> return result
        }
    }

    /**
     * Same request as login, but the stored account switch is not cleared and the byPassProfiling
     * flag is passed on.
     */
    override suspend fun loginWithoutProfiling(email: String, password: String): NetworkResult<User> {
        val result = safeApiCallMapped(ApiUserMapper(), dispatcherNetworkCalls) {
            loginNetworkService.login(email, password)
        }
        when (result) {
            is NetworkResult.Success -> return onLoginWithSuccess(result.value, true)
            is NetworkResult.GenericError -> return result
        }
    }

    /**
     * A null user gives GenericError(null, null). Otherwise the user goes into the session, the
     * profile is fetched, and on success the profile is stored and isProfilingSubmitted set to
     * true on the returned user.
     */
    private suspend fun onLoginWithSuccess(loggedUser: User?, byPassProfiling: Boolean = false): NetworkResult<User> {
        if (loggedUser == null) {
            return NetworkResult.GenericError(null, null)
        } else {
            // The session login happens before the profile fetch, so on a profile error other than
            // 409 the session already holds the user while the caller receives the error.
            this.userSessionManager.login(loggedUser)
            when(val getProfileResult = safeApiCallMapped(ApiProfileFieldListMapper(), dispatcherNetworkCalls) {
                loginNetworkService.getProfile()
            }) {
                is NetworkResult.Success -> {
                    userSessionManager.setProfilingSubmitted()
                    userSessionManager.updatedUserProfile(getProfileResult.value)
                    if (byPassProfiling) {
                        userSessionManager.setProfilingSubmitted()
                    }
                    loggedUser.isProfilingSubmitted = true
                    return NetworkResult.Success(loggedUser)
                }
                is NetworkResult.GenericError -> {
                    // For example, a profile call failing with 409 returns Success with
                    // isProfilingSubmitted false; a failure with 500 returns that error.
                    if(getProfileResult.code == ERROR_CODE_PROFILING_MISMATCH) {
                        loggedUser.isProfilingSubmitted = false
                        return NetworkResult.Success(loggedUser)
                    } else {
                        return getProfileResult
                    }
                }
            }
        }
    }

    /**
     * Returns the server summary, or an empty string when the body or summary is null.
     */
    override suspend fun deleteAccount(confirmValue: String): NetworkResult<String> {
        return when (val result = safeApiCall(dispatcherNetworkCalls) { loginNetworkService.deleteAccount(confirmValue) }) {
            is NetworkResult.Success -> {
                NetworkResult.Success(value = result.value?.summary ?: "")
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Same summary handling as deleteAccount for a data-deletion request by email.
     */
    override suspend fun deleteUserData(email: String): NetworkResult<String> {
        return when (val result = safeApiCall(dispatcherNetworkCalls) { loginNetworkService.deleteUserData(email) }) {
            is NetworkResult.Success -> {
                NetworkResult.Success(value = result?.value?.summary ?: "")
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * The server logout result is not checked; the session is cleared and a LogoutEvent posted
     * either way, carrying whether this follows an account deletion.
     */
    override suspend fun logout(afterDeleteAccount:Boolean, callLogoutPost: Boolean) {
        if(callLogoutPost){
            safeApiCall(dispatcherNetworkCalls) { loginNetworkService.logoutAccount() }
        }
        this.userSessionManager.logout()
        EventBus.getDefault().post(LogoutEvent(afterDeleteAccount))
    }

    override suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse?> {
        return this.networkManager.postGoogleIdTokenCredential(googleIdTokenCredential)
    }

    override fun getPreviousAccountToken() : String? {
        // Reads the older token from the private preferences file, giving null when none is
        // stored.
        val prefs: SharedPreferences? = appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        return prefs?.getString(PREF_ORIGINAL_LOGIN_TOKEN, null)
    }

    override fun getPreviousSourceMemberId() : String? {
        val prefs: SharedPreferences? = appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        return prefs?.getString(PREF_SOURCE_MEMBER_ID, null)
    }

    // Property access from Kotlin to getPreviousSourceMemberId()
    val previousSourceMemberId: String?
        @JvmName("previousSourceMemberIdProperty") get() = getPreviousSourceMemberId()

    /**
     * Example: with "A" stored, fromMemberId "B" and toMemberId "A", the stored id is cleared, but
     * the early return below still sees the local copy "A" and returns, so nothing new is written.
     */
    override fun saveLoggedInFromAnotherAccount(fromMemberId: String?, toMemberId: String?) {
        val previousSourceMemberId = getPreviousSourceMemberId()
        // Going back to the stored source account ends the "login from another account"
        if(!previousSourceMemberId.isNullOrBlank() && !toMemberId.isNullOrBlank() && previousSourceMemberId == toMemberId){
            clearLoggedInFromAnotherAccount()
        }
        // The check uses the value read before any clearing above.
        if(!previousSourceMemberId.isNullOrBlank() && !fromMemberId.isNullOrBlank()){
            // If a "login from another account" is in progress, we don't want to overwrite it
            return
        }
        // Passing a null fromMemberId to putString removes the key, as SharedPreferences.Editor
        // documents.
        appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)?.edit()?.putString(PREF_SOURCE_MEMBER_ID, fromMemberId)?.apply()
    }

    private fun clearLoggedInFromAnotherAccount() {
        appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)?.edit()?.remove(PREF_SOURCE_MEMBER_ID)?.apply()
    }

    /**
     * Converts an older stored token into a source member id. The token is removed only once a
     * non-empty id is found, so a token that cannot be read stays and is tried again on the next
     * call.
     */
    fun migratePreviousAccountToken() {
        val previousOriginalAccountToken = getPreviousAccountToken()
        // If a previous original account token exists, move to a PREF_SOURCE_MEMBER_ID by decoding its base64
        if(!previousOriginalAccountToken.isNullOrBlank()){
            // Takes the second dot-separated part; a token without a dot gives null here, and the
            // decode of null throws inside the try like a bad encoding would.
            val tokenSecondPart = previousOriginalAccountToken.split(".").getOrNull(1)
            try {
                val decodedString = Base64.decode(tokenSecondPart, Base64.DEFAULT)?.let { String(it, StandardCharsets.UTF_8)}
                if(!decodedString.isNullOrEmpty()){
                    // optString returns an empty string when the key is absent, so a missing id
                    // skips the migration without throwing.
                    val originalMemberId = JSONObject(decodedString).optString("m") ?: ""
                    if(originalMemberId.isNotEmpty()){
                        Timber.d("decoded memberId from previous original token = $originalMemberId")
                        // No target id is passed, so the write is skipped only when a source id is
                        // already stored, which is then kept.
                        saveLoggedInFromAnotherAccount(fromMemberId = originalMemberId, null)
                        appContext.getSharedPreferences(INTERNAL_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)?.edit()?.remove(PREF_ORIGINAL_LOGIN_TOKEN)?.apply()
                    }
                }
            } catch (e: Exception) {
                // Any decoding or JSON error is logged and the stored token is left in place.
                Timber.e("Error decoding memberId from token ")
            }

        }
    }
}
