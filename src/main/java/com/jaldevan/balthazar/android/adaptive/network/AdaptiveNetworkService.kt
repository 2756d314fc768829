/*
 * Fetches and sends adaptive data through AdaptiveApiWebService. It registers itself with the
 * network manager when it is built. initWithRetrofit must run before any request, because api and
 * retrofit stay unset until then. The suspend methods wrap each request into a CallResponse. The
 * callback methods enqueue a Call with a RetrofitCallbak, which gets the Retrofit instance, a
 * mapper for the body and the shared header inspectors.
 */
package com.jaldevan.balthazar.android.adaptive.network

import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiChallengeMapper
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiMemberAdaptiveValueInverseMapper
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiMemberAdaptiveValueMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitCallbak
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import retrofit2.Retrofit
import timber.log.Timber

class AdaptiveNetworkService constructor(
    private val userSessionManager: UserSessionManager,
    mainAppNetworkManager: NetworkManager
) :  IAdaptiveNetworkService {

    /**
     * Registration happens in the constructor, so the manager receives this service before any
     * request method can be used.
     */
    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }


    /**
     * Set only by initWithRetrofit; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var api: AdaptiveApiWebService
    private lateinit var retrofit : Retrofit
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    /**
     * Keeps the Retrofit instance because every RetrofitCallbak needs it. Calling this again
     * replaces api, retrofit and the inspectors for later requests.
     */
    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        Timber.i("Init AdaptiveNetworkService with Retrofit")
        this.retrofit = retrofit
        this.api = retrofit.create(AdaptiveApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    /**
     * The request runs inside wrapRetrofitCallWithResponseTime, which builds the CallResponse
     * returned here; the inspectors list is passed even when it is null.
     */
    override suspend fun getAdaptiveRecommendations(): CallResponse<List<ApiAdaptiveItemWithRecommendations>?> = wrapRetrofitCallWithResponseTime(headersInspectorsList) {
        api.listAdaptiveRecommendations()
    }

    override suspend fun getMemberRecommendationParameters(): CallResponse<List<ApiMemberRecommendationParameters>?> = wrapRetrofitCallWithResponseTime(headersInspectorsList) {
        api.listMemberRecommendationParameters()
    }

    /**
     * The CallResponse from wrapRetrofitCall is dropped, so the caller gets no status or body
     * back.
     */
    override suspend fun postMemberRecommendationParameters(values: List<ApiMemberRecommendationParameters>) {
        wrapRetrofitCall(headersInspectorsList) {
            api.postMemberRecommendationParameters(values)
        }
    }

    /**
     * ListMapper with ApiChallengeMapper turns each ApiChallenge in the body into a Challenge
     * before the callback receives the list.
     */
    override fun getChallengeAdaptiveList(callback: NetworkCallback<List<Challenge>>) {
        api.listChallenges()?.enqueue(
            RetrofitCallbak(
                retrofit,
                callback,
                ListMapper(ApiChallengeMapper()),
                headersInspectorsList
            )
        )
    }

    /**
     * ApiMemberAdaptiveValueInverseMapper converts each API entity into a MemberAdaptiveValue.
     */
    override fun getMemberAdaptiveValues(callback: NetworkCallback<List<MemberAdaptiveValue>>) {
        api.listMemberAdaptiveValues().enqueue(
            RetrofitCallbak(retrofit, callback, ListMapper(ApiMemberAdaptiveValueInverseMapper()), headersInspectorsList)
        )
    }

    override fun postMemberAdaptiveValuesList(values: List<MemberAdaptiveValue>, callback: NetworkCallback<Void?>) {
        // A new mapper is made for each element. Values that map to null are dropped, so the
        // posted list can be shorter than values.
        val apiValues = values.mapNotNull { ApiMemberAdaptiveValueMapper().map(it) }
        // The mapper is null because the Void body has nothing to map.
        api.postMemberAdaptiveValues(apiValues).enqueue(RetrofitCallbak(retrofit, callback, null, headersInspectorsList))
    }

    override fun getAdaptiveNextSteps(callback: NetworkCallback<List<ApiAdaptiveChapter>>) {
        // The entities are stored as received: the mapper only passes each one through.
        val asReceived = object : Mapper<ApiAdaptiveChapter, ApiAdaptiveChapter?> {
            override fun map(model: ApiAdaptiveChapter): ApiAdaptiveChapter? = model
        }
        // The callback receives the ApiAdaptiveChapter entities themselves, not a model type.
        api.listAdaptiveNextSteps().enqueue(RetrofitCallbak(retrofit, callback, ListMapper(asReceived), headersInspectorsList))
    }
}
