/*
 * Declares the Retrofit endpoints for library content: categories, posts, exercises, media and
 * customer infos, plus sync checks, raw downloads and file uploads. Several resources have two
 * forms. One returns a Call that the caller executes or enqueues. The other is a suspend function
 * returning a Response, and it takes the extra aiChapters and aiChapterTaskId filters. Retrofit
 * leaves any null @Query argument out of the URL, so callers pass null to drop a filter.
 */
package com.jaldevan.balthazar.android.core.network.webservices

import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoResponse
import com.jaldevan.balthazar.android.content.network.entities.ApiExercicesResponse
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.core.network.entities.files.ApiFileUploadResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ContentApiWebService {

    /**
     * Call-based form of the categories read, without the AI chapter filters that getCategories
     * accepts.
     */
    @GET("categories")
    fun listCategories(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("segmented") isSegmented: Int?
    ): Call<List<ApiCategory>>

    @GET("categories")
    suspend fun getCategories(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("segmented") isSegmented: Int?,
        @Query("aiChapters") forAIChapters: Int?,
        @Query("aiChapterTaskId") aiChapterTaskId: String?
    ): Response<List<ApiCategory>>

    @GET("exercises")
    suspend fun getExercices(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("segmented") isSegmented: Int?,
        @Query("aiChapters") forAIChapters: Int?,
        @Query("aiChapterTaskId") aiChapterTaskId: String?
    ): Response<ApiExercicesResponse>

    /**
     * Call-based form of the posts read, the counterpart of getPosts without its AI chapter
     * filters.
     */
    @GET("posts")
    fun listPosts(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("segmented") isSegmented: Int?
    ): Call<List<ApiPost>>

    @GET("posts")
    suspend fun getPosts(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("segmented") isSegmented: Int?,
        @Query("aiChapters") forAIChapters: Int?,
        @Query("aiChapterTaskId") aiChapterTaskId: String?
    ): Response<List<ApiPost>>

    @GET("posts/{id}")
    fun getPost(@Path("id") id: String): Call<ApiPost>

    @GET("media")
    fun listMediasForLibraryBook(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("segmented") isSegmented: Int?,
        @Query("purpose") purpose: String?
    ): Call<List<ApiMedia>>

    /**
     * Same endpoint as listMediasForLibraryBook, filtered only by purpose.
     */
    @GET("media")
    fun listMediasForPurpose(@Query("purpose") purpose: String?): Call<List<ApiMedia>>

    /** The older (v5) reads of a list: path relative to the base URL, the body read as JSON by the caller. */
    @JvmSuppressWildcards
    @GET
    fun getRawJson(@Url path: String, @QueryMap query: Map<String, String>): Call<ResponseBody>

    @GET("media/{id}")
    fun getMedia(@Path("id") id: String): Call<ApiMedia>

    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>

    /**
     * Each query carries the last sync time of one resource as an ISO string. A null time omits
     * that parameter from the request.
     */
    @GET("shouldSync")
    fun shouldSyncContent(
        @Query("libraryBookId") libraryBookId: String?,
        @Query("categoriesSyncedAt") categoriesSyncDateISOString: String?,
        @Query("postsSyncedAt") postsSyncDateISOString: String?,
        @Query("exercisesSyncedAt") exercisesSyncDateISOString: String?,
        @Query("customerInfosSyncedAt") customerInfosSyncDateISOString: String?,
        @Query("aiChapters") forAIChapters: Int?
    ): Call<List<String>?>

    @GET("customerinfos")
    suspend fun getCustomerInfos(
        @Query("libraryBookId") libraryBookId: String?
    ): Response<ApiCustomerInfoResponse>

    @JvmSuppressWildcards
    @POST("gcs/presign")
    suspend fun getFileUploadUrls(@Body body: Map<String, Any>): Response<ApiFileUploadResponse>

    /**
     * The absolute url replaces the base URL. The headers are supplied per call because they must
     * accompany the upload to that url.
     */
    @PUT
    suspend fun uploadFileToGCS(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Response<ResponseBody>
}
