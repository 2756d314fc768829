/*
 * Puts the preferences contract on top of Retrofit. The constructor registers the instance with
 * the network manager. initWithRetrofit must run before either call, because it sets up the
 * Retrofit API that both calls use. The read call turns the response into null-free lists and
 * keeps its response time. The update call goes through the shared headers inspectors.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreference
import com.jaldevan.balthazar.android.memberData.preferences.network.entities.ApiPreferencesBox
import retrofit2.Retrofit
import timber.log.Timber

class PreferencesNetworkService(
    mainAppNetworkManager: NetworkManager
): IPreferencesNetworkService {

    /**
     * Reading either lateinit field before initWithRetrofit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var retrofit: Retrofit
    private lateinit var api: PreferencesApiWebService
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    /**
     * Passes this before the rest of construction has run, so the manager sees the instance while
     * its lateinit fields are still unset.
     */
    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(
        retrofit: Retrofit,
        headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?
    ) {
        Timber.i("Init PreferencesApiWebService with Retrofit")
        this.retrofit = retrofit
        api = retrofit.create(PreferencesApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getPreferencesConfig(): CallResponse<Pair<List<ApiPreference>, List<ApiPreferencesBox>>> {
        val apiResponse = wrapRetrofitCallWithResponseTime {
            api.getPreferences()
        }
        // A null response value, a missing list and null entries all become empty or filtered. For
        // example, [a, null, b] becomes [a, b].
        val preferences = apiResponse.value?.preferences?.filterNotNull() ?: emptyList()
        val boxes = apiResponse.value?.boxes?.filterNotNull() ?: emptyList()
        return CallResponse(Pair(preferences, boxes), apiResponse.responseTime)
    }

    override suspend fun updateUserPreferences(newValues: Map<String, Any?>) {
        // Only this call gives the headers inspectors to the wrapper. The read call does not.
        wrapRetrofitCall(headersInspectorsList) {
            api.updateUserPreferences(newValues)
        }
    }

}
