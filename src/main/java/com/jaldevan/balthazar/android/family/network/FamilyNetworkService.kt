/*
 * Sends the family API calls through Retrofit. The constructor registers the instance as a
 * data-module plugin with the given NetworkManager. initWithRetrofit then stores the Retrofit
 * instance, builds the FamilyApiWebService proxy and keeps the header inspectors. Each suspend
 * method builds a small map body and runs the call through wrapRetrofitCall with those inspectors.
 * initWithRetrofit must run before any API method, because reading the lateinit api earlier
 * throws.
 */
package com.jaldevan.balthazar.android.family.network

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

import retrofit2.Retrofit

import timber.log.Timber

class FamilyNetworkService(mainAppNetworkManager: NetworkManager) : IFamilyNetworkService {
    private lateinit var api: FamilyApiWebService
    /**
     * Null until initWithRetrofit runs, and passed unchanged to each wrapRetrofitCall.
     */
    private var headersInspectorsList: List<@JvmSuppressWildcards IRetrofitCallbackResponseHeadersInspector>? = null
    private lateinit var retrofit: Retrofit

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<@JvmSuppressWildcards IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init FamilyNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(FamilyApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun createFamily() {
        wrapRetrofitCall(headersInspectorsList) {
            api.createFamily()
        }
    }

    override suspend fun joinFamily(code: String?) {
        wrapRetrofitCall(headersInspectorsList) {
            // A null code is sent as an empty string, so the body always carries the code key.
            api.joinFamily(mapOf("code" to (code ?: "")))
        }
    }

    override suspend fun updateFamilyAvatar(avatarMediaId: String?) {
        wrapRetrofitCall(headersInspectorsList) {
            api.updateFamily(mapOf("avatar" to (avatarMediaId ?: "")))
        }
    }

    override suspend fun updateFamilyPlaceholderFirstName(placeholderId: String?, firstName: String?) {
        // Null values stay in the member entry, unlike joinFamily. The update names one
        // placeholder through a one-element members list.
        val membersArray = listOf(mapOf("placeholderId" to placeholderId, "firstname" to firstName))
        wrapRetrofitCall(headersInspectorsList) {
            api.updateFamily(mapOf("members" to membersArray))
        }
    }

    override suspend fun updateFamilyPlaceholderAvatar(placeholderId: String?, avatarMediaId: String?) {
        val membersArray = listOf(mapOf("placeholderId" to placeholderId, "avatar" to avatarMediaId))
        wrapRetrofitCall(headersInspectorsList) {
            api.updateFamily(mapOf("members" to membersArray))
        }
    }

    override suspend fun removeFromFamily(memberId: String?, isPlaceholder: Boolean) {
        // The same id goes under a different key depending on the flag: isPlaceholder = true sends
        // {placeholderId: id}, false sends {memberId: id}.
        if (isPlaceholder){
            wrapRetrofitCall(headersInspectorsList) {
                api.removeFromFamily(mapOf("placeholderId" to memberId))
            }
        } else {
            wrapRetrofitCall(headersInspectorsList) {
                api.removeFromFamily(mapOf("memberId" to memberId))
            }
        }
    }

    override suspend fun getProfile(): List<ApiProfileField> {
        val response = wrapRetrofitCall(headersInspectorsList) {
            api.getProfile()
        }
        // A null response gives an empty list, and null entries inside the list are dropped.
        return response?.filterNotNull() ?: listOf()
    }
}
