package com.jaldevan.balthazar.android.core.network

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CustomerInfo
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.network.entities.files.FileUploadInfo
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.contentFeedback.model.ReportContentErrorInfo
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.synchronization.MultiProgressionCallback
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

import java.io.File
import java.util.Date

import okhttp3.RequestBody

import unnamed.ReportContentErrorReason

/**
 * Entry point for the app's network calls.
 */
interface NetworkManager {
    //region Setup
    fun setApplicationInstallationId(applicationInstallationId: String?)

    /**
     * The webview fields are nullable because a device may not report a webview package or
     * version.
     */
    fun setApplicationIdAndVersion(
        appId: String,
        appVersion: String,
        webviewPackageName: String?,
        webviewVersion: String?
    )

    fun addResponseHeadersInspector(headersInspector: IRetrofitCallbackResponseHeadersInspector)

    fun addDataModulePlugin(moduleRetrofitPlugin: DataModuleRetrofitPlugin)

    /**
     * Caps how many app events go into one request; callers should split larger lists by this
     * value.
     */
    fun getMultiAppEventsLimit(): Int
    //endregion

    //region General
    fun onAppConfigurationChanged(appConfigurations: AppConfigurations)

    /** The v5 forms: the API key that the next requests carry (the library book's, the parent app's). */
    fun setAppBasicAuthentToken(apiKey: String)

    fun setParentAppBasicAuthentToken(apiKey: String)

    /**
     * The callback is nullable here, so the request can be fired just for its side effects with no
     * result delivered.
     */
    fun appConfigurations(callback: NetworkCallback<AppConfigurations>?)
    //endregion

    //region Google
    suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse?>
    //endregion

    // region Voucher
    fun activateVoucher(voucherCode: String, callback: NetworkCallback<Void>)
    //endregion

    //region Members
    fun getMember(memberId: String, callback: NetworkCallback<ApiMember>)

    fun getUser(memberId: String, callback: NetworkCallback<User>)

    suspend fun getProfileAsSuspend(): List<ApiProfileField>
    //endregion

    //region Content

    fun checkShouldSyncContent(
        callback: NetworkCallback<List<String>?>?,
        libraryBookId: String?,
        lastCategoriesSyncDate: Date?,
        lastPostsSyncDate: Date?,
        lastExercisesSyncDate: Date?,
        lastCustomerInfosSyncDate: Date?,
        forAIChapters: Boolean
    )

    /**
     * Suspend twin of the callback getCategoryList; the default arguments only apply from Kotlin
     * callers.
     */
    suspend fun getCategoryListSuspend(
        libraryBookId: String?,
        segmented: Boolean = false,
        forAIChapters: Boolean = false,
        aiChapterTaskId: String? = null
    ): NetworkResult<List<Category>>

    fun getCategoryList(
        callback: NetworkCallback<List<Category>>?,
        libraryBookId: String?,
        segmented: Boolean
    )

    suspend fun getPostListSuspend(
        libraryBookId: String?,
        segmented: Boolean = false,
        forAIChapters: Boolean = false,
        aiChapterTaskId: String? = null
    ): NetworkResult<List<Post>>

    fun getPostList(callback: NetworkCallback<List<Post>>?, libraryBookId: String?, segmented: Boolean)

    fun getPost(postId: String, callback: NetworkCallback<Post>?)

    /**
     * Customer infos come back paired with the media they reference, so both lists should be
     * stored together.
     */
    suspend fun getCustomerInfosList(libraryBookId: String?): NetworkResult<Pair<List<CustomerInfo>, List<Media>>>

    /**
     * Exercises, their items and referenced media arrive as one Triple so they can be saved as a
     * consistent set.
     */
    suspend fun getExercisesList(
        libraryBookId: String?,
        segmented: Boolean,
        forAIChapters: Boolean = false,
        aiChapterTaskId: String? = null
    ): NetworkResult<Triple<List<Exercise>, List<ExerciseItem>, List<Media>>>

    fun getMediaListForLibraryBook(callback: NetworkCallback<List<Media>>?, libraryBookId: String?, segmented: Boolean)

    fun getMediaListForAllExceptContent(networkCallback: NetworkCallback<List<Media>>?)

    fun getMedia(mediaId: String, callback: NetworkCallback<Media>?)

    //region Older (v5) content lists: the same endpoints, read into the older models that the v5 steps store

    fun getCategoryListV1(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.Category>>?, libraryBookId: String?, segmented: Boolean)

    fun getPostListV1(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.Post>>?, libraryBookId: String?, segmented: Boolean)

    fun getMediaList(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.model.content.media.Media>>?, libraryBookId: String?, segmented: Boolean)

