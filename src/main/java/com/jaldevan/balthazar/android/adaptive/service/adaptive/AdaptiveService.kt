/*
 * Serves adaptive learning recommendations from a single process-wide instance, checking each
 * request against the member's subscription and the adaptive feature flag. The newer path builds
 * AdaptiveV2Result objects from the V2 database and per-member recommendation parameters. It also
 * adds synchronization steps that download recommendations and post or fetch those parameters over
 * Dispatchers.IO. The older path builds AdaptiveResult pages from DBAdaptiveManager and keeps an
 * in-memory session history of assessed chapters and quizzes. App events are created by
 * AdaptiveAppEventManager and sent through AppEventsService.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveV2Manager
import com.jaldevan.balthazar.android.adaptive.database.DBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResultBuilder
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.network.AdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiMemberAdaptiveRecommendationsParametersInverseMapper
import com.jaldevan.balthazar.android.adaptive.network.mappers.ApiMemberAdaptiveRecommendationsParametersMapper
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveV2Result
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.buildAdaptiveV2ResultForCategory
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.synchronization.AdaptiveMemberRecommendationParametersStep
import com.jaldevan.balthazar.android.adaptive.synchronization.AdaptiveRecommendationsSynchronizationStep
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallResponse
import com.jaldevan.balthazar.android.core.network.safeApiCallResponseMapped
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import kotlinx.coroutines.Dispatchers

import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance. Every collaborator below is
 * lazy and is built on first use from these constructor values.
 */
