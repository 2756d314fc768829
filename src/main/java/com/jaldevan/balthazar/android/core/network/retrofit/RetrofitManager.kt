/*
 * Builds one OkHttp client and one Retrofit instance for a base URL and implements NetworkManager
 * on top of them, so every Retrofit request shares the same interceptors, authenticator, timeouts
 * and connection pool. Most methods follow one path: a web service proxy builds a call, which is
 * enqueued with a RetrofitCallbak or RetrofitRawCallbak holding the retrofit instance, the given
 * NetworkCallback, an optional mapper from API entities to models, and the shared response headers
 * inspectors. Suspend methods instead run the request through safeApiCall on the IO dispatcher and
 * map a success value in place, while a group of older content calls reads raw JSON with Gson and
 * maps it with the older mappers. Header values, the API key and the progression batch limit are
 * mutable state, set after construction and read by later requests. The companion object keeps one
 * instance and rebuilds it only when the requested base URL differs from the current one.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.webkit.MimeTypeMap
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.network.mappers.ApiAppEventInverseMapper
import com.jaldevan.balthazar.android.appEvents.network.mappers.ApiAppEventMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerInfoResponse
import com.jaldevan.balthazar.android.content.network.entities.ApiExercicesResponse
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiCustomerInfoMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciseMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.entities.files.ApiFileUploadResponse
import com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.ApiKeyInterceptor
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.RetrofitAuthenticator
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.TimeoutInterceptor
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.UserAgentAndLocaleInterceptor
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.ApiMemberMoshiAdapter
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.network.webservices.ContentApiWebService
import com.jaldevan.balthazar.android.core.network.webservices.MemberDataApiWebService
import com.jaldevan.balthazar.android.core.network.webservices.UserSessionApiWebService
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingObjectiveMapper
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingStatsInverseMapper
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingStatsListMapper
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.memberData.favorites.network.mappers.ApiFavoriteMapper
import com.jaldevan.balthazar.android.memberData.favorites.network.mappers.ApiFavoriteToSynchronizeInverseMapper
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.network.mappers.ApiProgressionInverseMapper
import com.jaldevan.balthazar.android.progressions.synchronization.MultiProgressionCallback
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2InverseMapper
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2Mapper
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiTokenCallbackResponse
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.network.mappers.TokenCallbackResponseMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi
import okhttp3.ResponseBody
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import unnamed.ReportContentErrorReason

/**
 * Facilities methods around Retrofit library
 *
 */
