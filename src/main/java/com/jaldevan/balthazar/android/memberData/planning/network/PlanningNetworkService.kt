/*
 * Implements the remote planning service over Retrofit. Construction registers the instance with
 * the NetworkManager as a data-module plugin. initWithRetrofit must then run before any call,
 * because it creates the api proxy and stores the response-header inspectors. Each operation goes
 * through wrapRetrofitCall; uploads and deletes pass the header inspectors, while the fetch does
 * not. Outgoing domain models are mapped to API entities first, but fetched API entities are
 * returned unmapped.
 */
package com.jaldevan.balthazar.android.memberData.planning.network

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.mappers.ApiPlanningAssessmentInverseMapper

import retrofit2.Retrofit

import timber.log.Timber

class PlanningNetworkService(mainAppNetworkManager: NetworkManager) : IPlanningNetworkService {

    /**
     * Because this is lateinit, calling any operation before initWithRetrofit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: PlanningApiWebService
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    private var retrofit: Retrofit? = null

    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init PlanningNetworkService with Retrofit")
        this.retrofit = retrofit
        api = retrofit.create(PlanningApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    /**
     * A null result from the wrapped call becomes an empty list, so callers never receive null.
     */
    override suspend fun getPlanningAssessments(): List<ApiPlanningAssessment> = wrapRetrofitCall {
            api.getPlanningAssessments()
        }.orEmpty()

    override suspend fun setPlanningAssessments(planingAssessments: List<PlanningAssessment>) {
        val assessmentApi = ListMapper(ApiPlanningAssessmentInverseMapper()).map(planingAssessments)
        wrapRetrofitCall(headersInspectorsList) {
            api.setPlanningAssessments(assessmentApi)
        }
    }

    override suspend fun removePlanningAssessment(planningAssessment: PlanningAssessment) {
        wrapRetrofitCall(headersInspectorsList) {
            api.removePlanningAssessments(planningAssessment.uuid)
        }
    }
}
