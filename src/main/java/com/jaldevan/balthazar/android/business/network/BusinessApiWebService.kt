/*
 * Declares the Retrofit endpoints the business app uses to fetch its bundles: the my-future
 * bundle, the school, profiling school, career and story baskets, and the sponsor info and event
 * bundles looked up by id. Suspend functions return a Response for coroutine callers. The
 * Call-returning variants suit callers that enqueue or execute the request themselves.
 */
package com.jaldevan.balthazar.android.business.network

import com.jaldevan.balthazar.android.business.network.entities.ApiCareersBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.entities.ApiProfilingSchoolBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStoryBasketResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * A Retrofit webservice dedicated to business app.
 */
interface BusinessApiWebService {

    @GET("/myfuturev2")
    suspend fun getMyFutureV2(): Response<ApiMyFutureV2Response>

    /** The same bundle as a Call, for the older (v1) my-future and event steps that enqueue it. */
    @GET("/myfuturev2")
    fun getMyFutureV2Bundle(): Call<ApiMyFutureV2Response>

    @GET("/schoolBasketBundle")
    suspend fun getSchoolBasket(): Response<ApiMyFutureV2Response>

    @GET("/profilingSchoolBasketBundle")
    suspend fun getProfilingSchoolBasket(): Response<ApiProfilingSchoolBasketResponse>

    @GET("/careerBasketBundle")
    suspend fun getCareerBasket(): Response<ApiCareersBasketResponse>

    @GET("/storyBasketBundle")
    suspend fun getStoryBasket(): Response<ApiSponsorStoryBasketResponse>

    /**
     * This path has no leading slash, unlike the paths above, so Retrofit resolves it against the
     * base URL's path rather than the host root.
     */
    @GET("sponsorInfoBundle/{id}")
    fun getSponsorInfo(@Path("id") id: String?): Call<ApiMyFutureV2Response>

    @GET("eventBundle/{id}")
    fun getEventBundle(@Path("id") id: String?): Call<ApiMyFutureV2Response>

    /**
     * Hits the same endpoint as getEventBundle, but as a suspend call that returns a Response.
     */
    @GET("eventBundle/{id}")
    suspend fun getEvent(@Path("id") id: String?): Response<ApiMyFutureV2Response>

}
