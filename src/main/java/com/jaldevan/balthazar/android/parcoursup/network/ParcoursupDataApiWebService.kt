/*
 * Retrofit definition of the formation endpoint. It is a POST whose map is sent as the request
 * body, and the reply is a list of formations.
 */
package com.jaldevan.balthazar.android.parcoursup.network

import com.jaldevan.balthazar.android.parcoursup.network.entities.ApiParcoursupFormation
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ParcoursupDataApiWebService {
    @POST("/parcoursupData/formationsResult")
    suspend fun getFormationResults(@Body body: Map<String, @JvmSuppressWildcards Any>): Response<List<ApiParcoursupFormation>>
}