    /** No /quizzes endpoint any more: the quizzes of the older store are read from /exercises. */
    fun getQuizListSynchro(callback: NetworkCallback<List<@JvmSuppressWildcards com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz>>?, libraryBookId: String?, segmented: Boolean)

    fun getAdaptiveNextSteps(callback: NetworkCallback<List<com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive?>>?)

    /** The member's place in its school's ranking (memberRankingv3, type school), in the older form. */
    fun getRanking(callback: NetworkCallback<com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking>?)

    /** The library books of the member's library (librarybooks), as the v5 library step stores them. */
    fun getLibraryBooksByScore(callback: NetworkCallback<List<com.jaldevan.balthazar.android.library.model.LibraryBook>>?)

    /** The library's root box (libraryv2) with its tree. */
    fun getLibraryTree(callback: NetworkCallback<com.jaldevan.balthazar.android.library.model.LibraryBox>?)
    //endregion

    /** The older (v5) sponsor of a sponsor info id, from its bundle. */
    fun getSponsor(callback: NetworkCallback<com.jaldevan.balthazar.android.core.model.sponsors.Sponsor>?, sponsorInfoId: String?)

    /** The older (v5) event of an event id, from its bundle. */
    fun getEvent(callback: NetworkCallback<com.jaldevan.balthazar.android.core.model.events.Event>?, eventId: String?)
    //endregion

    //region File Download / Upload
    fun downloadFileNow(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?)

    fun downloadFile(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?)

    /**
     * Each task carries its own file, upload info and body; results keep one NetworkResult per
     * task, so one failure does not fail the rest.
     */
    suspend fun uploadFilesInParallel(tasks: List<Triple<File, FileUploadInfo, RequestBody>>): List<NetworkResult<Pair<File, FileUploadInfo>>>

    /**
     * Input entries may be null and so may the returned infos; callers should check each entry
     * before uploading.
     */
    suspend fun getFilesUploadUrls(files: List<File?>): List<FileUploadInfo?>
    //endregion

    //region Member Data

    //region Member Data - Favorites
    fun getFavorite(callback: NetworkCallback<List<Favorite>?>?)

    fun addFavorite(item: FavoriteToSynchronize, callback: NetworkCallback<ApiFavorite>?)

    fun removeFavorite(item: FavoriteToSynchronize, callback: NetworkCallback<Void>?)
    //endregion

    //region Member Data - Coachings
    fun getCoachingStats(callback: NetworkCallback<List<CoachingDayStats>>?)

    fun getCoachingObjectiveList(callback: NetworkCallback<List<CoachingObjective>>?)

    fun postCoachingStats(toSynchronize: CoachingDayStats, callback: NetworkCallback<Void>?)

    /**
     * Overload of the single-item postCoachingStats for batch sending; both report through a Void
     * callback.
     */
    fun postCoachingStats(coachingDayStatsList: List<CoachingDayStats>, callback: NetworkCallback<Void>?)
    //endregion

    //region Member Data - App Events
    fun getAppEventsList(callback: NetworkCallback<List<AppEvent>>?)

    fun postAppEventsList(appEventList: List<AppEvent>, networkCallback: NetworkCallback<Void>?)
    //endregion

    //region Member Data - Progressions V1
    /**
     * Posts v1 progressions in batches of at most the configured multi-progressions limit: the
     * callback hears of each batch's outcome, then once that every batch is answered.
     */
    fun postProgressionV1List(progressionList: List<Progression>, callback: MultiProgressionCallback)
    //endregion

    //region Member Data - Progressions V2
    fun getProgressionV2List(callback: NetworkCallback<List<ProgressionV2>>?)

    /**
     * Unlike the other posts here, the callback is required and list entries may be null.
     */
    fun postProgressionV2List(progressionsList: List<ProgressionV2?>, networkCallback: NetworkCallback<Void>)
    //endregion

    //endregion

    //region User
    fun updateMemberLibraryBookIds(libraryBookIds: List<String?>?, callback: NetworkCallback<Void>?)

    fun getUserProfile(callback: NetworkCallback<UserProfile?>?)
    //endregion

    //region Others
    suspend fun reportContentError(
        data: ReportContentErrorInfo,
        reasons: List<ReportContentErrorReason>,
        userInput: String,
    ): NetworkResult<Unit>

    suspend fun sendParentEmail(
        parentEmail: String,
        forTemplateSolo: Boolean,
        sourceLocation: String,
        withData: Any? = null
    ): NetworkResult<Unit>
    //endregion

    fun cancelAllQueuedRequests()
}
