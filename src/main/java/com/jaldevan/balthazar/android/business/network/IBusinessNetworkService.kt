package com.jaldevan.balthazar.android.business.network

import com.jaldevan.balthazar.android.business.network.entities.ApiCareersBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.entities.ApiProfilingSchoolBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStoryBasketResponse
import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin

/**
 * Route services.
 */
interface IBusinessNetworkService : DataModuleRetrofitPlugin {

    /**
     * Callback-based, unlike the suspend routes below; a null callback is passed through
     * unchanged.
     */
    fun getSponsorInfo(sponsorInfoId: String?, callback: NetworkCallback<ApiMyFutureV2Response>?)

    /**
     * Returns the same response type as getMyFutureV2 and getEvent, though the routes differ.
     */
    suspend fun getSchoolBasket(): CallResponse<ApiMyFutureV2Response?>

    suspend fun getPostProfilingSchoolBasket(): ApiProfilingSchoolBasketResponse?

    /**
     * Returns a nullable body with no CallResponse wrapper, so callers get no status or timing.
     */
    suspend fun getEvent(eventId: String?): ApiMyFutureV2Response?

    suspend fun getMyFutureV2(): CallResponse<ApiMyFutureV2Response?>

    suspend fun getCareerBasket(): CallResponse<ApiCareersBasketResponse?>

    suspend fun getStoryBasket(): CallResponse<ApiSponsorStoryBasketResponse?>

    /**
     * The older (v1) my-future: no /myfuture any more, so it is read from the myfuturev2 bundle, its
     * root box as myFuture (no separate school basket).
     */
    fun getMyFuture(callback: NetworkCallback<com.jaldevan.balthazar.android.business.network.entities.ApiMyFuture?>)

    /** The older (v1) event list: the events of the myfuturev2 bundle. */
    fun getEventList(callback: NetworkCallback<List<com.jaldevan.balthazar.android.business.model.events.Event?>>)
}
