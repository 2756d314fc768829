/*
 * Wraps the business Retrofit endpoints behind IBusinessNetworkService, and registers itself with
 * the app NetworkManager as a data-module plugin when constructed. The api and retrofit fields are
 * lateinit, so initWithRetrofit must run before any request method; otherwise Kotlin throws
 * UninitializedPropertyAccessException. Callback methods enqueue the call with a Retrofit callback
 * that gets retrofit and the header inspectors. Suspend methods go through wrapRetrofitCall, or
 * through wrapRetrofitCallWithResponseTime when a CallResponse is returned. getMyFuture and
 * getEventList both fetch the v2 bundle and map it on the client.
 */
package com.jaldevan.balthazar.android.business.network

import com.jaldevan.balthazar.android.business.network.entities.ApiCareersBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.entities.ApiProfilingSchoolBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStoryBasketResponse
import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitRawCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import retrofit2.Retrofit

import timber.log.Timber

/**
 * Network service implementation.
 */
class BusinessNetworkService(private val userSessionManager: UserSessionManager,
                             mainAppNetworkManager: NetworkManager) : IBusinessNetworkService {



    private lateinit var api: BusinessApiWebService
    /**
     * Stays null until initWithRetrofit runs, and may stay null if that call passes null.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null
    private lateinit var retrofit: Retrofit

    init {
        // The cast always succeeds because IBusinessNetworkService extends
        // DataModuleRetrofitPlugin.
        mainAppNetworkManager.addDataModulePlugin(this as DataModuleRetrofitPlugin)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList:List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init BusinessNetworkService with Retrofit")
        this.retrofit = retrofit
        // Each call replaces api, retrofit and the inspector list, so later requests use the
        // latest Retrofit instance.
        api = retrofit.create(BusinessApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override fun getSponsorInfo(sponsorInfoId: String?, callback: NetworkCallback<ApiMyFutureV2Response>?) {
        val sponsorInfo = api.getSponsorInfo(sponsorInfoId)
        // If the api returns a null Call, nothing is enqueued and the callback is never invoked.
        sponsorInfo?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override suspend fun getSchoolBasket(): CallResponse<ApiMyFutureV2Response?> = wrapRetrofitCallWithResponseTime {
        api.getSchoolBasket()
    }

    /**
     * Unlike getSchoolBasket, this returns the bare body with no CallResponse wrapper.
     */
    override suspend fun getPostProfilingSchoolBasket(): ApiProfilingSchoolBasketResponse? = wrapRetrofitCall {
        api.getProfilingSchoolBasket()
    }

    override suspend fun getEvent(eventId: String?) = wrapRetrofitCall {
        api.getEvent(eventId)
    }


    override suspend fun getMyFutureV2() = wrapRetrofitCallWithResponseTime {
        api.getMyFutureV2()
    }


    override suspend fun getCareerBasket() = wrapRetrofitCallWithResponseTime {
        api.getCareerBasket()
    }

    override suspend fun getStoryBasket() = wrapRetrofitCallWithResponseTime {
        api.getStoryBasket()
    }

    override fun getMyFuture(callback: NetworkCallback<com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture?>) {
        api.getMyFutureV2Bundle().enqueue(RetrofitCallbak(retrofit, callback, object :
            com.jaldevan.balthazar.android.core.mappers.Mapper<ApiMyFutureV2Response?, com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture?> {
            override fun map(model: ApiMyFutureV2Response?) = model?.let { bundle ->
                com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture().apply {
                    // Prefers the first root box, or falls back to the first box. With boxes
                    // [A(isRoot=false), B(isRoot=true)] the result is B, and with only [A] it is
                    // A. A null or empty list leaves myFuture null, and a null bundle maps to
                    // null.
                    myFuture = bundle.myFutureBoxes?.firstOrNull { it.isRoot } ?: bundle.myFutureBoxes?.firstOrNull()
                }
            }
        }, headersInspectorsList))
    }

    override fun getEventList(callback: NetworkCallback<List<com.jaldevan.balthazar.android.business.model.events.Event?>>) {
        api.getMyFutureV2Bundle().enqueue(RetrofitCallbak(retrofit, callback, object :
            com.jaldevan.balthazar.android.core.mappers.Mapper<ApiMyFutureV2Response?, List<com.jaldevan.balthazar.android.business.model.events.Event?>> {
            // Maps each bundle event with ApiEventMapper. A null bundle passes null on to
            // ListMapper.
            override fun map(model: ApiMyFutureV2Response?) =
                com.jaldevan.balthazar.android.core.mappers.ListMapper(com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper()).map(model?.events)
        }, headersInspectorsList))
    }
}
