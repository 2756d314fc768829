/*
 * MockManager answers every NetworkManager call without a server. A few list calls read bundled
 * JSON files under jsonMocks through ReadJsonRXTask, which parses them as API entities and maps
 * them to app models. Most other calls answer at once with null, an empty list or
 * NetworkResult.Success, and the configuration setters do nothing. The only shared state is the
 * context handed to each ReadJsonRXTask and the optional retrofitManager, which downloadFile uses
 * for png URLs.
 */
package com.jaldevan.balthazar.android.core.network.mocks

import android.content.Context

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.ReadJsonRXTask
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.squareup.moshi.Types

import java.io.File
import java.util.Date

import unnamed.ReportContentErrorReason

/**
 * retrofitManager may be null; only downloadFile reads it, and a null manager makes every download
 * report success without writing anything.
 */
class MockManager(private val context: Context, private val retrofitManager: RetrofitManager?) :
    NetworkManager {

    /**
     * Paths are relative, so "categories.json" becomes "jsonMocks/categories.json". ReadJsonRXTask
     * gets the context to resolve that path.
     */
    private fun getJsonMockAssetPath(filename: String): String {
        return "jsonMocks/$filename"
    }

    /**
     * The file is parsed as a single ApiAppConfigurations object and then mapped. The result
     * reaches the callback only after start(); building the task alone reads nothing.
     */
    override fun appConfigurations(callback: NetworkCallback<com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations>?) {
        val mapper = com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationMapper()
        ReadJsonRXTask(context, 
                callback,
                getJsonMockAssetPath("appConfigurations.json"),
                com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations::class.java,
                mapper
        )
        .start()
    }

    /**
     * Plugins, header inspectors and configuration changes are dropped. They are not forwarded to
     * retrofitManager either, so they have no effect on downloadFile.
     */
    override fun addDataModulePlugin(moduleRetrofitPlugin: DataModuleRetrofitPlugin) {
        
    }

    override fun addResponseHeadersInspector(headersInspector: IRetrofitCallbackResponseHeadersInspector) {
        
    }

    override fun onAppConfigurationChanged(appConfigurations: AppConfigurations) {
        
    }

    // Offline: no request carries an API key.
    override fun setAppBasicAuthentToken(apiKey: String) {
    }

    override fun setParentAppBasicAuthentToken(apiKey: String) {
    }

    /**
     * No request is queued here: answers are given in the same call or by a ReadJsonRXTask that
     * this class does not keep, so there is nothing to cancel.
     */
    override fun cancelAllQueuedRequests() {
        
    }

    /**
     * Application id, version and webview details are discarded; no request carries them.
     */
    override fun setApplicationIdAndVersion(
        appId: String,
        appVersion: String,
        webviewPackageName: String?,
        webviewVersion: String?
    ) {
        
    }

    override fun setApplicationInstallationId(applicationInstallationId: String?) {
        
    }


    override fun activateVoucher(
        voucherCode: String,
        callback: NetworkCallback<Void>
    ) {
        // Every voucher code is accepted. The callback is non-null here, so it is called without a
        // safe call.
        callback.succeedWithNull()
    }

    override fun updateMemberLibraryBookIds(
        libraryBookIds: List<String?>?,
        callback: NetworkCallback<Void>?
    ) {
        // The book ids are dropped. A null callback means the call has no visible effect.
        callback?.succeedWithNull()
    }

    override fun checkShouldSyncContent(
        callback: NetworkCallback<List<String>?>?,
        libraryBookId: String?,
        lastCategoriesSyncDate: Date?,
        lastPostsSyncDate: Date?,
        lastExercisesSyncDate: Date?,
        lastCustomerInfosSyncDate: Date?,
        forAIChapters: Boolean
    ) {
        // The answer is an empty list of ids, whatever sync dates, book id or AI flag are passed.
        callback?.onSuccess(emptyList())
    }

    override fun getCategoryList(
        callback: NetworkCallback<List<Category>>?,
        libraryBookId: String?,
        segmented: Boolean
    ) {
        // ListMapper applies ApiCategoryMapper to each parsed item, so an empty JSON array yields
        // an empty category list.
        val mapper = ListMapper<ApiCategory, Category>(ApiCategoryMapper())
        // A class literal cannot carry List<ApiCategory>, so Moshi's Types builds the
        // parameterized type that ReadJsonRXTask parses with.
        val type = Types.newParameterizedType(List::class.java, ApiCategory::class.java)
        // libraryBookId and segmented are ignored, so every book gets the same categories from
        // categories.json.
        ReadJsonRXTask(context, 
                callback,
                getJsonMockAssetPath("categories.json"),
                type,
                mapper
        )
        .start()
    }

    override suspend fun getCategoryListSuspend(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean,
        aiChapterTaskId: String?
    ): com.jaldevan.balthazar.android.core.network.NetworkResult<List<Category>> {
        // Unlike getCategoryList, this suspend variant reads no file and always returns an empty
        // list.
        return com.jaldevan.balthazar.android.core.network.NetworkResult.Success(emptyList())
    }

    override fun getMediaListForLibraryBook(callback: NetworkCallback<List<Media>>?, libraryBookId: String?, segmented: Boolean) {
        val mapper = ListMapper<ApiMedia, Media>(ApiMediaMapper())
        val type = Types.newParameterizedType(List::class.java, ApiMedia::class.java)
        // Every library book gets the same medias.json content, regardless of segmented.
        ReadJsonRXTask(context,
                callback,
                getJsonMockAssetPath("medias.json"),
                type,
                mapper
        )
          .start()
    }

    /**
     * This uses the same file, type and mapper as getMediaListForLibraryBook, so both calls
     * deliver the same media list.
     */
    override fun getMediaListForAllExceptContent(networkCallback: NetworkCallback<List<Media>>?) {
        val mapper = ListMapper<ApiMedia, Media>(ApiMediaMapper())
        val type = Types.newParameterizedType(List::class.java, ApiMedia::class.java)
        ReadJsonRXTask(context,
            networkCallback,
            getJsonMockAssetPath("medias.json"),
            type,
            mapper
        )
            .start()
    }

    override fun getSponsor(callback: NetworkCallback<com.jaldevan.balthazar.android.core.model.sponsors.Sponsor>?, sponsorInfoId: String?) {
        // Like getMedia: no bundled sponsor, success with null.
        callback?.succeedWithNull()
    }

    /**
     * No bundled event exists, so the callback gets null.
     */
    override fun getEvent(callback: NetworkCallback<com.jaldevan.balthazar.android.core.model.events.Event>?, eventId: String?) {
        callback?.succeedWithNull()
    }

    // The older (v5) lists: no bundled data for them, success with an empty list.
    override fun getCategoryListV1(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.Category>>?, libraryBookId: String?, segmented: Boolean) {
        callback?.onSuccess(emptyList())
    }

    override fun getPostListV1(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.Post>>?, libraryBookId: String?, segmented: Boolean) {
        callback?.onSuccess(emptyList())
    }

    override fun getMediaList(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.media.Media>>?, libraryBookId: String?, segmented: Boolean) {
        callback?.onSuccess(emptyList())
    }

    override fun getQuizListSynchro(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz>>?, libraryBookId: String?, segmented: Boolean) {
        callback?.onSuccess(emptyList())
    }

    /**
     * The empty list holds no entries, so the nullable element type never comes into play here.
     */
    override fun getAdaptiveNextSteps(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive?>>?) {
        callback?.onSuccess(emptyList())
    }

    /**
     * The ranking answer is null rather than an empty ranking.
     */
    override fun getRanking(callback: NetworkCallback<com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking>?) {
        callback?.succeedWithNull()
    }

    override fun getLibraryBooksByScore(callback: NetworkCallback<List<com.jaldevan.balthazar.android.library.model.LibraryBook>>?) {
        callback?.onSuccess(emptyList())
    }

    override fun getLibraryTree(callback: NetworkCallback<com.jaldevan.balthazar.android.library.model.LibraryBox>?) {
        callback?.succeedWithNull()
    }

    /**
     * The callback's type parameter is non-null Media, but succeedWithNull casts it so that null
     * can still be delivered.
     */
    override fun getMedia(mediaId: String, callback: NetworkCallback<Media>?) {
        callback?.succeedWithNull()
    }

    override suspend fun getCustomerInfosList(
        libraryBookId: String?
    ): com.jaldevan.balthazar.android.core.network.NetworkResult<kotlin.Pair<List<com.jaldevan.balthazar.android.content.model.CustomerInfo>, List<com.jaldevan.balthazar.android.content.model.Media>>> {
        // Both halves of the pair are empty: no customer infos and no media.
        return com.jaldevan.balthazar.android.core.network.NetworkResult.Success(kotlin.Pair(emptyList(), emptyList()))
    }

    override fun downloadFile(
        fileUrl: String?,
        destFile: File,
        callback: NetworkCallback<Void>?
    ) {
        // Only a URL ending in "png" goes to the real manager. The check is a plain suffix match,
        // so a name like "logo_png" also passes, while ".jpg" or ".PNG" does not.
        if (fileUrl != null && fileUrl.endsWith("png") && retrofitManager != null) {
            retrofitManager.downloadFile(fileUrl, destFile, callback)
        }
        else {
            // Success is reported even though destFile is not written. Callers cannot treat
            // success as proof that the file exists.
            callback?.succeedWithNull()
        }
    }

    override fun downloadFileNow(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?) {

    }


    override suspend fun getPostListSuspend(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean,
        aiChapterTaskId: String?
    ): com.jaldevan.balthazar.android.core.network.NetworkResult<List<com.jaldevan.balthazar.android.content.model.Post>> {
        // Always empty, whatever the book id or AI task id.
        return com.jaldevan.balthazar.android.core.network.NetworkResult.Success(emptyList())
    }

    override fun getPostList(
        callback: NetworkCallback<List<Post>>?,
        libraryBookId: String?,
        segmented: Boolean
    ) {

    }

    override fun getPost(
        postId: String,
        callback: NetworkCallback<Post>?
    ) {

    }

    override suspend fun getExercisesList(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean,
        aiChapterTaskId: String?
    ): com.jaldevan.balthazar.android.core.network.NetworkResult<Triple<List<com.jaldevan.balthazar.android.content.model.Exercise>, List<com.jaldevan.balthazar.android.content.model.ExerciseItem>, List<com.jaldevan.balthazar.android.content.model.Media>>> {
        // The triple holds three empty lists: exercises, exercise items and media.
        return com.jaldevan.balthazar.android.core.network.NetworkResult.Success(Triple(emptyList(), emptyList(), emptyList()))
    }

    override fun getAppEventsList(callback: NetworkCallback<List<AppEvent>>?) {
        // No bundled app events exist, so the list is empty.
        callback?.onSuccess(emptyList())
    }

    override fun postAppEventsList(
        appEventList: List<AppEvent>,
        networkCallback: NetworkCallback<Void>?
    ) {
        // Posted events are discarded and reported as sent.
        networkCallback?.succeedWithNull()
    }

    override fun getProgressionV2List(callback: NetworkCallback<List<ProgressionV2>>?) {
        callback?.onSuccess(emptyList())
    }

    override fun postProgressionV1List(
        progressionList: List<com.jaldevan.balthazar.android.progressions.model.Progression>,
        callback: com.jaldevan.balthazar.android.progressions.synchronization.MultiProgressionCallback
    ) {
        // Progressions are discarded but reported as posted, in one batch.
        callback.onProgressionBatchSuccess(progressionList)
        // This comes after the batch report, so a listener gets the whole list before the end
        // signal.
        callback.onAllProgressionsProcessed()
    }

    override fun postProgressionV2List(
        progressionsList: List<ProgressionV2?>,
        networkCallback: NetworkCallback<Void>
    ) {
        // The progressions are dropped. The callback is non-null and is always told of success.
        networkCallback.succeedWithNull()
    }

    /**
     * No profile fields are returned, not even a default set.
     */
    override suspend fun getProfileAsSuspend(): List<com.jaldevan.balthazar.android.user.network.entities.ApiProfileField> {
        return emptyList()
    }

    override fun getMember(
        memberId: String,
        callback: NetworkCallback<com.jaldevan.balthazar.android.user.network.entities.ApiMember>
    ) {

    }


    /**
     * The list overload and the single-item overload below both discard their stats and report
     * success.
     */
    override fun postCoachingStats(
        coachingDayStatsList: List<CoachingDayStats>,
        callback: NetworkCallback<Void>?
    ) {
        callback?.succeedWithNull()
    }

    /**
     * The single day's stats are not kept.
     */
    override fun postCoachingStats(
        toSynchronize: CoachingDayStats,
        callback: NetworkCallback<Void>?
    ) {
        callback?.succeedWithNull()
    }

    override fun getCoachingObjectiveList(callback: NetworkCallback<List<CoachingObjective>>?) {

    }

    override fun addFavorite(
        item: FavoriteToSynchronize,
        callback: NetworkCallback<ApiFavorite>?
    ) {
        // The callback gets null instead of an ApiFavorite, so no server-side favorite data comes
        // back.
        callback?.succeedWithNull()
    }

    override fun removeFavorite(
        item: FavoriteToSynchronize,
        callback: NetworkCallback<Void>?
    ) {
        // Removal is reported as successful whether or not the favorite existed.
        callback?.succeedWithNull()
    }

    override suspend fun sendParentEmail(
        parentEmail: String,
        forTemplateSolo: Boolean,
        sourceLocation: String,
        withData: Any?
    ): com.jaldevan.balthazar.android.core.network.NetworkResult<Unit> {
        // No email is sent. Success is returned whatever the address, template flag or attached
        // data.
        return com.jaldevan.balthazar.android.core.network.NetworkResult.Success(Unit)
    }

    override fun getUser(memberId: String, callback: NetworkCallback<com.jaldevan.balthazar.android.user.model.User>) {

    }

    override fun getUserProfile(callback: NetworkCallback<UserProfile?>?) {

    }

    override fun getFavorite(callback: NetworkCallback<List<Favorite>?>?) {

    }

    override fun getCoachingStats(callback: NetworkCallback<List<CoachingDayStats>>?) {
        // Coaching stats come back as an empty list, not null.
        callback?.onSuccess(emptyList())
    }

    override fun getMultiAppEventsLimit(): Int {
        // This is a fixed value. It is not read from configuration, because
        // onAppConfigurationChanged ignores its argument.
        return 500
    }

    override suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse?> {
        // The credential is not sent. Success carries a null TokenCallbackResponse.
        return NetworkResult.Success(null)
    }

    override suspend fun getFilesUploadUrls(files: List<File?>): List<com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo?> {
        // No upload info is produced, even for a non-empty file list.
        return emptyList()
    }

    override suspend fun uploadFilesInParallel(
        tasks: List<Triple<File, com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo, okhttp3.RequestBody>>
    ): List<com.jaldevan.balthazar.android.core.network.NetworkResult<Pair<File, com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo>>> {
        // The result list is empty even when tasks is not, so results cannot be paired with tasks
        // by index.
        return emptyList()
    }

    override suspend fun reportContentError(
        data: ReportContentErrorInfo,
        reasons: List<ReportContentErrorReason>,
        userInput: String
    ): NetworkResult<Unit> {
        // The report, its reasons and the user's text are dropped, and success is returned.
        return NetworkResult.Success(Unit)
    }

    /**
     * Void and other mocked answers are signalled with a null value.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> NetworkCallback<T>.succeedWithNull() = (this as NetworkCallback<T?>).onSuccess(null)
}
