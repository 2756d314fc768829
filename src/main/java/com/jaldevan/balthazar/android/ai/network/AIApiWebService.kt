package com.jaldevan.balthazar.android.ai.network

import com.jaldevan.balthazar.android.ai.network.entities.ApiAiGenerateChapterResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiModerateResponse
import com.jaldevan.balthazar.android.ai.network.entities.ApiAiTaskStatusResponse
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.SpecificTimeout
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.concurrent.TimeUnit

/**
 * Retrofit web service interface for the AI data module.
 */
interface AIApiWebService {

    /**
     * Retrieves the current configuration for AI chapter generation.
     */
    @GET("/ai/aiChapterConfiguration")
    suspend fun getChapterGenerationConfiguration(): Response<Any>

    /**
     * Generates a new AI chapter.
     */
    @SpecificTimeout(120, TimeUnit.SECONDS)
    @POST("/ai/generateAIChapter")
    suspend fun generateChapter(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ApiAiGenerateChapterResponse>

    /**
     * Moderates a member request (V2).
     */
    @POST("/ai/moderateMemberRequest")
    suspend fun moderateInputV2(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ApiAiModerateResponse>

    /**
     * Returns the current status for an async task.
     */
    @SpecificTimeout(120, TimeUnit.SECONDS)
    @GET("/ai/checkTaskStatus/{taskId}")
    suspend fun getTaskStatus(@Path("taskId") taskId: String): Response<ApiAiTaskStatusResponse>

    /**
     * Deletes an AI chapter.
     */
    @DELETE("/ai/aiChapter/{chapterId}")
    suspend fun deleteAIChapter(@Path("chapterId") chapterId: String): Response<Void>
}