class RetrofitManager private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    private val baseUrl: String,
    realAppAdamApiKey: String,
    private val appBuildVersionName: String?,
    private val featuresNetworkAppInterceptor: List<Interceptor>,
) : NetworkManager {

    /**
     * Only the application context is kept, so the long-lived singleton holds no reference to an
     * Activity or other short-lived context.
     */
    private val context = context.applicationContext
    /**
     * Assigned once in init from createRetrofitClient; getInstance also reads its base URL to
     * decide whether the singleton can be reused.
     */
    private val retrofit: Retrofit
    /**
     * Set as a side effect of createRetrofitClient rather than from its return value;
     * cancelAllQueuedRequests reads it to reach the OkHttp dispatcher queue.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * The three service proxies are created once in init from the same retrofit, so they share the
     * client, converters and interceptors.
     */
    val contentApiWebService: ContentApiWebService
    val memberDataApiWebService: MemberDataApiWebService
    val userSessionApiWebService: UserSessionApiWebService

    /**
     * Interceptor used to check and inject api key in the requests.
     */
    private var apiKeyInterceptor: ApiKeyInterceptor? = null
    /**
     * Built in createRetrofitClient and kept so setApplicationIdAndVersion and
     * setApplicationInstallationId can change its values later; requests sent after those calls
     * carry the new values.
     */
    private var userAgentInterceptor: UserAgentAndLocaleInterceptor? = null
    /**
     * This one list object is passed to every callback wrapper, to wrapRetrofitCall and to data
     * module plugins at the time of each call; addResponseHeadersInspector appends to it and
     * creates a new list only when the field is null.
     */
    private var headersInspectorsList: MutableList<IRetrofitCallbackResponseHeadersInspector>? = ArrayList()

    /**
     * Batch size for postProgressionV1List; it starts at 500 and is replaced only by a positive
     * value from onAppConfigurationChanged.
     */
    private var multiProgressionsLimit = MAX_MULTI_PROGRESSIONS_LIMIT
    /**
     * Starts at 500 and follows positive configuration values; this class only exposes it through
     * getMultiAppEventsLimit, and postAppEventsList sends its whole list in a single request.
     */
    private var multiAppEventsLimit = MAX_MULTI_APP_EVENTS_LIMIT

    override fun getMultiAppEventsLimit(): Int = multiAppEventsLimit

    /**
     * Passed to safeApiCall by every suspend method here, so those requests run on the IO
     * dispatcher.
     */
    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO

    /**
     * Order matters: createRetrofitClient must run before the services are created, and it also
     * fills apiKeyInterceptor, userAgentInterceptor and okHttpClient and hands this
     * still-constructing object to RetrofitAuthenticator.
     */
    init {
        // The key given to the constructor becomes the starting key of ApiKeyInterceptor;
        // setAppBasicAuthentToken and setParentAppBasicAuthentToken can replace it later.
        this.retrofit = createRetrofitClient(baseUrl, realAppAdamApiKey)
        contentApiWebService = retrofit.create(ContentApiWebService::class.java)
        memberDataApiWebService = retrofit.create(MemberDataApiWebService::class.java)
        userSessionApiWebService = retrofit.create(UserSessionApiWebService::class.java)
        // Init PRDownloader
        try {
            // The download database is turned off in the PRDownloader configuration.
            val config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(false)
                .build()
            // PRDownloader is process-wide, so each new RetrofitManager initialises it again with
            // this configuration.
            PRDownloader.initialize(context, config)
        } catch (e: Exception) {
            // An initialisation failure is only logged; construction goes on, and a later failure
            // to start a download is handled in downloadFile.
            Timber.e("Could not init PRDownloader")
        }
    }

    /**
     * Internal accessor for the same userSessionApiWebService property; getProfileAsSuspend goes
     * through it.
     */
    internal fun getUserSessionApiWebService() = userSessionApiWebService

    /**
     * Builds the OkHttp client, stores the interceptors and client in fields as it goes, then
     * wraps the client in a Retrofit instance with a Moshi converter for the given base URL.
     */
    private fun createRetrofitClient(baseUrl: String, originalAdamApiKey: String): Retrofit {

        // Configure the okHttp client
        val okHttpClientBuilder = OkHttpClient.Builder()

        // Configure the apiKeyInterceptor : check and inject api key in the request
        apiKeyInterceptor = ApiKeyInterceptor(userSessionManager, originalAdamApiKey)

        // Configure the userAgentInterceptor : user agent and locale for every requests
        this.userAgentInterceptor = UserAgentAndLocaleInterceptor(this.appBuildVersionName)

        // Configure the TimeoutInterceptor
        val timeoutInterceptor = TimeoutInterceptor()

        // Application interceptors run in the order they are added: user agent and locale first,
        // then the API key, then the timeout interceptor, and the feature interceptors added
        // further down come after these three.
        okHttpClientBuilder.addInterceptor(userAgentInterceptor!!)
        // The non-null assertions hold because both fields were assigned a few lines above.
        okHttpClientBuilder.addInterceptor(apiKeyInterceptor!!)
        okHttpClientBuilder.addInterceptor(timeoutInterceptor)

        // Configure the authenticator to deal with authentication refresh
        okHttpClientBuilder.authenticator(RetrofitAuthenticator(this, this.userSessionManager))

        //timeOut
        okHttpClientBuilder.readTimeout(RetrofitManager.OK_HTTP_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            .connectTimeout(RetrofitManager.OK_HTTP_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
        //ConnectionPool
        okHttpClientBuilder.connectionPool(
            ConnectionPool(
                RetrofitManager.OK_HTTP_MAX_IDLE_CONNECTIONS,
                3,
                TimeUnit.MINUTES
            )
        )

        //add feature interceptors
        featuresNetworkAppInterceptor.forEach {
            // Feature interceptors are appended after the built-in ones, so in the chain they
            // receive the request after the user agent, API key and timeout interceptors have
            // handled it.
            okHttpClientBuilder.addInterceptor(it)
        }
        // The client is built once here; the same instance goes into Retrofit and into the field
        // used to cancel queued calls.
        val okHttpClient = okHttpClientBuilder.build()
        // Any later request for this manager uses this client, so timeouts and pool settings
        // cannot change without building a new manager.
        this.okHttpClient = okHttpClient

        val moshiBuilder = Moshi.Builder()
        // Moshi consults adapters in the order they are added, so this explicit ApiMember adapter
        // is chosen before the reflective factory added next.
        moshiBuilder.add(ApiMember::class.java, ApiMemberMoshiAdapter())
        // Classes with a generated adapter keep it; the others are read by reflection.
        moshiBuilder.add(KotlinJsonAdapterFactory())
        // The Moshi instance is local; only the converter factory built from it keeps a reference.
        val moshi = moshiBuilder.build()
        // Configure the Retrofit Object
        return Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .build()
    }

    /**
     * Configurations are mapped by ApiAppConfigurationMapper before reaching the callback.
     */
    override fun appConfigurations(callback: NetworkCallback<AppConfigurations>?) {
        // If the service returns no call, nothing is enqueued and the callback is never invoked;
        // the same holds wherever call?.enqueue is used below.
        val call = userSessionApiWebService.appConfigurations()
        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiAppConfigurationMapper(), this.headersInspectorsList))
    }

    /**
     * Sends a body of one entry, code mapped to the voucher code; no mapper is given, so the
     * callback only reports success or error.
     */
    override fun activateVoucher(voucherCode: String, callback: NetworkCallback<Void>) {
        val params = mapOf("code" to voucherCode)
        val call = userSessionApiWebService.activateVoucher(params)
        call?.enqueue(RetrofitCallbak(retrofit, callback, null, this.headersInspectorsList))
    }

    /**
     * The body always holds addedAppIds: null ids are dropped and a null list becomes an empty
     * list, so for example [a, null, b] is sent as [a, b].
     */
    override fun updateMemberLibraryBookIds(libraryBookIds: List<String?>?, callback: NetworkCallback<Void>?) {
        val params = HashMap<String, Any>()
        params["addedAppIds"] = libraryBookIds?.filterNotNull() ?: emptyList<String>()
        val call = userSessionApiWebService.updateMemberAddedLibraryBooks(params)
        call?.enqueue(RetrofitCallbak(retrofit, callback, null, this.headersInspectorsList))
    }

    /**
     * Returns the raw profile fields without mapping; nulls are removed, and a null response gives
     * an empty list, which sendParentEmail then maps into a profile.
     */
    override suspend fun getProfileAsSuspend(): List<ApiProfileField> {
        val response = wrapRetrofitCall(headersInspectorsList) {
            getUserSessionApiWebService().getProfileAsSuspend()
        }
        return response?.filterNotNull() ?: listOf()
    }

    /**
     * Asks the server which content types changed since the given dates for one library book,
     * formatting each non-null date with ISO8601DateFormatter and passing null for missing dates.
     */
    override fun checkShouldSyncContent(
        callback: NetworkCallback<List<String>?>?,
        libraryBookId: String?,
        lastCategoriesSyncDate: Date?,
        lastPostsSyncDate: Date?,
        lastExercisesSyncDate: Date?,
        lastCustomerInfosSyncDate: Date?,
        forAIChapters: Boolean
    ) {
        // Without a library book id no request is made.
        if (libraryBookId != null) {
            // forAIChapters becomes 1 when true and null otherwise, the same encoding used for
            // segmented elsewhere.
            val call = contentApiWebService.shouldSyncContent(libraryBookId,
                lastCategoriesSyncDate?.let { ISO8601DateFormatter.formatDate(it) },
                lastPostsSyncDate?.let { ISO8601DateFormatter.formatDate(it) },
                lastExercisesSyncDate?.let { ISO8601DateFormatter.formatDate(it) },
                lastCustomerInfosSyncDate?.let { ISO8601DateFormatter.formatDate(it) },
                if(forAIChapters) 1 else null
            )
            // The raw callback gets the list of strings from the response without a mapper, and it
            // also receives userSessionManager, unlike RetrofitCallbak.
            call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, this.headersInspectorsList))
        } else {
            // A missing library book id is reported as a success with an empty list, so callers
            // see nothing to sync.
            callback?.onSuccess(emptyList<String>())
        }
    }

    override fun getCategoryList(callback: NetworkCallback<List<Category>>?, libraryBookId: String?, segmented: Boolean) {

        // segmented is sent as 1 when true and as null when false.
        val call = contentApiWebService.listCategories(libraryBookId, if (segmented) 1 else null)
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiCategoryMapper()), this.headersInspectorsList))
    }

    /**
     * Suspend version of the category list; it returns the mapped categories together with the
     * response time measured by wrapRetrofitCallWithResponseTime.
     */
    override suspend fun getCategoryListSuspend(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean,
        aiChapterTaskId: String?
    ): NetworkResult<List<Category>> {
        // safeApiCall turns failures into NetworkResult.GenericError, which the when below returns
        // unchanged.
        return safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCallWithResponseTime {
                requestCategoryList(libraryBookId, segmented, forAIChapters, aiChapterTaskId)
            }
        }.let { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // The cast restores the element type of the success value; it holds only while
                    // requestCategoryList answers a CallResponse of ApiCategory lists.
                    result as NetworkResult.Success<CallResponse<List<ApiCategory>>>

                    // A null response body gives a null list here, and the mapped result below is
                    // still filtered with filterNotNull.
                    val list = result.value.value?.filterNotNull()

                    val listMapper = ListMapper(ApiCategoryMapper())
                    // Entities the mapper turns into null are dropped, and the response time from
                    // the wrapped call is carried into the new result.
                    NetworkResult.Success<List<Category>>(listMapper.map(list).filterNotNull(), result.responseTime)
                }
                is NetworkResult.GenericError -> result
            }
        }
    }

    /**
     * Lists only media with purpose content for the book, with the same segmented encoding as
     * categories.
     */
    override fun getMediaListForLibraryBook(callback: NetworkCallback<List<Media>>?, libraryBookId: String?, segmented: Boolean) {
        val call =
            contentApiWebService.listMediasForLibraryBook(libraryBookId, if(segmented)1 else null, "content")
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiMediaMapper()), this.headersInspectorsList))
    }

    override fun getMediaListForAllExceptContent(networkCallback: NetworkCallback<List<Media>>?) {
        // Asks for media with purpose allExceptContent, with no book or segment filter.
        val call = contentApiWebService.listMediasForPurpose("allExceptContent")
        call?.enqueue(RetrofitCallbak(retrofit, networkCallback, ListMapper(ApiMediaMapper()), this.headersInspectorsList))
    }

    override fun getSponsor(callback: NetworkCallback<com.jaldevan.balthazar.android.core.model.sponsors.Sponsor>?, sponsorInfoId: String?) {
        // A BusinessApiWebService proxy is created from the shared retrofit on each call, and the
        // sponsor bundle is mapped by ApiSponsorBundleMapper.
        retrofit.create(com.jaldevan.balthazar.android.business.network.BusinessApiWebService::class.java).getSponsorInfo(sponsorInfoId)
            .enqueue(RetrofitCallbak(retrofit, callback, com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorBundleMapper(), this.headersInspectorsList))
    }

    /**
     * Same pattern as getSponsor, with the event bundle mapped by ApiEventBundleMapper.
     */
    override fun getEvent(callback: NetworkCallback<com.jaldevan.balthazar.android.core.model.events.Event>?, eventId: String?) {
        retrofit.create(com.jaldevan.balthazar.android.business.network.BusinessApiWebService::class.java).getEventBundle(eventId)
            .enqueue(RetrofitCallbak(retrofit, callback, com.jaldevan.balthazar.android.core.datasources.network.mappers.events.ApiEventBundleMapper(), this.headersInspectorsList))
    }

    //region Older (v5) content lists: the same endpoints read as JSON with Gson into the older entities (written for
    // Gson), then mapped by the older mappers to the models that the v5 store keeps

    private fun v1Query(libraryBookId: String?, segmented: Boolean): Map<String, String> = buildMap {
        // Keys are added only when present: (null, false) gives an empty map, and (b1, true) gives
        // libraryBookId b1 with segmented 1.
        libraryBookId?.let { put("libraryBookId", it) }
        // segmented is sent as the string 1 and left out entirely when false.
        if (segmented) put("segmented", "1")
    }

    /**
     * Fetches the raw JSON at path and folds the parse step and the mapper into one Mapper over
     * ResponseBody, so the generic callback wrapper can run both where it would run a normal
     * mapper.
     */
    private fun <A, M> enqueueV1(path: String, query: Map<String, String>, callback: NetworkCallback<M>?, read: (ResponseBody) -> A, mapper: Mapper<A, M?>) {
        contentApiWebService.getRawJson(path, query).enqueue(RetrofitCallbak(retrofit, callback, object : Mapper<ResponseBody, M?> {
            // Parsing happens inside map, so it runs only when RetrofitCallbak applies its mapper
            // to a successful body.
            override fun map(model: ResponseBody): M? = mapper.map(read(model))
        }, headersInspectorsList))
    }

    /**
     * Returns a parser for a JSON array of the given entity class; TypeToken.getParameterized
     * rebuilds List of that class at runtime because the generic type is erased, and use closes
     * the body's reader after parsing.
     */
    private fun <A> gsonList(entity: Class<A>): (ResponseBody) -> List<A?>? = { body ->
        body.charStream().use { Gson().fromJson<List<A?>>(it, TypeToken.getParameterized(List::class.java, entity).type) }
    }

    /**
     * Older categories: the categories path with the usual book and segment query, parsed as the
     * older ApiCategory and mapped by the older ApiCategoryMapper.
     */
    override fun getCategoryListV1(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.Category>>?, libraryBookId: String?, segmented: Boolean) {
        enqueueV1("categories", v1Query(libraryBookId, segmented), callback,
            gsonList(com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory::class.java),
            ListMapper(com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryMapper()))
    }

    /**
     * Older posts, following the same pattern as getCategoryListV1 on the posts path.
     */
    override fun getPostListV1(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.Post>>?, libraryBookId: String?, segmented: Boolean) {
        enqueueV1("posts", v1Query(libraryBookId, segmented), callback,
            gsonList(com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost::class.java),
            ListMapper(com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostMapper()))
    }

    /**
     * The plus builds a new map that adds purpose content to the book and segment query, so only
     * content media are listed.
     */
    override fun getMediaList(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.media.Media>>?, libraryBookId: String?, segmented: Boolean) {
        enqueueV1("media", v1Query(libraryBookId, segmented) + ("purpose" to "content"), callback,
            gsonList(com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia::class.java),
            ListMapper(com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaMapper()))
    }

    /**
     * adaptiveNextSteps takes no query; the entities are returned as parsed, without a model
     * mapper.
     */
    override fun getAdaptiveNextSteps(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive?>>?) {
        enqueueV1("adaptiveNextSteps", emptyMap(), callback,
            gsonList(com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive::class.java),
            object : Mapper<List<com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive?>?, List<com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive?>> {
                // A null body turns into an empty list, so the callback never gets null from this
                // mapper.
                override fun map(model: List<com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive?>?) = model ?: emptyList()
            })
    }

    /**
     * The server has no /quizzes any more: the quizzes are the exercises of /exercises, each with its items as
     * questions (a choice's weight is 1 when it is correct).
     */
    override fun getQuizListSynchro(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz>>?, libraryBookId: String?, segmented: Boolean) {
        // Parses the whole exercises response in one Gson object, then builds one ApiQuiz per
        // non-null exercise.
        enqueueV1("exercises", v1Query(libraryBookId, segmented), callback,
            { body -> body.charStream().use { Gson().fromJson(it, ApiExercicesResponse::class.java) } },
            object : Mapper<ApiExercicesResponse?, List<com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz>> {
                override fun map(model: ApiExercicesResponse?): List<com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz> {
                    // Items are indexed by id so questions can be looked up from an exercise's
                    // item references; with duplicate ids the last item wins, because associateBy
                    // keeps the last entry.
                    val items = model?.exerciseItems?.filterNotNull()?.associateBy { it.id } ?: emptyMap()
                    return model?.exercises?.filterNotNull()?.map { exercise ->
                        com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz().apply {
                            id = exercise.id
                            title = exercise.title
                            // Every quiz built here is marked with content type quiz.
                            contentType = "quiz"
                            // Question ids follow the order of the exercise's items, skipping null
                            // items and null ids.
                            questionIds = exercise.items?.mapNotNull { it?.id } ?: emptyList()
                            // The chapter becomes a single child of type category, and the list is
                            // empty when the exercise has no chapter id.
                            categories = listOfNotNull(exercise.chapterId?.let { chapterId ->
                                com.jaldevan.balthazar.android.core.network.entities.content.ApiChild().apply { id = chapterId; type = "category" } })
                            // index is the position in questionIds, counted before missing items
                            // are dropped: for ids [a, b, c] with no item b, the questions are a
                            // with index 0 and c with index 2.
                            questions = questionIds.mapIndexedNotNull { index, questionId -> items[questionId]?.let { item ->
                                com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion().apply {
                                    id = item.id
                                    title = item.title
                                    // The item's own HTML wins, and the instruction's HTML is used
                                    // only when the item has none.
                                    content = item.contentHtml ?: item.instruction?.contentHtml
                                    explanation = item.explanation?.contentHtml
                                    allowMultipleResponses = item.allowMultipleAnswers
                                    this.index = index
                                    quizzId = exercise.id
                                    choices = item.choices?.map { choice ->
                                        com.jaldevan.balthazar.android.content.network.entities.ApiQuestionChoice().apply {
                                            content = choice.contentHtml
                                            // A correct choice weighs 1 and any other choice 0, so
                                            // in a three-choice question with one right answer the
                                            // weights are 1, 0, 0.
                                            weight = if (choice.isCorrect) 1 else 0
                                        }
                                    } ?: emptyList()
                                }
                            } }
                        }
                    } ?: emptyList()
                }
            })
    }
    /**
     * Reads the school ranking from memberRankingv3 as a loose JsonObject and copies three fields
     * into ApiRanking.
     */
    override fun getRanking(callback: NetworkCallback<com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking>?) {
        enqueueV1("memberRankingv3", mapOf("type" to "school"), callback,
            { body -> body.charStream().use { Gson().fromJson(it, com.google.gson.JsonObject::class.java) } },
            object : Mapper<com.google.gson.JsonObject?, com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking?> {
                // A null body gives a null ranking; within an object, each field is read only when
                // it is a JSON primitive and is left null when missing or when it is an object or
                // array.
                override fun map(model: com.google.gson.JsonObject?) = model?.let { json ->
                    com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking().apply {
                        studiedMinutes = com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking.ApiRankingPosition()
                            .apply { rank = json.get("rank")?.takeIf { it.isJsonPrimitive }?.asInt }
                        labels = com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking.ApiRankingLabels()
                            .apply { rank = json.get("rankDisplay")?.takeIf { it.isJsonPrimitive }?.asString }
                        // total comes from the top level of the same JSON object.
                        total = json.get("total")?.takeIf { it.isJsonPrimitive }?.asInt
                    }
                }
            })
    }
    /**
     * Builds a LibraryApiWebService proxy for this call and maps each returned book with
     * ApiLibraryBookMapper.
     */
    override fun getLibraryBooksByScore(callback: NetworkCallback<List<com.jaldevan.balthazar.android.library.model.LibraryBook>>?) {
        retrofit.create(com.jaldevan.balthazar.android.library.network.LibraryApiWebService::class.java).listLibraryBooks()
            ?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBookMapper()), headersInspectorsList))
    }

    /** libraryv2 answers the library's boxes: the root box is the one of type rootBox (null when there is none). */
    override fun getLibraryTree(callback: NetworkCallback<com.jaldevan.balthazar.android.library.model.LibraryBox>?) {
        retrofit.create(com.jaldevan.balthazar.android.library.network.LibraryApiWebService::class.java).getLibrary()
            ?.enqueue(RetrofitCallbak(retrofit, callback, object : Mapper<List<com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox?>?, com.jaldevan.balthazar.android.library.model.LibraryBox?> {
                // Every box is mapped before the root box is searched, and firstOrNull picks the
                // first match when several boxes have the root type.
                override fun map(model: List<com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox?>?) =
                    ListMapper(com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxMapper()).map(model)
                        .firstOrNull { it.type == com.jaldevan.balthazar.android.library.model.LibraryBox.TYPE_ROOTBOX }
            }, headersInspectorsList))
    }
    //endregion

    override fun getMedia(mediaId: String, callback: NetworkCallback<Media>?) {
        // A single media is mapped by ApiMediaMapper, the same mapper used for media lists.
        val media = contentApiWebService.getMedia(mediaId)
        media?.enqueue(RetrofitCallbak(retrofit, callback, ApiMediaMapper(), this.headersInspectorsList))
    }

    /**
     * Downloads through PRDownloader into destFile's directory under destFile's name, and
     * RetrofitDownloadListener reports the outcome to the callback for this URL.
     */
    override fun downloadFile(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?) {
        // Without a parent directory nothing starts and the callback is not called.
        if(destFile?.parent!=null) {
            try {
                // PRDownloader takes the directory and file name as separate arguments, which is
                // why the file is split into its parent and name.
                PRDownloader.download(fileUrl, destFile.getParent(), destFile.getName())
                    .build()
                    .start(RetrofitDownloadListener(callback, fileUrl))
            } catch (e: Exception) {
                // A failure to even start the download is reported as an error with no code or
                // summary.
                callback?.onError(Error(null, null))
                // Logged after the callback has already received the error.
                Timber.e("Could not start download request for failed for %s",fileUrl)
            }
        }

    }

    /**
     * AsyncTask is deprecated on Android, which the suppression acknowledges; the task runs on the
     * shared thread pool, so it does not wait behind other serial tasks.
     */
    @Suppress("DEPRECATION")
    override fun downloadFileNow(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?) {
        // A null URL is given to the task as an empty string, while the fallback below still
        // receives the original value.
        DownloadFileAsyncTask(contentApiWebService, fileUrl ?: "", destFile, {
            Timber.i("downloadFileNow() success for $fileUrl")
            // The callback is seen as taking a nullable Void so that null can be passed as the
            // success value.
            @Suppress("UNCHECKED_CAST")
            (callback as NetworkCallback<Void?>?)?.onSuccess(null)
        }, {
            Timber.e("downloadFileNow() failed, try with downloadFile() instead for $fileUrl")
            // On failure the same file is retried through PRDownloader, and that path then reports
            // success or error to the same callback.
            downloadFile(fileUrl, destFile, callback)
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun getPost(postId: String, callback: NetworkCallback<Post>?) {
        // A single post is mapped by ApiPostMapper, the same mapper used for post lists.
        val post = contentApiWebService.getPost(postId)
        post?.enqueue(RetrofitCallbak(retrofit, callback, ApiPostMapper(), this.headersInspectorsList))
    }

    override fun getPostList(callback: NetworkCallback<List<Post>>?, libraryBookId: String?, segmented: Boolean) {
        // segmented is sent as 1 when true and as null when false, as for categories.
        val call = contentApiWebService.listPosts(libraryBookId, if (segmented) 1 else null)
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiPostMapper()), headersInspectorsList))
    }

    /**
     * Post counterpart of getCategoryListSuspend: request, then a typed cast, mapping, null
     * filtering and the kept response time.
     */
    override suspend fun getPostListSuspend(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean,
        aiChapterTaskId: String?
    ): NetworkResult<List<Post>> {
        return safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCallWithResponseTime {
                requestPostList(libraryBookId, segmented, forAIChapters, aiChapterTaskId)
            }
        }.let { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // The cast holds only while requestPostList answers a CallResponse of ApiPost
                    // lists.
                    result as NetworkResult.Success<CallResponse<List<ApiPost>>>

                    val list = result.value.value?.filterNotNull()

                    val listMapper = ListMapper(ApiPostMapper())
                    NetworkResult.Success<List<Post>>(listMapper.map(list).filterNotNull(), result.responseTime)
                }
                is NetworkResult.GenericError -> result
            }
        }
    }

    /**
     * One response carries exercises, their items and media; each part is mapped with its own list
     * mapper, and the three lists are returned together in a Triple.
     */
    override suspend fun getExercisesList(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean,
        aiChapterTaskId: String?
    ): NetworkResult<Triple<List<Exercise>, List<ExerciseItem>, List<Media>>> {
        return safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCallWithResponseTime {
                requestExercisesList(libraryBookId, segmented, forAIChapters, aiChapterTaskId)
            }
        }.let { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // The cast holds only while requestExercisesList answers a CallResponse of
                    // ApiExercicesResponse.
                    result as NetworkResult.Success<CallResponse<ApiExercicesResponse>>
                    val listExercisesMapper = ListMapper(ApiExerciseMapper())
                    val listExercisesItemMapper = ListMapper(ApiExerciceItemMapper())
                    val listMediasMapper = ListMapper(ApiMediaMapper())
                    // A null body or null part goes to the mapper as null, and the result is still
                    // filtered, so each part can end up empty.
                    val exercices = listExercisesMapper.map(result.value.value?.exercises).filterNotNull()
                    val exerciseItems = listExercisesItemMapper.map(result.value.value?.exerciseItems).filterNotNull()
                    val medias = listMediasMapper.map(result.value.value?.medias).filterNotNull()
                    NetworkResult.Success<Triple<List<Exercise>, List<ExerciseItem>, List<Media>>>(Triple(exercices, exerciseItems, medias), result.responseTime)
                }
                is NetworkResult.GenericError -> result
            }
        }
    }

    /**
     * Customer infos and their media arrive in one response and are mapped into a Pair, in the
     * same way as the exercises.
     */
    override suspend fun getCustomerInfosList(libraryBookId: String?): NetworkResult<Pair<List<CustomerInfo>, List<Media>>> {
        return safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCallWithResponseTime {
                requestCustomerInfosList(libraryBookId)
            }
        }.let { result ->
            when (result) {
                is NetworkResult.Success -> {
                    result as NetworkResult.Success<CallResponse<ApiCustomerInfoResponse>>
                    val customerInfoMapper = ListMapper(ApiCustomerInfoMapper())
                    val listMediasMapper = ListMapper(ApiMediaMapper())
                    // Entries the mapper turns into null are dropped from both lists.
                    val customerInfos = customerInfoMapper.map(result.value.value?.customerInfos).filterNotNull()
                    val medias = listMediasMapper.map(result.value.value?.medias).filterNotNull()
                    NetworkResult.Success<Pair<List<CustomerInfo>, List<Media>>>(Pair(customerInfos, medias), result.responseTime)
                }
                is NetworkResult.GenericError -> result
            }
        }
    }

    override fun getAppEventsList(callback: NetworkCallback<List<AppEvent>>?) {
        // App events from the server are mapped by ApiAppEventMapper.
        val call = memberDataApiWebService.listAppEvents()
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiAppEventMapper()), headersInspectorsList))
    }

    /**
     * Duplicates are removed with AppEvent.getDistinctAppEvents before mapping, and the whole list
     * is posted in one request whatever its size.
     */
    override fun postAppEventsList(appEventList: List<AppEvent>, networkCallback: NetworkCallback<Void>?) {
        val mapper = ListMapper(ApiAppEventInverseMapper())
        val cleanList = mapper.map(AppEvent.getDistinctAppEvents(appEventList?.filterNotNull() ?: listOf()))
        val call = memberDataApiWebService.postAppEvents(cleanList)
        call?.enqueue(RetrofitCallbak(retrofit, networkCallback, null, headersInspectorsList))
    }

    /**
     * Splits the list into batches of multiProgressionsLimit, posts each batch as its own request,
     * and reports each batch and then the end of all of them through the MultiProgressionCallback.
     */
    override fun postProgressionV1List(progressionList: List<Progression>, callback: MultiProgressionCallback) {
        // chunked keeps order: 1200 progressions with a limit of 500 give batches of 500, 500 and
        // 200.
        val batches = progressionList.chunked(multiProgressionsLimit)
        // An empty list makes no request and reports completion at once.
        if (batches.isEmpty()) {
            callback.onAllProgressionsProcessed()
            return
        }
        // Counts batches still waiting for an answer; every success and every error decrements it,
        // so completion is reported once, after the last batch answers, whatever the mix of
        // results.
        var batchesLeft = batches.size
        batches.forEach { batch ->
            val apiProgressions = batch.flatMap { ApiProgressionInverseMapper().map(it).orEmpty() }
            memberDataApiWebService.postProgressionList(apiProgressions).enqueue(RetrofitCallbak(retrofit, object : NetworkCallback<Void?> {
                override fun onSuccess(response: Void?) {
                    callback.onProgressionBatchSuccess(batch)
                    // The pre-decrement tests the count after this batch: with three batches, only
                    // the third answer reaches zero.
                    if (--batchesLeft == 0) callback.onAllProgressionsProcessed()
                }

                override fun onError(error: Error) {
                    callback.onProgressionBatchError(batch, error)
                    // An error still counts as a finished batch, so one failure does not keep
                    // completion from being reported.
                    if (--batchesLeft == 0) callback.onAllProgressionsProcessed()
                }
            }, null, headersInspectorsList))
        }
    }

    override fun getProgressionV2List(callback: NetworkCallback<List<ProgressionV2>>?) {
        // Version 2 progressions are mapped by ApiProgressionV2Mapper.
        val call = memberDataApiWebService.listProgressionsV2()
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiProgressionV2Mapper()), headersInspectorsList))
    }

    override fun postProgressionV2List(progressionsList: List<ProgressionV2?>, networkCallback: NetworkCallback<Void>) {
        // The whole list, null entries included, goes to ApiProgressionV2InverseMapper and is
        // posted in one request.
        val apiProgressionsList = ListMapper(ApiProgressionV2InverseMapper()).map(progressionsList)
        val call = memberDataApiWebService.postProgressionV2List(apiProgressionsList)
        call?.enqueue(RetrofitCallbak(retrofit, networkCallback, null, headersInspectorsList))
    }

    override fun getMember(memberId: String, callback: NetworkCallback<ApiMember>) {

        // Empty ids fail immediately with an error with no code or summary, and no request.
        if (TextUtils.isEmpty(memberId)) {
            callback.onError(Error(null, null))
        } else {
            // The raw callback returns ApiMember as parsed, without a mapper; the ApiMember Moshi
            // adapter registered in createRetrofitClient does the parsing.
            userSessionApiWebService.getMember(memberId)?.enqueue(
                RetrofitRawCallbak<ApiMember>(
                    retrofit,
                    userSessionManager,
                    callback,
                    this.headersInspectorsList
                )
            )
        }
    }

    /**
     * Same empty-id rule as getMember, but the member is mapped to a User by ApiUserMapper.
     */
    override fun getUser(memberId: String, callback: NetworkCallback<User>) {

        if (TextUtils.isEmpty(memberId)) {
            callback.onError(Error(null, null))
        } else {
            userSessionApiWebService.getUser(memberId)
                ?.enqueue(RetrofitCallbak(retrofit, callback, ApiUserMapper(), this.headersInspectorsList))
        }
    }

    override fun getCoachingObjectiveList(callback: NetworkCallback<List<CoachingObjective>>?) {
        // Objectives are mapped one by one by ApiCoachingObjectiveMapper.
        val call = memberDataApiWebService.listObjectives()
        call?.enqueue(
            RetrofitCallbak(
                retrofit,
                callback,
                ListMapper(ApiCoachingObjectiveMapper()),
                this.headersInspectorsList
            )
        )
    }

    override fun getUserProfile(callback: NetworkCallback<UserProfile?>?) {
        val call = userSessionApiWebService.getProfile()
        // ApiProfileFieldListMapper turns the whole field list into a single UserProfile, which
        // may be null.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiProfileFieldListMapper(), this.headersInspectorsList))
    }

    override fun getCoachingStats(callback: NetworkCallback<List<CoachingDayStats>>?) {
        val call = memberDataApiWebService.getCoachingStats()
        // ApiCoachingStatsListMapper maps the whole response to a list of day stats in one step.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiCoachingStatsListMapper(), this.headersInspectorsList))
    }

    override fun postCoachingStats(toSynchronize: CoachingDayStats, callback: NetworkCallback<Void>?) {
        // The logged member id, or an empty string when there is none, is given to the inverse
        // mapper along with the stats.
        val statsApi = ApiCoachingStatsInverseMapper(this.userSessionManager.getLoggedMemberId().orEmpty()).map(toSynchronize)
        val call = memberDataApiWebService.postCoachingStats(statsApi)
        call?.enqueue(RetrofitCallbak(retrofit, callback, null, headersInspectorsList))
    }

    override fun postCoachingStats(coachingDayStatsList: List<CoachingDayStats>, callback: NetworkCallback<Void>?) {
        // List version: every day uses the same member id and all days go in one request.
        val mapper = ListMapper(ApiCoachingStatsInverseMapper(this.userSessionManager.getLoggedMemberId().orEmpty()))
        val call = memberDataApiWebService.postCoachingStats(mapper.map(coachingDayStatsList))
        call?.enqueue(RetrofitCallbak(retrofit, callback, null, headersInspectorsList))
    }

    override fun getFavorite(callback: NetworkCallback<List<Favorite>?>?) {
        val call = memberDataApiWebService.getFavorites()
        // Favorites are mapped one by one by ApiFavoriteMapper.
        val listMapper = ListMapper(ApiFavoriteMapper())
        call?.enqueue(RetrofitCallbak(retrofit, callback, listMapper, this.headersInspectorsList))
    }

    override fun addFavorite(item: FavoriteToSynchronize, callback: NetworkCallback<ApiFavorite>?) {
        val call = memberDataApiWebService.postFavorite(
            ApiFavoriteToSynchronizeInverseMapper().map(item)
        )
        // The server's ApiFavorite is passed to the callback unmapped.
        call?.enqueue(RetrofitRawCallbak<ApiFavorite>(retrofit, this.userSessionManager, callback, this.headersInspectorsList))

    }

    override fun removeFavorite(item: FavoriteToSynchronize, callback: NetworkCallback<Void>?) {
        // Deletes the favorite by its id alone; the rest of the item is not sent.
        val call = memberDataApiWebService.deleteFavorite(item?.id)
        call?.enqueue(RetrofitRawCallbak(retrofit, this.userSessionManager, callback, headersInspectorsList))
    }


    /**
     * Sends the parent email first and, only when that succeeds, reloads the profile to update the
     * local user; the email result is returned whether or not the reload works.
     */
    override suspend fun sendParentEmail(parentEmail: String, forTemplateSolo: Boolean, sourceLocation: String, withData: Any?): NetworkResult<Unit> {
        val sendParentEmailResult = safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCall(this.headersInspectorsList) {
                // An empty body from the send is turned into Unit so the result is a success
                // rather than null.
                SendParentEmailRequest(parentEmail, forTemplateSolo, withData, sourceLocation, this@RetrofitManager).send()
            } ?: Unit
        }
        //update local user profile
        if(sendParentEmailResult !is NetworkResult.Success) {
            // On failure the profile is not reloaded and the error is returned unchanged.
            return sendParentEmailResult
        }
        val mapper = ApiProfileFieldListMapper()
        // The profile fields are fetched and mapped to a UserProfile inside one safe call.
        val profileResult = safeApiCallMapped(mapper, dispatcherNetworkCalls) {
            return@safeApiCallMapped getProfileAsSuspend()
        }
        when(profileResult) {
            is NetworkResult.Success -> {
                // The local profile is replaced only on success; a failed reload is ignored and
                // does not change the returned result.
                userSessionManager.updatedUserProfile(profileResult.value)
            }
            is NetworkResult.GenericError -> {
                // Nothing
            }
        }
        return sendParentEmailResult
    }



    /**
     * Asks the server for upload targets, one descriptor per file holding its name, extension and
     * MIME type.
     */
    override suspend fun getFilesUploadUrls(files: List<File?>): List<FileUploadInfo?> {
       val items=  files.map {

            val fileName = it?.name
            val fileExtension = it?.extension
            // The MIME type comes from Android's MimeTypeMap, so photo.jpg gives jpg and
            // image/jpeg, while an unknown extension or a null file gives null.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
            return@map mapOf<String,String?>("name" to fileName, "ext" to fileExtension, "contentType" to mimeType)
        }
       val param = mapOf("items" to items.toList())
       val response = wrapRetrofitCall(this.headersInspectorsList) {
            return@wrapRetrofitCall contentApiWebService.getFileUploadUrls(param)
        }
       // Items are returned only when the response says success is true; a null response, a false
       // flag or missing items give an empty list.
       return if(response?.success == true) response.items ?: emptyList() else emptyList()
    }

    /**
     * Upload files in parallel for each item.
     *
     *
     * @param tasks list of file + upload info + requestBody.
     * @return uploaded files.
     */
    override suspend fun uploadFilesInParallel(tasks: List<Triple<File, FileUploadInfo, RequestBody>>): List<NetworkResult<Pair<File,FileUploadInfo>>> {
        // coroutineScope makes the uploads children of this call, so it returns only after every
        // coroutine started in that scope has finished.
        return coroutineScope {
            ParallelFileUploads(tasks, this@RetrofitManager).uploadAll(this)
        }
    }
    /**
     * Report content error
     */
    override suspend fun reportContentError(data: ReportContentErrorInfo, reasons: List<ReportContentErrorReason>, userInput: String): NetworkResult<Unit> {
        // An empty body is turned into Unit, and failures come back as GenericError through
        // safeApiCall.
        return safeApiCall(dispatcherNetworkCalls)  {
            return@safeApiCall wrapRetrofitCall(this.headersInspectorsList) {
                return@wrapRetrofitCall reportContentErrorCall(data, reasons, userInput)
            } ?: Unit
        }
    }


    ///////////////////// HTTP HEADERS SETTINGS ////////////////////////////////////////
    override fun setApplicationIdAndVersion(appId: String, appVersion: String, webviewPackageName: String?, webviewVersion: String?) {
        //Add userAgent to the requests
        this.userAgentInterceptor?.setAppNameAndVersion(appId, appVersion, webviewPackageName, webviewVersion)
    }

    /**
     * Forwarded to the user agent interceptor, so requests sent after this call carry the new
     * installation id.
     */
    override fun setApplicationInstallationId(applicationInstallationId: String?) {
        //Set the app installation id to the user agent.
        this.userAgentInterceptor?.setApplicationInstallationID(applicationInstallationId)
    }

    // One key is sent now (the parent app's, or the configured one): either v5 key replaces it.
    override fun setAppBasicAuthentToken(apiKey: String) {
        // Both key setters write the same field, so whichever is called last decides the key used
        // by later requests.
        apiKeyInterceptor?.originalBasicAuthToken = apiKey
    }

    override fun setParentAppBasicAuthentToken(apiKey: String) {
        apiKeyInterceptor?.originalBasicAuthToken = apiKey
    }

    /**
     * Only positive limits are applied: a multiProgressionLimit of 200 makes later
     * postProgressionV1List batches hold 200, while 0 or null keeps the current value.
     */
    override fun onAppConfigurationChanged(appConfigurations: AppConfigurations) {

        //adapt Multi progressions max parameters
        if ((appConfigurations?.multiProgressionLimit ?: 0) > 0) {
            //configuration limit provided
            multiProgressionsLimit = appConfigurations?.multiProgressionLimit ?: 1000
        }
        //adapt multi appEvents max parameters
        if ((appConfigurations?.multiAppEventsLimit ?: 0) > 0) {
            //configuration limit provided
            multiAppEventsLimit = appConfigurations?.multiAppEventsLimit ?: 1000
        }
    }

    override fun addDataModulePlugin(moduleRetrofitPlugin: DataModuleRetrofitPlugin) {
        // The plugin receives this manager's retrofit and the live inspectors list, so its
        // services use the same client and header inspection.
        moduleRetrofitPlugin.initWithRetrofit(this.retrofit, headersInspectorsList)
    }

    override fun addResponseHeadersInspector(headersInspector: IRetrofitCallbackResponseHeadersInspector) {
        // The list starts non-null; this only restores a list if the field was set to null.
        if(headersInspectorsList==null) {
            headersInspectorsList = ArrayList()
        }
        // Inspectors are appended, and adding the same one twice is not prevented.
        headersInspectorsList?.add(headersInspector)
    }

    /**
     * Cancels only calls still waiting in the OkHttp dispatcher queue, leaving running calls
     * alone, and then cancels every PRDownloader download.
     */
    override fun cancelAllQueuedRequests() {
        //cancel all pending http requests in the queue
        try {
            if(okHttpClient!=null) {
                // The count is logged before cancelling.
                Timber.w("Cancelling all requests in queue : %s", okHttpClient?.dispatcher?.queuedCallsCount())
                val queuedCalls = okHttpClient?.dispatcher?.queuedCalls()
                if(queuedCalls!=null) {
                    for (queueCall in queuedCalls) {
                        // Each queued call is cancelled one by one from the list returned by
                        // queuedCalls.
                        queueCall?.cancel()
                    }
                }
            }
        } catch (e: Exception) {
            // Each step has its own try, so a failure here still lets the download cancellation
            // run.
            Timber.e("Error canceling all HTTP requests in queue")
        }
        //cancel all pending medias downloads
        try {
            PRDownloader.cancelAll()
        } catch (e: Exception) {
            Timber.e("Error canceling all medias files download requests")
        }
    }


    ////// Google connection //////////////////////////////////

    override suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse?> {
        // The token credential is posted inside safeApiCall, so an exception comes back as a
        // GenericError.
        val result = safeApiCall(dispatcherNetworkCalls)  {
            wrapRetrofitCall(this.headersInspectorsList) {
                postGoogleIdTokenCredentialCall(googleIdTokenCredential)
            }
        }
        // On success the raw response is mapped by TokenCallbackResponseMapper, and an error is
        // returned unchanged.
        return when (result) {
            is NetworkResult.Success -> NetworkResult.Success(TokenCallbackResponseMapper().map(result.value))
            is NetworkResult.GenericError -> result
        }
    }

    companion object {

        private const val DEBUG = false

        /**
         * Starting batch size for postProgressionV1List before any configuration arrives.
         */
        private const val MAX_MULTI_PROGRESSIONS_LIMIT = 500

        //Maximum limit for POSTing multiple AppEvents at once
        const val MAX_MULTI_APP_EVENTS_LIMIT = 500

        /**
         * Used for both the read timeout and the connect timeout of the OkHttp client.
         */
        const val OK_HTTP_TIMEOUT_IN_SECONDS = 30
        /**
         * Idle connections kept by the pool, which keeps each one for up to 3 minutes.
         */
        const val OK_HTTP_MAX_IDLE_CONNECTIONS = 10

        // Singleton management
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: RetrofitManager? = null


        /**
         * Get the singleton instance. Create it if not already done or if the base url changed.
         */
        @JvmStatic
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        baseUrl: String,
                        originalAdamApiKey: String,
                        appBuildVersionName: String?,
                        featuresNetworkAppInterceptor: List<Interceptor>
        ): RetrofitManager? {
            // Reuse depends only on the base URL string; when it matches, the other arguments,
            // such as a new key or interceptor list, are ignored and the existing manager is
            // returned as is.
            if (instance != null && baseUrl == instance?.retrofit?.baseUrl()?.toUrl()?.toString()) {
                //return existing instance if base Url is the same.
                return instance
            }
            // The check is repeated under the lock, so threads passing the first check together
            // build only one manager. Every new manager also re-runs
            // PRDownloader initialisation and gets its own OkHttp client and connection pool.
            synchronized(RetrofitManager::class.java) {
                // Second check under the lock, with the same URL comparison as above.
                if (instance != null && baseUrl == instance?.retrofit?.baseUrl()?.toUrl()?.toString()) {
                    return instance
                }
                // A different base URL replaces the stored manager with a fresh one built from all
                // the given arguments.
                instance =  RetrofitManager(context, userSessionManager, baseUrl, originalAdamApiKey, appBuildVersionName, featuresNetworkAppInterceptor)
            }
            // The field is read again after the lock, so the nullable return carries the manager
            // just built or the one found.
            return instance
        }
    }
}
