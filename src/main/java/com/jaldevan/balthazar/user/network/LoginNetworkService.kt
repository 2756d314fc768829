/*
 * Provides the production ILoginNetworkService, which turns calls from the login and signup layer
 * into requests on a Retrofit-generated LoginApiWebService. At construction the service registers
 * itself as a plugin with the NetworkManager. The manager is then expected to call
 * initWithRetrofit, which builds the api and stores the response-header inspectors. Every request
 * goes through the lateinit api, so all service methods require that call to have happened first.
 * Only registerUser and getProfile pass through wrapRetrofitCall with the inspectors; the others
 * call the api directly.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import retrofit2.Retrofit
import timber.log.Timber

class LoginNetworkService(mainAppNetworkManager: NetworkManager) : ILoginNetworkService, DataModuleRetrofitPlugin {

    /**
     * Stays null until initWithRetrofit runs; it is only handed to wrapRetrofitCall, in
     * registerUser and getProfile.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    /**
     * Using this before initWithRetrofit has run throws UninitializedPropertyAccessException, so
     * the NetworkManager must initialise plugins before any request is made.
     */
    private lateinit var api: LoginApiWebService
    private lateinit var retrofit: Retrofit


    /**
     * Initialisation
     */
    init {
        // Prepare the plugin for this data module
        mainAppNetworkManager.addDataModulePlugin(this)
    }


    /**
     * [DataModuleRetrofitPlugin] Interface
     */
    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init LoginNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(LoginApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }


    /**
     * [ILoginNetworkService] Interface
     */
    override suspend fun getSignupForm(memberAccessType: MemberAccessType?): List<ApiFormField> =
            api.getSignUpForm(memberAccessType?.apiValue, null, null).orEmpty().filterNotNull()

    /**
     * This overload forwards userId and provider; the one above sends null for both.
     */
    override suspend fun getSignupForm(userId: String?, provider: String?, memberAccessType: MemberAccessType?): List<ApiFormField> =
            api.getSignUpForm(memberAccessType?.apiValue, userId, provider).orEmpty().filterNotNull()

    override suspend fun registerUser(signupFormValues: Map<String, Any?>): ApiUser? {
        // Lowercase the email and identifier fields
        val safeFormValues = signupFormValues.mapValues {
            if ((it.key == FIELD_EMAIL || it.key == FIELD_IDENTIFIER || it.key == FIELD_CONFIRM_IDENTIFIER) && it.value is String) {
                (it.value as String).lowercase() // ensure email is lowercase
            } else {
                it.value
            }
        }
        // Sends the normalised map rather than the caller's, so the server sees the same lowercase
        // identifier that login later sends.
        return wrapRetrofitCall(headersInspectorsList) { api.registerLocal(safeFormValues)}
    }

    override suspend fun postForgotPassword(email: String) = api.postForgotPassword(mutableMapOf(FIELD_EMAIL to email))

    /**
     * The email is lowercased and sent under the identifier key, which matches how registerUser
     * normalises it.
     */
    override suspend fun login(email: String, password: String): ApiUser =
            api.login(mutableMapOf(FIELD_IDENTIFIER to email.lowercase(), FIELD_PASSWORD to password))

    override suspend fun loginWithToken(token: String): ApiUser {
        return api.loginWithToken(mutableMapOf("token" to token))
    }


    /**
     * A null body becomes an empty list, and null entries are dropped, so callers get a list with
     * no nulls.
     */
    override suspend fun getProfile(): List<ApiProfileField> =
            wrapRetrofitCall(headersInspectorsList) { api.getProfile() }.orEmpty().filterNotNull()


    override suspend fun deleteAccount(confirmValue: String) =
            api.deleteAccount(mutableMapOf("confirm" to confirmValue))

    override suspend fun deleteUserData(email: String) =
            api.deleteUserData(mapOf(FIELD_EMAIL to email))

    /**
     * Reports the HTTP success flag of the response and ignores any body.
     */
    override suspend fun logoutAccount(): Boolean = api.postLogout().isSuccessful
}
