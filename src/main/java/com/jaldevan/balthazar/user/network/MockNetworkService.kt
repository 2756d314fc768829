/*
 * Provides an offline ILoginNetworkService that answers from JSON files in the app assets instead
 * of the network. Calls that return a user parse jsonMocks/auth_local.json, getProfile parses
 * jsonMocks/profile.json, both signup forms are empty, and both deletes report a summary of "OK".
 * readFromJsonMock does all the parsing with Moshi plus ApiMemberMoshiAdapter; any failure is
 * logged and yields null.
 */
package com.jaldevan.balthazar.user.network

import android.content.Context
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.ApiMemberMoshiAdapter
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.InputStream
import java.lang.reflect.Type

class MockNetworkService(private val appContext: Context) : ILoginNetworkService {

    override suspend fun registerUser(signupFormValues: Map<String, Any?>): ApiUser? = doReadMockUser()

    override suspend fun getSignupForm(memberAccessType: MemberAccessType?) = emptyList<ApiFormField>()

    override suspend fun getSignupForm(userId: String?, provider: String?, memberAccessType: MemberAccessType?) = emptyList<ApiFormField>()

    override suspend fun postForgotPassword(email: String) {}

    override suspend fun login(email: String, password: String): ApiUser? = doReadMockUser()

    override suspend fun loginWithToken(token: String) = doReadMockUser()

    override suspend fun getProfile(): List<ApiProfileField> {
        // Type erasure drops the element type of List, so Moshi needs this parameterized type to
        // decode each entry as an ApiProfileField.
        val profileType = Types.newParameterizedType(List::class.java, ApiProfileField::class.java)
        // A failed read returns null, which is turned into an empty profile.
        return readFromJsonMock<List<ApiProfileField>>(appContext, "profile.json", profileType).orEmpty()
    }

    override suspend fun deleteAccount(confirmValue: String) = ApiSummary().apply { this.summary = "OK" }

    override suspend fun deleteUserData(email: String) = ApiSummary().apply { this.summary = "OK" }

    /**
     * Logout always reports failure in this implementation.
     */
    override suspend fun logoutAccount(): Boolean = false

    private fun doReadMockUser(): ApiUser? = readFromJsonMock(appContext, "auth_local.json", ApiUser::class.java)

    // File parser
    private fun <MODEL> readFromJsonMock(context: Context, jsonPath: String, resultType: Type): MODEL? {
        // A new Moshi instance is built on each read, with the same member adapter as the real
        // network stack.
        val moshi = Moshi.Builder().add(ApiMemberMoshiAdapter()).build()
        val filePath = "jsonMocks/$jsonPath"
        var inputStream: InputStream? = null
        var result: MODEL?

        try {
            // read file and parse to Json
            val mockJsonStr = BufferedInputStream(context.assets.open(filePath)).apply { inputStream = this }
            val jsonAdapter = moshi.adapter<MODEL>(resultType)
            result = jsonAdapter.fromJson(FileUtils.toOkioBufferedSource(mockJsonStr))

        } catch (e: Exception) {
            Timber.e(e, "read json from assets failed; filePath: %s; retrieved class : %s", filePath, resultType.toString())
            result = null
        } finally {
            // inputStream is still null if opening the asset failed, so the safe call skips
            // closing in that case.
            inputStream?.close()
        }


        return result
    }

}
