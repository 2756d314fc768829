/*
 * Declares the Retrofit endpoints for the feed. They fetch it, mark items read by posting a body
 * map, and post an action for one item whose id fills the path.
 */
package com.jaldevan.balthazar.android.feed.network

import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedActionResponse
import com.jaldevan.balthazar.android.feed.network.entities.ApiFeedResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FeedApiWebService {

    @GET("/feed")
    suspend fun getFeed(): Response<ApiFeedResponse>

    @POST("/feed/readIds")
    suspend fun setFeedItemsRead(@Body parametersMap: Map<String, @JvmSuppressWildcards Any>): Response<Void>

    @POST("/feed/{feedItemId}/action")
    suspend fun postFeedAction(@Path("feedItemId") feedItemId: String, @Body parameters: Any?): Response<ApiFeedActionResponse>

}
