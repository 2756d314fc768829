/*
 * Declares the friend endpoints as Retrofit suspend functions. The same /friend/{id} path serves
 * lookup, add and removal, and only the HTTP method tells them apart. Suggestion and search are
 * POSTs whose body maps allow null values, and their results come back as ApiFriendSuggestion
 * lists.
 */
package com.jaldevan.balthazar.android.friends.network

import com.jaldevan.balthazar.android.friends.network.entities.ApiFriend
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendSuggestion
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendsDataResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FriendsApiWebService {

    @GET("/friend")
    suspend fun getFriendsData(): Response<ApiFriendsDataResponse>

    @GET("/friend/{id}")
    suspend fun getFriendById(@Path("id") id: String): Response<ApiFriend>

    @POST("/friend/suggestion")
    suspend fun getFriendsSuggestions(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<List<ApiFriendSuggestion>>

    @POST("/friend/search")
    suspend fun searchFriends(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<List<ApiFriendSuggestion>>

    /**
     * Response<Unit> means callers learn success only from the status. The body map here does not
     * allow null values.
     */
    @POST("/friend/{id}")
    suspend fun addFriend(
        @Path("id") id: String,
        @Body body: Map<String, @JvmSuppressWildcards Any>
    ): Response<Unit>


    @DELETE("/friend/{id}")
    suspend fun removeFriend(@Path("id") id: String): Response<Unit>
}
