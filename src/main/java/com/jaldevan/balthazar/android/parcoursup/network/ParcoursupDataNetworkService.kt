/*
 * Implements the formation lookup over Retrofit. On construction it registers itself with the
 * NetworkManager as a data module plugin. Later, initWithRetrofit builds the API from the supplied
 * Retrofit and stores the header inspectors. getFormationResults wraps the POST, sends the ids
 * under the formationIds key and returns a list with no null entries.
 */
package com.jaldevan.balthazar.android.parcoursup.network

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.parcoursup.network.entities.ApiParcoursupFormation
import retrofit2.Retrofit
import timber.log.Timber

class ParcoursupDataNetworkService(mainAppNetworkManager: NetworkManager) : IParcoursupDataNetworkService {

    private var retrofit: Retrofit? = null
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    /**
     * Because this is lateinit, calling getFormationResults before initWithRetrofit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: ParcoursupDataApiWebService

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(
        retrofit: Retrofit,
        headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?
    ) {
        Timber.i("Init FriendsNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(ParcoursupDataApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun getFormationResults(
        formationIds: List<String>
    ): List<ApiParcoursupFormation> = wrapRetrofitCall(headersInspectorsList) {
         api.getFormationResults(mutableMapOf("formationIds" to formationIds))
    }.orEmpty().filterNotNull()
}