class AdaptiveService private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val appEventsService: AppEventsService,
    private val nomadPlusService: INomadPlusManager
) : IAdaptiveService {

    /**
     * This database is shared by the member-parameters service, the synchronization steps and the
     * V2 read methods, so they all see the same stored recommendations and pending parameters.
     */
    private val dbAdaptiveV2Manager: DBAdaptiveV2Manager by lazy {
        DBAdaptiveV2Manager.getInstance(context.applicationContext, userSessionManager)
    }

    /**
     * Backs the older adaptive pages: next-step lookups, member adaptive values and the history
     * manager.
     */
    private val dbAdaptiveManager: DBAdaptiveManager by lazy {
        DBAdaptiveManager.getInstance(context.applicationContext, userSessionManager)
    }

    /**
     * Reads and updates per-content member parameters, such as opened content and opened
     * recommendations, and stores them in the V2 database for later sync.
     */
    private val memberRecommendationsParametersService: AdaptiveMemberRecommendationsParametersService by lazy {
        AdaptiveMemberRecommendationsParametersService(exerciseProgressionsService, lbContentDatasource, dbAdaptiveV2Manager)
    }

    private val adaptiveNetworkService: AdaptiveNetworkService by lazy {
        AdaptiveNetworkService(userSessionManager, networkManager)
    }

    private val adaptiveConfigurationService: AdaptiveConfigurationService by lazy {
        AdaptiveConfigurationService(userSessionManager)
    }

    private val adaptiveEventService: AdaptiveAppEventManager by lazy {
        AdaptiveAppEventManager(mainAppEventManager = appEventsService)
    }

    /** The session history of the older adaptive pages (chapters and quizzes assessed, recommendations opened). */
    private val adaptiveHistoryManager: AdaptiveHistoryManager by lazy {
        // The quiz progressions service is taken from ServiceProvider and cast on first use, so a
        // provider that returns another type fails here with a ClassCastException.
        AdaptiveHistoryManager(appEventsService,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService, dbAdaptiveManager)
    }

    /**
     * All network calls in this class run on this dispatcher, through the safeApiCall helpers.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    companion object {

        @Volatile
        private var sInstance: AdaptiveService? = null

        /**
         * The whole method is synchronized, so concurrent first calls create only one instance.
         * Only the first caller's dependencies are kept; arguments passed on later calls are
         * ignored.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            networkManager: NetworkManager,
            exerciseProgressionsService: ExerciseProgressionsService,
            lbContentDatasource: ILibraryBookContentDatasource,
            appEventManager: AppEventsService,
            nomadPlusService: INomadPlusManager): AdaptiveService {
            var instance = sInstance
            if (instance == null) {
                // The application context is stored instead of the given one, so the singleton
                // does not keep an Activity alive.
                val applicationContext = context.applicationContext
                instance = AdaptiveService(
                    applicationContext,
                    userSessionManager,
                    networkManager,
                    exerciseProgressionsService,
                    lbContentDatasource,
                    appEventManager,
                    nomadPlusService
                )
                sInstance = instance
            }
            return instance
        }
    }

    /**
     * Only the V2 database is cleared. dbAdaptiveManager and the in-memory session history are
     * left untouched.
     */
    override fun deleteStoredData() {
        dbAdaptiveV2Manager.deleteStoredData()
    }

    //=================================
    // IAdaptiveService impl
    //=================================
    override fun isAdaptiveUnlockedForMember(): Boolean {
        // Adaptive is unlocked exactly when the member has a NomadPlus subscription. This is a
        // separate check from the feature flag used by most methods below.
        return nomadPlusService.isUserSubscribed()
    }

    override fun isAdaptiveRecommendationAvailableForChapter(chapterCategory: Category?, recompute: Boolean, origin: AdaptiveRecommendationsOrigin): Boolean {
        chapterCategory ?: return false
        // Builds a new V2 result with no previous result, using the chapter's own library book id.
        // It returns true only when a non-null result has a non-empty bestRecommendations. If the
        // flag is off or the build throws, the result is null and the answer is false. Any "shown"
        // event the build triggers is tracked here as well.
        return getAdaptiveResultV2ForChapter(chapterCategory, chapterCategory.fromLibraryBookId, null)?.bestRecommendations?.isNotEmpty() == true
    }

    override fun getMemberAdaptiveValue(categoryId: String?, forChapter: Boolean): MemberAdaptiveValue? {
        categoryId ?: return null
        // A null category id short-circuits to null before the database is queried.
        return dbAdaptiveManager.getMemberAdaptiveValueForChapter(categoryId)
    }

    /**
     * The feature flag, rather than the subscription, decides whether V2 recommendations are
     * computed, synced or returned.
     */
    private fun isAdaptiveRecommendationDisplayedForMember(): Boolean {
        return adaptiveConfigurationService.isAdaptiveFeatureFlagEnabled()
    }

    /**
     * Read from the configuration service on every access, so each result build uses the current
     * configuration.
     */
    private val adaptiveConfiguration: AdaptiveConfiguration
        get() = adaptiveConfigurationService.getAdaptiveConfiguration()


    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        // The step is created even when the flag is off, because its step id is needed to
        // invalidate it.
        val newStep: BaseSynchronizationStep =  AdaptiveRecommendationsSynchronizationStep(
            listener = listener,
            adaptiveService = this,
            database = dbAdaptiveV2Manager,
            isAdaptiveFeatureFlagEnabled = isAdaptiveRecommendationDisplayedForMember()
        )
        // Flag on: the step is appended when a list was given. Flag off: the step id is added to
        // stepIdsToInvalidate, but only if that list can be cast to a MutableList. Otherwise
        // nothing is recorded.
        if(isAdaptiveRecommendationDisplayedForMember()) {
            synchroStepList?.add(newStep)
        } else {
            (stepIdsToInvalidate as? MutableList<String>)?.add(newStep.getStepId())
        }
    }


    /**
     * Adds the parameters step only when the flag is on and a list was given. getDataAfterPost
     * decides whether the step fetches values from the backend after posting.
     */
    override fun addUserDataSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?, listener: SynchronizationStepListener?, getDataAfterPost: Boolean) {
        if(isAdaptiveRecommendationDisplayedForMember() && synchroStepList != null) {
            synchroStepList.add(
                AdaptiveMemberRecommendationParametersStep(
                    listener = listener,
                    adaptiveService = this,
                    database = dbAdaptiveV2Manager,
                    fetchValuesFromBackendAfter = getDataAfterPost
                )
            )
        }
    }

    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?) {

    }

    /**
     * Fetches every adaptive item with its recommendations. It returns errors as they are and
     * normalises a successful body.
     */
    internal suspend fun fetchAdaptiveItemsWithRecommendations(): NetworkResult<List<ApiAdaptiveItemWithRecommendations>> {
        return safeApiCallResponse(dispatcherNetworkCalls) {
            adaptiveNetworkService.getAdaptiveRecommendations()
        }.let { result ->
            when(result) {
                is NetworkResult.Success -> {
                    // A null body becomes an empty list and null entries are dropped. For example,
                    // [a, null, b] yields [a, b]. The original response time is kept.
                    val adaptiveItems = result.value?.filterNotNull() ?: emptyList()
                    NetworkResult.Success(adaptiveItems, result.responseTime)
                }
                is NetworkResult.GenericError -> result
            }
        }
    }

    /**
     * Returns null whenever the flag is off, even if the database still holds a stored
     * recommendation for this id.
     */
    internal fun getAdaptiveItemWithRecommendations(id: String?): ApiAdaptiveItemWithRecommendations? {
        return if(isAdaptiveRecommendationDisplayedForMember()) {
            dbAdaptiveV2Manager.getAdaptiveRecommendationForContentId(id)
        } else null
    }

    //This method returns within a synchronous method the result of the computation.
    override fun getAdaptiveResultV2ForChapter(
        chapterCategory: Category,
        userMainContentLibraryBookId: String?,
        previousAdaptiveResult: AdaptiveV2Result?): AdaptiveV2Result? {

        // With the flag off, nothing is computed, no event is sent and callers get null.
        if(!isAdaptiveRecommendationDisplayedForMember()) {
            return null
        }
        // Any exception thrown while building is logged and turned into null, so callers cannot
        // tell a failure from "no result".
        return try {
            val newResult =
                buildAdaptiveV2ResultForCategory(
                    adaptiveService = this,
                    contentDatasource = lbContentDatasource,
                    exerciseProgressionsService = exerciseProgressionsService,
                    category = chapterCategory,
                    adaptiveConfiguration = adaptiveConfiguration,
                    userMainContentLibraryBookId = userMainContentLibraryBookId,
                    previousAdaptiveResult = previousAdaptiveResult,
                    memberRecommendationsParametersService = memberRecommendationsParametersService
                )
            // The "shown" event is tracked only when the builder reports that it recomputed
            // recommendations, which is true and not null. A result reused from
            // previousAdaptiveResult therefore does not send the event again.
            if (newResult != null && newResult.recommendationsRecomputed == true) {
                appEventsService.trackAppEvent(
                    adaptiveEventService.createChapterRecommendationShownAppEvent(
                        chapterCategory,
                        newResult
                    )
                )
            }
            newResult
        } catch (exception: Exception) {
            Timber.e(exception, "Error computing Adaptive Result...")
            null
        }
    }

    internal fun getMemberRecommendationsParameters(
        contentId: String?,
        disciplineId: String?,
        type: String?): AdaptiveMemberRecommendationParameters? {

        // Gated by the subscription, not the feature flag. A null or blank contentId returns null
        // without a lookup. Only contentId is passed on to the service.
        return if (isAdaptiveUnlockedForMember()
            && !contentId.isNullOrBlank()) {
                memberRecommendationsParametersService.getMemberRecommendationsParameters(id = contentId)
            } else null
    }

    internal suspend fun syncMemberRecommendationsParameters(): NetworkResult<Unit> {
        // Returns the locally changed parameters that have not yet been posted, keyed by the ids
        // that are later marked as synced.
        val parametersMapToSync = dbAdaptiveV2Manager.getMemberRecommendationParametersToSync()

        // With nothing pending, success is reported without any network call.
        if(parametersMapToSync.isEmpty()) {
            return NetworkResult.Success(Unit)
        } else {
            val parametersListMapper = ListMapper(ApiMemberAdaptiveRecommendationsParametersInverseMapper())
            // Values are mapped to API entities inside the call, so a mapping exception is handled
            // by safeApiCall like a request failure. Entries the mapper returns as null are left
            // out of the post.
            return safeApiCall (dispatcherNetworkCalls) {
                val apiMemberParametersList =
                    parametersListMapper.map(parametersMapToSync.values.toList()).filterNotNull()
                adaptiveNetworkService.postMemberRecommendationParameters(
                    values = apiMemberParametersList)
            }.let { result ->
                when(result) {
                    is NetworkResult.Success -> {
                        // Pending entries are marked synced only after a successful post. After an
                        // error they stay pending and are sent again on the next sync.
                        dbAdaptiveV2Manager.onMemberRecommendationParametersSynced(parametersMapToSync.keys)
                        result
                    }
                    is NetworkResult.GenericError -> result
                }

            }
        }

    }

    /**
     * Fetches the member's parameters from the backend and maps them to the model with a
     * ListMapper. The success value is nullable.
     */
    internal suspend fun fetchMemberRecommendationsParameters(): NetworkResult<List<AdaptiveMemberRecommendationParameters>?> {
        val parametersListMapper = ListMapper(ApiMemberAdaptiveRecommendationsParametersMapper())
        return safeApiCallResponseMapped(parametersListMapper, dispatcherNetworkCalls) {
            adaptiveNetworkService.getMemberRecommendationParameters()
        }
    }

    override fun onContentOpened(contentId: String?,
                                 contentType: ContentType) {
        // Opened content updates the stored member parameters only while the flag is on.
        if(isAdaptiveRecommendationDisplayedForMember()) {
            memberRecommendationsParametersService.updateOnContentOpened(
                contentId = contentId,
                contentType = contentType
            )
        }
    }

    /**
     * Unlike onContentOpened, this is not gated by the flag. The opening is stored first and then
     * an "opened" app event is sent.
     */
    override fun onRecommendationOpened(
        fromCategory: Category?,
        recommendation: AdaptiveRecommendation
    ) {
        //Persist that this recommendation has been opened
        memberRecommendationsParametersService.updateOnRecommendationOpened(recommendation = recommendation)
        //Send the event to the app event endpoint.
        val appEvent = adaptiveEventService.createChapterRecommendationOpened(
            chapterCategory = fromCategory,
            recommendation = recommendation)

        appEventsService.trackAppEvent(appEvent = appEvent)
    }

    //=================================
    // Older adaptive pages (AdaptiveResult)
    //=================================
    override fun getAdaptiveNextForChapterCategory(chapterCategoryId: String?): ApiAdaptiveChapter? =
        dbAdaptiveManager.getAdaptiveNextForCategory(chapterCategoryId)

    /**
     * The chapter is added to the session history before the result is built, so the
     * sessionHistory attached to the result already contains it.
     */
    override fun getAdaptiveResultForChapter(chapterCategory: Category, inStarsPath: Boolean, displayMultiLevels: Boolean,
                                             addChapterToSessionHistory: Boolean, origin: AdaptiveRecommendationsOrigin): AdaptiveResult? {
        if (addChapterToSessionHistory) adaptiveHistoryManager.addChapterToHistory(chapterCategory)
        // sessionHistory is set only on a non-null result. It holds a copy of the history made
        // with toList, so later history changes do not alter this result.
        return AdaptiveResultBuilder.buildAdaptiveResultForChapter(this, appEventsService, lbContentDatasource, exerciseProgressionsService,
            chapterCategory, adaptiveConfiguration, displayMultiLevels, inStarsPath, origin)
            ?.apply { sessionHistory = adaptiveHistoryManager.getHistory().toList() }
    }

    override fun getAdaptiveResultForQuiz(selectedCategory: Category, secondaryQuizType: ContentType?, inStarsPath: Boolean,
                                          displayMultiLevels: Boolean, addQuizToSessionHistory: Boolean): AdaptiveResult? {
        // Uses the first quiz of the requested secondary type under the category. Nothing is added
        // to the history when there is none.
        val firstQuizForType = lbContentDatasource.getCategoryQuizzesChildren(selectedCategory, secondaryQuizType).firstOrNull()
        if (addQuizToSessionHistory && firstQuizForType != null) {
            adaptiveHistoryManager.addQuizToHistory(selectedCategory, firstQuizForType, secondaryQuizType)
        }
        // Passes false for addChapterToSessionHistory, so a quiz view records only the quiz entry
        // and not the chapter too. The origin is SINGLE_QUIZ.
        return getAdaptiveResultForChapter(selectedCategory, inStarsPath, displayMultiLevels, false, AdaptiveRecommendationsOrigin.SINGLE_QUIZ)
    }

    override fun isAdaptiveRecommendationAvailableForQuiz(parentCategory: Category?, quizType: ContentType?, recompute: Boolean): Boolean {
        parentCategory ?: return false
        // Every flag is false here, so this check never changes the session history. The answer is
        // true only when the top best recommendations for the user's level are non-empty.
        return getAdaptiveResultForQuiz(parentCategory, quizType, false, false, false)?.getTopBestRecommendationsForUserLevel()?.isNotEmpty() == true
    }

    override fun getUpdatedAdaptiveResult(previousAdaptiveResult: AdaptiveResult): AdaptiveResult? {
        // If the chapter of the previous result cannot be resolved, the previous result is
        // returned unchanged rather than null.
        val chapterCategory = lbContentDatasource.getCategoryById(previousAdaptiveResult.adaptiveInfo?.chapter) ?: return previousAdaptiveResult
        // Rebuilds with the previous result's stars-path, multi-level and origin settings, without
        // adding the chapter to the history again.
        return getAdaptiveResultForChapter(chapterCategory, previousAdaptiveResult.inStarsPath,
            previousAdaptiveResult.displayMultiLevelsEnabled, false, previousAdaptiveResult.origin)
    }

    /**
     * Only logs the selected level group. No state changes and no event is sent.
     */
    override fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult, levelGroup: AdaptiveIRTLevelGroup) {
        Timber.i("Adaptive level ${levelGroup.name} selected for chapter ${adaptiveResult.adaptiveInfo?.chapter}")
    }

    /**
     * Recorded in the session history kept by adaptiveHistoryManager.
     */
    override fun onRecommendationClicked(recommendation: BestCategoryRecommended) =
        adaptiveHistoryManager.onRecommendationClicked(recommendation)

    /**
     * Clears only the in-memory session history and leaves both databases as they are.
     */
    override fun clearAdaptiveHistory() = adaptiveHistoryManager.clearHistory()

    /**
     * The event-creating methods below only build the AppEvent and return it. Unlike
     * onRecommendationOpened, they do not track it, so sending is left to the caller.
     */
    override fun createAdaptiveRecommendationViewedEvent(adaptiveSessionId: String?, disciplineCategory: Category?, parentCategory: Category?,
                                                         adaptiveResult: AdaptiveResult, recommendationViewedId: String?,
                                                         levelGroup: AdaptiveIRTLevelGroup?): AppEvent? =
        adaptiveEventService.createAdaptiveRecommendationViewedEvent(adaptiveSessionId, disciplineCategory, parentCategory,
            adaptiveResult, recommendationViewedId, levelGroup)

    override fun createAdaptiveRecommendationClicked(adaptiveSessionId: String?, disciplineCategory: Category?, recommendation: BestCategoryRecommended,
                                                     nextStepType: ApiAdaptiveChapter.AdaptiveNextStepType?, defaultLevelGroup: AdaptiveIRTLevelGroup?,
                                                     currentLevelGroup: AdaptiveIRTLevelGroup?, hasClickedOrAnotherLevel: Boolean): AppEvent? =
        adaptiveEventService.createAdaptiveRecommendationClicked(adaptiveSessionId, disciplineCategory, recommendation, nextStepType,
            defaultLevelGroup, currentLevelGroup, hasClickedOrAnotherLevel)

    override fun createChallengeRecommendationClicked(adaptiveSessionId: String?, disciplineCategory: Category?,
                                                      bestChallenge: BestChallengeRecommended, mainLibraryBookId: String?): AppEvent? =
        adaptiveEventService.createChallengeRecommendationClicked(adaptiveSessionId, disciplineCategory, bestChallenge, mainLibraryBookId)

    /**
     * A finished quiz puts its chapter into the session history. A null chapter is ignored.
     */
    override fun onQuizFinishedInChapter(chapterCategory: Category?) {
        chapterCategory?.let { adaptiveHistoryManager.addChapterToHistory(it) }
    }

    /**
     * Builds, but does not send, the event for the end of an adaptive IRT quiz.
     */
    override fun createAdaptiveIRTQuizEnded(parentCategory: Category?, quizType: ContentType?): AppEvent? =
        adaptiveEventService.createAdaptiveIRTQuizEnded(parentCategory, quizType)

    /**
     * Builds the event for leaving an adaptive page without clicking a recommendation, passing on
     * whether another level was clicked or chosen.
     */
    override fun createAdaptiveLeftWithoutClickEvent(adaptiveSessionId: String?, parentCategory: Category?, hasClickedOrAnotherLevel: Boolean): AppEvent? =
        adaptiveEventService.createAdaptiveLeftWithoutClickEvent(adaptiveSessionId, parentCategory, hasClickedOrAnotherLevel)
}
