/*
 * Serves the business features (my-future boxes, sponsor infos, events, careers, stories and
 * school basket) by reading local stores and attaching media files from mediasService to the
 * results. Network calls go through businessNetworkService, wrapped by safeApiCall or
 * safeApiCallResponse on the IO dispatcher. Some fetched results are stored first and then read
 * back, so callers always get the stored, enriched form. User actions become
 * SponsorLeadProgression records: each one is found or created, changed, saved through
 * dbLeadsProgressionsManager, and then usually followed by a progressionsV2Service sync. The same
 * service also builds the synchronization steps for these features, and all of them read realAppId
 * from shared preferences on every access.
 */
package com.jaldevan.balthazar.android.business.service

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.business.database.DBMyFutureManager
import com.jaldevan.balthazar.android.business.database.DBSponsorProgressionsManager
import com.jaldevan.balthazar.android.business.database.DBSponsorStoryProgressionsManager
import com.jaldevan.balthazar.android.business.database.IDBMyFutureManager
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.network.BusinessNetworkService
import com.jaldevan.balthazar.android.business.network.entities.ApiCareersBasketResponse
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStoryBasketResponse
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.business.network.mappers.stories.ApiSponsorStoryMapper
import com.jaldevan.balthazar.android.business.synchronization.CareersBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MediaCareersBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MediaMyFutureV2SynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MediaSchoolBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MediaStoryBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.MyFutureV2SynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.SchoolBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.synchronization.StoryBasketSynchronizationStep
import com.jaldevan.balthazar.android.business.utils.EventDateComparator
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallResponse
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.runSynchronizationForSteps
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import timber.log.Timber

/**
 * Has a private constructor, so the only way to get an instance is getInstance. All fields below
 * belong to that one shared instance.
 */
internal class BusinessService private constructor(
    private val context: Context,
    internal val mediasService: IMediaService,
    private val mainAppNetworkManager: NetworkManager,
    private val dbMediaManager: IContentManager,
    private val userSessionManager: UserSessionManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val fileContentStorage: FileContentStorage,
    private val progressionsV2Service: ProgressionsV2Service
) : IBusinessService {

    companion object {
        /**
         * Holds the one instance, which is created by the first getInstance call.
         */
        private var sInstance: BusinessService? = null
        fun getInstance(
            context: Context,
            mediasService: IMediaService,
            networkManager: NetworkManager,
            dbMediaManager: IContentManager,
            userSessionManager: UserSessionManager,
            sharedPreferencesUtils: SharedPreferencesUtils,
            fileContentStorage: FileContentStorage,
            progressionsV2Service: ProgressionsV2Service
        ): IBusinessService {
            // Only the first call builds the instance, and later calls return it unchanged and
            // ignore their arguments. It keeps the application context rather than the caller's
            // context because the instance outlives any single screen.
            if (sInstance == null) {
                sInstance = BusinessService(
                    context.applicationContext,
                    mediasService,
                    networkManager,
                    dbMediaManager,
                    userSessionManager,
                    sharedPreferencesUtils,
                    fileContentStorage,
                    progressionsV2Service
                )
            }
            // This is non-null at this point, because the branch above assigns it whenever it was
            // still empty.
            return sInstance!!
        }
    }

    ///////////////////////////////////////
    /// Coroutines variables
    ///////////////////////////////////////
    private var resyncCareerBasketJob: Job? = null
    /**
     * refreshCareerBasketData and refreshSchoolBasketData check their job's isActive flag to drop
     * overlapping requests. A job that has finished or been cancelled lets the next call launch a
     * new one.
     */
    private var resyncSchoolBasketJob: Job? = null

    /**
     * Created on first use, from the session and the main network manager.
     */
    private val businessNetworkService by lazy {
        BusinessNetworkService(userSessionManager, mainAppNetworkManager)
    }

    /**
     * Lead progressions and story progressions live in separate stores, and each store also
     * receives progressionsV2Service.
     */
    private val dbLeadsProgressionsManager =
        DBSponsorProgressionsManager.getInstance(
            context.applicationContext,
            userSessionManager,
            progressionsV2Service
        )
    private val dbStoryProgressionsManager =
        DBSponsorStoryProgressionsManager.getInstance(
            context.applicationContext,
            userSessionManager,
            progressionsV2Service
        )

    /**
     * Every safeApiCall, safeApiCallResponse and the flowOn in fetchEventWithLogo run on this IO
     * dispatcher.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    /**
     * Created lazily, and scoped to the current user through userSessionManager.
     */
    private val dbStorageManager: IDBMyFutureManager by lazy {
        DBMyFutureManager.getInstance(
            context.applicationContext,
            userSessionManager
        )
    }

    /**
     * Uses a SupervisorJob, so a failing refresh coroutine does not cancel the scope or the other
     * refresh job.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun isMyFutureEnabledForUser(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)
    }

    /**
     * Read each time it is called, so a changed remote flag affects the next step that gets built.
     */
    private fun isSchoolBasketEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET)

    }

    /**
     * Returns the school basket sponsor infos exactly as stored, with no media attached.
     */
    override fun getSchoolBasketSponsorInfos(): List<SponsorInfo> {
        return dbStorageManager.schoolBasketSponsorInfos
    }

    /**
     * Runs the school basket data step and then its media step in the background. A request that
     * arrives while the previous job is still active, including during its initial delay, is
     * logged and dropped.
     */
    override fun refreshSchoolBasketData() {
        if (resyncSchoolBasketJob?.isActive == true) {
            Timber.i("SchoolBasket refresh already running in background. Ignoring request.")
        } else {
            resyncSchoolBasketJob = coroutineScope.launch {
                // Waits 2000 ms before doing any work. The job counts as active during this wait,
                // so a burst of calls results in a single sync.
                delay(2000)
                // Each entry is a factory that takes a listener. The step, along with its
                // isSchoolBasketEnabled() value, is created only when the factory is invoked.
                val synchroStepsList = listOf(
                    { listener: SynchronizationStepListener? ->
                        SchoolBasketSynchronizationStep(
                            listener,
                            this@BusinessService,
                            dbStorageManager,
                            isSchoolBasketEnabled(),
                            dbMediaManager,
                            realAppId
                        )
                    }
                )
                // The media step goes in a separate list, which is passed as the second argument
                // to runSynchronizationForSteps.
                val mediasSynchroStepsList = listOf(
                    { listener: SynchronizationStepListener? ->
                        MediaSchoolBasketSynchronizationStep(
                            listener,
                            mainAppNetworkManager,
                            dbMediaManager,
                            1,
                            realAppId
                        )
                    }
                )
                runSynchronizationForSteps(synchroStepsList, mediasSynchroStepsList)
            }
        }
    }

    override fun isProfilingSchoolBasketEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET_POST_PROFILING)
    }

    /**
     * Returns a map from wished-domain title to the sponsor infos of that domain. Example: the
     * sponsor infos s1 and s2, and the domains [A: s1, s9, s1], [A: s2], [B: s2] give {A: [s1], B:
     * [s2]}. The second A is dropped by distinctBy, s9 is unknown and skipped, and the repeated s1
     * is removed. Errors are passed through unchanged.
     */
    override suspend fun getProfilingSchoolBasket(): NetworkResult<Map<String, List<SponsorInfo>>> {
        return when (val result = safeApiCall(dispatcherNetworkCalls) {
            businessNetworkService.getPostProfilingSchoolBasket()
        }) {
            is NetworkResult.GenericError -> result
            is NetworkResult.Success -> {

                // Keys the mapped, non-null sponsor infos by id. If two entries share an id,
                // associateBy keeps the last one.
                val sponsorsInfoMapById =
                    ListMapper(ApiSponsorInfoMapper()).map(result.value?.sponsorInfos)
                        .filterNotNull().associateBy { it.id }

                // distinctBy title keeps the first domain for each title. A null title becomes the
                // key "", so a null-titled domain and an ""-titled one collide, and associate
                // keeps the later of the two.
                val domainsInfoList =
                    (result.value?.wishedDomains
                        ?: emptyList()).filterNotNull().distinctBy { it.title }.associate {
                        (it.title ?: "") to (it.sponsorInfoIds?.mapNotNull {
                            // Ids with no matching sponsor info are dropped, and the later
                            // distinctBy removes repeated sponsor infos while keeping the first
                            // order.
                            sponsorsInfoMapById[it]
                        } ?: emptyList()).distinctBy { it.id }
                    }

                NetworkResult.Success(domainsInfoList)

            }
        }

    }

    /**
     * Careers Basket implementation
     */

    override fun isCareersBasketEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CAREER_BASKET)
    }

    /**
     * Returns true only when the flag is on and at least one basket career is stored.
     */
    override fun hasCareersBasket(): Boolean {
        return isCareersBasketEnabled() && dbStorageManager.hasCareersForBasket()
    }

    override fun getCareersBasket(): List<Career> {
        return dbStorageManager.getCareersForSource(SynchroSource.CAREERS_BASKET)
    }

    /**
     * A career counts as liked when its CAREER_BASKET progression has at least one engagement.
     * submitCareerLikedOrDislikedInSchoolBasket clears the engagements on a dislike, so disliked
     * careers are left out. Returns an empty list when the feature flag is off.
     */
    override fun getCareersLiked(): List<Career> {
        if (!isCareersBasketEnabled()) return emptyList()
        val careerBasketProgressions =
            dbLeadsProgressionsManager.getAllSponsorsLeadsProgressionsForType(
                SponsorLeadEngagmentType.CAREER_BASKET
            ).filter { it.engagements.isNotEmpty() }.mapNotNull { it.contentId }

        // Careers from the MyFuture V2 and the basket sources are concatenated without removing
        // duplicates, so a career stored under both sources shows up once for each.
        val allCarers = dbStorageManager.getCareersForSource(SynchroSource.MYFUTURE_V2).plus(
            getCareersBasket()
        )
        return allCarers.filter { careerBasketProgressions.contains(it.id) }
    }

    /**
     * Returns null when the careers basket flag is off, even if a careers box is stored.
     */
    override fun getCareersMyFutureBox(): MyFutureBox? {
        return if (isCareersBasketEnabled()) {
            dbStorageManager.careersBox
        } else {
            null
        }
    }

    /**
     * Does the same as refreshSchoolBasketData, but for the careers basket step and its media
     * step, using its own job so the two refreshes do not block each other.
     */
    override fun refreshCareerBasketData() {
        if (resyncCareerBasketJob?.isActive == true) {
            Timber.i("CareerBasket refresh already running in background. Ignoring request.")
        } else {
            resyncCareerBasketJob = coroutineScope.launch {
                delay(2000)
                val synchroStepsList = listOf(
                    { listener: SynchronizationStepListener? ->
                        CareersBasketSynchronizationStep(
                            listener,
                            this@BusinessService,
                            dbStorageManager,
                            isCareersBasketEnabled(),
                            dbMediaManager,
                            realAppId
                        )
                    }
                )
                val mediasSynchroStepsList = listOf(
                    { listener: SynchronizationStepListener? ->
                        MediaCareersBasketSynchronizationStep(
                            listener,
                            mainAppNetworkManager,
                            dbMediaManager,
                            1,
                            realAppId
                        )
                    }
                )
                runSynchronizationForSteps(synchroStepsList, mediasSynchroStepsList)
            }
        }
    }

    /**
     * Returns the raw careers basket response without mapping or storing it. The caller has to
     * persist the data.
     */
    internal suspend fun fetchCareerBasketData(): NetworkResult<ApiCareersBasketResponse?> {
        return safeApiCallResponse(dispatcherNetworkCalls) {
            businessNetworkService.getCareerBasket()
        }
    }

    /**
     * Story basket implementation
     */

    override fun isStoryBasketEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.STORY_BASKET)
    }

    /**
     * Returns true only when the story basket flag is on and at least one story is stored.
     */
    override fun hasStories(): Boolean {
        return isStoryBasketEnabled() && dbStorageManager.hasStories()
    }

    /**
     * Builds display-ready stories in three stages. First it copies each stored story with the
     * viewed media ids from its progression. Next it loads the needed medias in a single getMedias
     * query. Finally it attaches the thumbnail and, when preloadMedias is true, every story media.
     */
    override fun getStories(preloadMedias: Boolean): List<SponsorStory> {
        val stories = dbStorageManager.getStories()

        val storyIds = stories.map { it.id }
        // Fetches the progressions for all stories at once. The result is read as a map keyed by
        // story id.
        val storiesProgressions = dbStoryProgressionsManager.getStoriesProgression(
            storyIds
        )

        val storiesWithViewedMediaIds = stories
            .map { story ->
                val storyProgression = storiesProgressions[story.id]
                // A story with no progression gets an empty viewed list instead of null.
                story.copy(
                    viewedMediaIds = storyProgression?.submittedMedias ?: emptyList()
                )
            }

        // Thumbnail ids are always loaded, while story media ids are loaded only when
        // preloadMedias is true. Duplicate ids are harmless because associate collapses them by
        // media id.
        val medias = ArrayList<String>()
        medias.addAll(storiesWithViewedMediaIds.mapNotNull { it.thumbnailMediaId })
        if (preloadMedias) {
            medias.addAll(storiesWithViewedMediaIds.flatMap { it.mediaIds })
        }
        val mediasList = mediasService.getMedias(medias, realAppId)
            .associate { media ->
                media.id to mediasService.getMediaWithFile(media)
            }

        storiesWithViewedMediaIds.forEach { story ->
            if (!story.thumbnailMediaId.isNullOrBlank()) {
                // Left unset for blank ids. It becomes null when the id was not found among the
                // loaded medias.
                story.thumbnailMedia = mediasList[story.thumbnailMediaId]
            }
            if (preloadMedias) {
                // Keeps the order of mediaIds. An id is dropped when it was not loaded or when its
                // wrapper has no media.
                story.medias = story.mediaIds.mapNotNull { mediaId ->
                    mediasList[mediaId]?.takeIf { it.media != null }
                }
            }
        }
        return storiesWithViewedMediaIds

    }

    /**
     * Returns one story from local storage with its viewed media ids, its thumbnail and every
     * media resolved one id at a time. An unknown storyId gives null.
     */
    override fun getStory(storyId: String): SponsorStory? {
        return dbStorageManager.getStory(storyId)?.let {
            val storyWithProgressions =
                it.copy(viewedMediaIds = dbStoryProgressionsManager.getStoryProgression(
                    it
                )?.submittedMedias ?: emptyList())
            storyWithProgressions.thumbnailMedia =
                mediasService.getMediaWithFile(storyWithProgressions.thumbnailMediaId)
            storyWithProgressions.medias = storyWithProgressions.mediaIds.mapNotNull {
                mediasService.getMediaWithFile(it)
            }
            storyWithProgressions
        }
    }

    /**
     * On success, stores the mapped stories, sponsor infos and medias, and then returns
     * getStories. The caller therefore receives the stored stories with their progressions and
     * medias attached, not the raw response. On error, it builds a new GenericError that carries
     * the same code and error.
     */
    override suspend fun fetchStories(preloadMedias: Boolean): NetworkResult<List<SponsorStory>> {
        return when (val result = safeApiCallResponse(dispatcherNetworkCalls) {
            businessNetworkService.getStoryBasket()

        }) {
            is NetworkResult.GenericError -> NetworkResult.GenericError(result.code, result.error)
            is NetworkResult.Success -> {
                val stories = ListMapper(ApiSponsorStoryMapper()).map(result.value?.stories)
                    .filterNotNull()
                val medias = ListMapper(ApiMediaMapper()).map(result.value?.medias)
                    .filterNotNull()
                val sponsorInfos = ListMapper(ApiSponsorInfoMapper()).map(result.value?.sponsorInfos)
                    .filterNotNull()

                // This must run before getStories below, because getStories reads only the local
                // store and would otherwise return the previous data.
                dbStorageManager.storeStories(stories, sponsorInfos)
                // The medias are stored under the STORY_BASKET source for the current app id.
                dbMediaManager.storeMediaList(medias, realAppId, SynchroSource.STORY_BASKET.value)
                return NetworkResult.Success(getStories(preloadMedias))
            }
        }
    }

    /**
     * Returns the raw story basket response, with no mapping and no storing.
     */
    internal suspend fun fetchStoryBasketData(): NetworkResult<ApiSponsorStoryBasketResponse?> {
        return safeApiCallResponse(dispatcherNetworkCalls) {
            businessNetworkService.getStoryBasket()
        }
    }

    /**
     * Records the viewed media ids in the story progression store. Nothing is sent here;
     * syncStoryViewedProgressions does the sending.
     */
    override fun onStoryViewed(story: SponsorStory, viewedMediaIds: List<String>) {
        dbStoryProgressionsManager.onStoryViewed(
            story,
            viewedMediaIds
        )
    }

    override fun syncStoryViewedProgressions() {
        dbStoryProgressionsManager.syncProgressions()
    }

    /**
     * My future data
     */

    override fun getMyFutureRootBox(): MyFutureBox? {
        // Passes false, unlike getMyFutureRootBoxChildren, which passes true.
        return dbStorageManager.getMyFutureRootBox(false)
    }

    /**
     * Returns the first-level child boxes of the root box. With preloadMedias, each child is
     * reloaded through getMyFutureBox with full preloading, and children that cannot be found are
     * dropped. Without it, the children of the cleaned root are returned as they are. Returns an
     * empty list when there is no stored root.
     */
    override fun getMyFutureRootBoxChildren(
        preloadMedias: Boolean,
        forBoxContentDisplay: Boolean
    ): List<MyFutureBox> {
        val myFutureRootBox = dbStorageManager.getMyFutureRootBox(true) ?: return emptyList()

        // Reorders the root's children in place and, when requested, loads their icons and logos.
        val rootBox = cleanMyFutureBox(myFutureRootBox, preloadMedias)

        val rootBoxChildFirstLevel =
            rootBox.children?.filterIsInstance<MyFutureBox>()

        return if (preloadMedias) {
            rootBoxChildFirstLevel?.map {
                // Because preloadChildren and preloadMedias are both true here, getMyFutureBox
                // also fills the grandchildren for the box types it lists.
                val box = getMyFutureBox(
                    myFutureBoxId = it.id,
                    preloadChildren = true,
                    preloadMedias = true,
                    forBoxContentDisplay = forBoxContentDisplay
                )
                // For these display types, any child box that ends up with no children is removed
                // so that no empty section is shown. This list is not the same as the one in
                // getMyFutureBox: LARGE_SLIDER and LARGE_SPONSOR_INFO_LIST appear only here.
                if (box?.type in listOf(
                        MyFutureBoxType.SHELF,
                        MyFutureBoxType.SPONSORINFOS_LIST,
                        MyFutureBoxType.LARGE_SLIDER,
                        MyFutureBoxType.BOX_BUTTONS,
                        MyFutureBoxType.LARGE_SPONSOR_INFO_LIST
                    )
                ) {
                    // Only MyFutureBox children with null or empty children are removed.
                    // SponsorInfo children always stay.
                    box?.children = box?.children?.filterNot {
                        it is MyFutureBox && (it.children ?: emptyList()).isEmpty()
                    }
                }
                box
            }?.filterNotNull()
        } else {
            rootBoxChildFirstLevel
        } ?: emptyList()
    }

    /**
     * Loads a box by id and always cleans it, meaning it reorders the children and optionally
     * loads media. When the box is one of the listed types and both preload flags are on, each
     * child box is refilled from the store and cleaned too, and for BOX_BUTTONS children this goes
     * one level deeper. A null id, or a box that cannot be found, gives null.
     */
    override fun getMyFutureBox(
        myFutureBoxId: String?,
        preloadChildren: Boolean,
        preloadMedias: Boolean,
        forBoxContentDisplay: Boolean
    ): MyFutureBox? {
        if (myFutureBoxId != null) {
            val myFutureBox = dbStorageManager.getMyFutureBox(myFutureBoxId, preloadChildren)
                ?: return null
            // If a box is propaged to children, it means we have to treat it differently
            // we will preload the grand children of boxes in that case
            // otherwise, we just clean the box and return it
            if (myFutureBox.type in listOf(
                    MyFutureBoxType.SHELF,
                    MyFutureBoxType.SPONSORINFOS_LIST,
                    MyFutureBoxType.SPECIAL_OPS_LIST,
                    MyFutureBoxType.DEFAULT,
                    MyFutureBoxType.ACTION_BUTTONS,
                    MyFutureBoxType.BOX_BUTTONS
                ) && preloadChildren && preloadMedias
            ) {
                myFutureBox.children?.forEach { child ->

                    if (child is MyFutureBox) {
                        // Replaces the child's children with a fresh load that includes their own
                        // children. A child that cannot be found ends up with null children.
                        child.children =
                            dbStorageManager.getMyFutureBox(child.id ?: "", true)?.children
                        // The return value is not needed, because cleanMyFutureBox changes the box
                        // it is given and returns that same instance.
                        cleanMyFutureBox(child, true)
                        // Only BOX_BUTTONS children have their subchildren refilled, which gives
                        // three levels of loaded content below this box.
                        if (child.type == MyFutureBoxType.BOX_BUTTONS) {
                            child.children?.forEach { subchild ->
                                if (subchild is MyFutureBox) {
                                    subchild.children =
                                        dbStorageManager.getMyFutureBox(
                                            subchild.id ?: "",
                                            true
                                        )?.children
                                    cleanMyFutureBox(subchild, true)
                                }
                            }
                        }
                    }
                }
            }
            // Cleaned last, so the icons of the child boxes that were just refilled are loaded
            // together with the sponsor info logos of this box.
            return cleanMyFutureBox(
                myFutureBox,
                preloadMedias
            )
        }
        return null
    }

    /**
     * Puts the SponsorInfo children with displayFirstPosition first, always shuffled among
     * themselves, followed by every other child, which is shuffled unless doNotShuffleChildren is
     * true. Example: with [A(first), B, C(first), D] and doNotShuffle true, the result is A and C
     * in random order, then B, D. The box is changed and returned as the same object.
     */
    private fun cleanMyFutureBox(
        box: MyFutureBox,
        preloadMedias: Boolean
    ): MyFutureBox {
        val children = box.safeChildren ?: emptyList()
        // A null flag counts as false, so shuffling is the default.
        val doNotShuffleChildren = box.doNotShuffleChildren == true
        val orderedChildren = children.filterNot { it is SponsorInfo && it.displayFirstPosition }
            .toMutableList()
        val firstOrderedChildren = children.filterIsInstance<SponsorInfo>()
            .filter { it.displayFirstPosition }
        if (!doNotShuffleChildren) {
            orderedChildren.shuffle()
        }
        // Because of the shuffles, two calls on the same stored box can return different orders.
        box.children = firstOrderedChildren.shuffled() + orderedChildren
        if (preloadMedias) {
            doPreloadMediasForMyFutureBoxChildren(box.children)
        }
        return box
    }

    /**
     * Loads the media for a list of children in two passes over the same children, using one
     * getMedias query in between. For a SponsorInfo, the first and second entries of mediaList
     * become logoMediaFile and mediaFile. For a MyFutureBox, the icon id becomes iconMediaFile.
     * Any other kind of child is ignored.
     */
    private fun doPreloadMediasForMyFutureBoxChildren(
        children: List<MyFutureItem?>?
    ) {
        // gather the medias in a single list and do a single query
        // for efficiency
        val allMediasList = ArrayList<String>()
        children?.forEach { currentChildren ->
            if (currentChildren is SponsorInfo) {
                // Missing entries are skipped by getOrNull, so a sponsor info with one media
                // contributes only its logo id.
                currentChildren.mediaList.getOrNull(0)?.id?.let {
                    allMediasList.add(it)
                }
                currentChildren.mediaList.getOrNull(1)?.id?.let {
                    allMediasList.add(it)
                }
            } else if (currentChildren is MyFutureBox) {
                currentChildren.icon?.let {
                    allMediasList.add(it)
                }
            }
        }
        // Maps each loaded media id to its media plus file. Ids that were not loaded have no
        // entry.
        val medias = mediasService.getMedias(allMediasList, realAppId).associate { media ->
            media.id to mediasService.getMediaWithFile(media)
        }

        // This pass has to use the same indices as the gathering pass above. An id that was
        // gathered but not loaded leaves the field null.
        children?.forEach { currentChildren ->
            if (currentChildren is SponsorInfo) {
                currentChildren.mediaList.getOrNull(0)?.id?.let {
                    currentChildren.logoMediaFile = medias[it]
                }
                currentChildren.mediaList.getOrNull(1)?.id?.let {
                    currentChildren.mediaFile = medias[it]
                }
            } else if (currentChildren is MyFutureBox) {
                currentChildren.icon?.let {
                    currentChildren.iconMediaFile = medias[it]
                }
            }
        }
    }

    override fun hasSponsorInfos(): Boolean {
        // Reads the stored count, so this needs no load of sponsor infos.
        return dbStorageManager.sponsorInfosCount > 0
    }

    /**
     * A null id returns null without touching the store.
     */
    override fun getSponsorInfo(sponsorInfoId: String?): SponsorInfo? {
        return sponsorInfoId?.let { dbStorageManager.getSponsorInfo(it) }
    }

    /**
     * Returns null when the sponsor info is not stored locally. Otherwise it pairs the sponsor
     * info with all of its media files.
     */
    override fun getSponsorInfoWithMedias(sponsorInfoId: String?): SponsorInfoWithMedias? {
        return getSponsorInfo(sponsorInfoId)?.let {
            SponsorInfoWithMedias(
                it,
                getMediasWithFiles(it)
            )
        }
    }

    /**
     * Returns the first stored sponsor info that shares at least one sponsor id with the event.
     * Example: an event with [s1, s2] and sponsor infos X[s3], Y[s2, s4] gives Y. When several
     * match, the order of allSponsorInfos decides which one wins. A null event, or one with no
     * sponsor ids, gives null.
     */
    override fun getSponsorInfoForEvent(event: Event?): SponsorInfo? {
        return event?.let {
            if (it.sponsorsIdsList().isNullOrEmpty()) {
                null
            } else {
                dbStorageManager.allSponsorInfos.firstOrNull { sponsor ->
                    it.sponsorsIdsList().intersect(sponsor.sponsorsIdsList().toSet()).isNotEmpty()
                }
            }
        }
    }

    /**
     * Answers from the local store when it can, and otherwise asks the network. The callback is
     * called directly with null when the feature is off or the id is blank. It is called directly
     * with the stored value when one exists. Only in the remaining case is the request handed to
     * BusinessServiceSponsorInfoCallback.
     */
    override fun fetchSponsorInfoWithMedias(
        sponsorInfoId: String?,
        callback: ContentCallback<SponsorInfoWithMedias?>
    ) {
        if (isMyFutureEnabledForUser()) {

            if (sponsorInfoId.isNullOrBlank()) {
                callback.onContentRetrieved(null)
                return
            }

            // The return inside let leaves the whole method after a local hit, so the network
            // request is skipped.
            getSponsorInfoWithMedias(sponsorInfoId)?.let {
                callback.onContentRetrieved(it)
                return
            }

            businessNetworkService.getSponsorInfo(
                sponsorInfoId,
                BusinessServiceSponsorInfoCallback(
                    callback,
                    this
                )
            )
        } else {
            callback.onContentRetrieved(null)
        }

    }

    override fun getAllSponsorInfoListWithMedias(): List<SponsorInfoWithMedias> {
        return dbStorageManager.allSponsorInfos.map {
            SponsorInfoWithMedias(
                it,
                getMediasWithFiles(it)
            )
        }
    }

    /**
     * Collects the media ids of all the given sponsor infos, loads them in one getMedias call with
     * a null app id, and then builds each result from that shared map. Any exception is logged and
     * turned into an empty list. A null input also gives an empty list.
     */
    override fun toSponsorInfoWithMedias(sponsorInfos: List<SponsorInfo>?): List<SponsorInfoWithMedias> {
        return try {
            val entities = sponsorInfos?.filterNotNull() ?: listOf()
            val allMediaIds =
                entities.map { sponsorInfo -> sponsorInfo.mediaList().mapNotNull { media -> media.id } }
                    .flatten()
            // Keyed by media id, and passed to the private getMediasWithFiles overload for every
            // sponsor info.
            val allMedias = mediasService.getMedias(allMediaIds, null).associateBy { it.id }
            entities.map {
                SponsorInfoWithMedias(
                    it,
                    getMediasWithFiles(it, allMedias)
                )
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Could not convert sponsor infos with medias")
            listOf()
        }
    }

    override fun getSponsorInfosByTitle(title: String?): List<SponsorInfo> {
        return dbStorageManager.getSponsorInfosForTitle(title)
    }

    override fun getSponsorInfosByDomains(domainIds: List<String>): List<SponsorInfo> {
        return dbStorageManager.getSponsorInfosForDomains(
            domainIds
        )
    }

    /**
     * Sponsor infos with a null or empty title are excluded. When two share a title, associateBy
     * keeps the last one.
     */
    override fun getAllSponsorInfosByNames(): Map<String, SponsorInfo> {
        return dbStorageManager.allSponsorInfos.filter {
            !it.title.isNullOrEmpty()
        }.associateBy { it.title ?: "" }
    }

    override fun getEvent(eventId: String?): Event? {
        // A null id returns null without touching the store.
        return eventId?.let {
            dbStorageManager.getEvent(eventId)
        }
    }

    /**
     * Sets the logo of each stored event from the first entry of its mediaList, checking existence
     * for all events with one getMedias lookup. When the id is found, the logo is resolved again
     * by id with its file. When the id is not found, the logo wraps the null lookup result with no
     * file. An event with no media gets a null logo. The events are changed in place and returned.
     */
    override fun getAllEventsWithLogo(): List<Event> {
        val events = dbStorageManager.allEvents
        val logoMediaIds =
            events.mapNotNull {
                it.mediaList().firstOrNull()?.id
            }
        val medias = mediasService.getMedias(logoMediaIds, null).associateBy { it.id ?: "" }
        events.forEach { event ->
            val logoMediaMain = event.mediaList().firstOrNull()?.id
            if (logoMediaMain != null) {
                val media = medias[logoMediaMain]
                if (media != null) {
                    event.logo = mediasService.getMediaWithFile(logoMediaMain)
                } else {
                    event.logo = MediaWithFile(media, null)
                }
            } else {
                event.logo = null
            }
        }
        return events
    }

    override fun hasEvents(): Boolean {
        return dbStorageManager.eventsCount > 0
    }

    /**
     * Keeps an event when its end date, or its start date if there is no end, is after the start
     * of today in the default time zone. Example: an event ending today at 10:00 is kept, one
     * ending yesterday at 23:00 is dropped, and one with no dates is dropped. The comparison is
     * strict, so an event ending exactly at midnight today is dropped.
     */
    override fun getFutureEventList(): List<Event> {
        val eventsList = dbStorageManager.allEvents
        val now = LocalDate().toDateTimeAtStartOfDay()
        return eventsList.filter { event ->
            val endDate = event.dateEnd ?: event.dateStart
            endDate != null && now.toDate().before(endDate)
        }
    }

    override fun getEventsListForSponsorInfo(
        sponsorInfoId: String?,
        onlyInFuture: Boolean
    ): List<Event> {
        // An unknown or null id gives an empty list.
        return getSponsorInfo(sponsorInfoId)?.let {
            getEventsListForSponsorInfo(it, onlyInFuture)
        } ?: listOf()
    }

    /**
     * A sponsor info whose sponsor id list is empty gives an empty list right away. With
     * onlyInFuture false, every linked event is kept. Otherwise it applies the same end-or-start
     * date rule as getFutureEventList. Each kept event gets its logo set, and the list is sorted
     * with EventDateComparator.
     */
    override fun getEventsListForSponsorInfo(
        sponsorInfoInfo: SponsorInfo?,
        onlyInFuture: Boolean
    ): List<Event> {
        // A null sponsorInfoInfo, or a null id list, does not stop here, and is passed to the
        // store query as it is.
        if (sponsorInfoInfo?.sponsorsIdsList()?.isEmpty() == true) return listOf()
        val now = LocalDate().toDateTimeAtStartOfDay()
        val events = dbStorageManager.getEventsForSponsorInfo(sponsorInfoInfo).filter { event ->
            val endDate = event.dateEnd ?: event.dateStart
            !onlyInFuture || (endDate != null && now.toDate().before(endDate))
        }
        events.forEach {
            it.logo = getLogoMedia(it)
        }
        Collections.sort(events, EventDateComparator())
        return events
    }

    /**
     * Returns a flow on the IO dispatcher that emits at most one event. It emits null when the
     * feature is off or the id is blank. It emits the stored event with its logo when one exists
     * locally. Otherwise it falls back to the network as described below.
     */
    override fun fetchEventWithLogo(eventId: String?): Flow<Event?> {
        return flow {
            if (isMyFutureEnabledForUser()) {
                if (eventId.isNullOrBlank()) {
                    emit(null)
                    return@flow
                }

                getEvent(eventId)?.let {
                    it.logo = getLogoMedia(it)
                    emit(it)
                    return@flow
                }

                // This is the network fallback for events missing locally. Only the first event of
                // the response is used, with the response media whose id matches that event's
                // first media. An error answer (an unknown id) emits null, for the no-content view;
                // a null response emits nothing, so the flow completes without a value.
                when (val result = safeApiCall(dispatcherNetworkCalls) { businessNetworkService.getEvent(eventId) }) {
                is NetworkResult.GenericError -> emit(null)
                is NetworkResult.Success -> result.value?.let { apiResponse: ApiMyFutureV2Response? ->
                    val event = apiResponse?.events
                        ?.firstOrNull()
                        ?.let {
                            // Only the first event in the response is mapped. Other events are
                            // ignored.
                            ApiEventMapper().map(it)
                        }
                    val mediaForEvent = ApiMediaMapper().map(
                        apiResponse?.medias?.firstOrNull { apiMedia -> apiMedia?.id == event?.mediaList?.firstOrNull()?.id  }
                    )
                    // With no matching media in the response, the logo is left null.
                    event?.logo = mediaForEvent?.let { mediasService.getMediaWithFile(it) }
                    emit(event)
                }
                }
            } else {
               emit(null)
            }
        }.flowOn(dispatcherNetworkCalls)

    }

    override fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile> {
        // Both overloads hand media resolution to mediasService, and this class adds nothing on
        // top.
        return mediasService.getMediasWithFiles(contentWithMedia)
    }

    /**
     * Takes the media map built by toSponsorInfoWithMedias, so that media which is already loaded
     * can be passed along.
     */
    private fun getMediasWithFiles(
        contentWithMedia: ContentWithMedia,
        mediasAlreadyLoaded: Map<String?, Media>
    ): List<MediaWithFile> {
        return mediasService.getMediasWithFiles(contentWithMedia, mediasAlreadyLoaded)
    }

    private fun getLogoMedia(contentWithMedia: ContentWithMedia): MediaWithFile? {
        return mediasService.getLogoMedia(contentWithMedia)

    }

    override fun getMediaWithFile(mediaId: String?): MediaWithFile? {
        return mediasService.getMediaWithFile(mediaId)
    }

    override fun fetchMedias(
        contentWithMedia: ContentWithMedia?,
        callback: ContentCallback<List<MediaWithFile>>
    ) {
        mediasService.fetchMedias(contentWithMedia, callback)
    }


    /**
     * Returns false when the sponsor info or its id is null. With ignoreSchoolBasketEngagement, it
     * returns true only if some stored progression has a type other than SCHOOL_BASKET. Example:
     * [SCHOOL_BASKET, EVENT] gives true, and [SCHOOL_BASKET] gives false. Progressions are counted
     * even when their engagements are empty.
     */
    override fun isSponsorInfoWithLeadProgressions(
        sponsorInfo: SponsorInfo?,
        ignoreSchoolBasketEngagement: Boolean
    ): Boolean {
        val sponsorInfoId = sponsorInfo?.id() ?: return false
        if (ignoreSchoolBasketEngagement) {
            val sponsorLeadsProgression =
                dbLeadsProgressionsManager.getSponsorInfoLeadsProgression(
                    sponsorInfoId
                )

            if (sponsorLeadsProgression.isEmpty()) return false
            sponsorLeadsProgression.forEach {
                if (it.engagementType != SponsorLeadEngagmentType.SCHOOL_BASKET) {
                    return true
                }
            }
            return false
        } else {
            return dbLeadsProgressionsManager.getSponsorInfoLeadsProgression(
                sponsorInfoId
            ).isNotEmpty()
        }
    }

    /**
     * Returns true when a progression of this type exists for the sponsor info and, if a campusId
     * is given, one of its engagements has that campus. A null campusId makes the existing
     * progression enough. An empty engagement list with a campusId gives false.
     */
    override fun isLeadProgressionExistsForSponsorInfo(
        engagmentType: SponsorLeadEngagmentType?,
        sponsorInfoId: String?,
        campusId: String?
    ): Boolean {
        return sponsorInfoId?.let {
            dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(
                it, engagmentType
            )?.let { progression ->
                if (campusId != null) {
                    progression.engagements.takeIf { e -> e.isNotEmpty() }
                        ?.any { engagement -> campusId == engagement.campusId } ?: false
                } else {
                    true
                }
            } ?: false
        } ?: false
    }

    /**
     * Works like the overload above, except that a matching engagement must also have an equal
     * formationId, and a null formationId matches only engagements with a null formation. When
     * campusId is null, formationId is not checked.
     */
    override fun isLeadProgressionExistsForSponsorInfo(
        engagmentType: SponsorLeadEngagmentType?,
        sponsorInfoId: String?,
        campusId: String?,
        formationId: String?
    ): Boolean {
        return sponsorInfoId?.let {
            dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(
                it, engagmentType
            )?.let { progression ->
                if (campusId != null) {
                    progression.engagements.takeIf { e -> e.isNotEmpty() }
                        ?.any { engagement -> campusId == engagement.campusId && formationId == engagement.formationId }
                        ?: false
                } else {
                    true
                }
            } ?: false
        } ?: false
    }

    /**
     * Returns true when an EVENT progression exists for the event and, if campusIds are given, at
     * least one engagement campus appears in them. Engagements with a null campus are ignored in
     * that comparison.
     */
    override fun isLeadProgressionExistsForEvent(
        eventId: String?,
        campusIds: List<String>?
    ): Boolean {
        return eventId?.let {
            dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(
                eventId, SponsorLeadEngagmentType.EVENT
            )?.let {
                if (!campusIds.isNullOrEmpty()) {
                    it.engagements.mapNotNull { engagement -> engagement.campusId }
                        .intersect(campusIds).isNotEmpty()
                } else {
                    true
                }
            } ?: false
        } ?: false
    }

    /**
     * Replaces all engagements of the category's SPONSORED_CATEGORY progression with one
     * engagement per source, all dated now, and then saves it. An empty source list saves the
     * progression with no engagements. The sync with the callbacks runs even when categoryId is
     * null.
     */
    override fun submitSponsorLeadForSponsoredCategory(
        categoryId: String?,
        sponsorId: String?,
        engagementsSourcesList: List<String>,
        onSuccess: () -> Unit,
        onFailure: (error: Error?) -> Unit
    ) {
        categoryId?.let {
            // Reuses the stored progression of this category and type when there is one. Otherwise
            // it creates a new one for this sponsor and category.
            val progression = dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(
                categoryId,
                SponsorLeadEngagmentType.SPONSORED_CATEGORY
            ) ?: run {
                SponsorLeadProgression(
                    sponsorId, SponsorLeadEngagmentType.SPONSORED_CATEGORY,
                    ArrayList()
                ).apply {
                    contentId = categoryId
                    type = engagementType?.progressionV2Type()
                }
            }
            progression.engagements.clear()
            progression.engagements.addAll(
                engagementsSourcesList.map {
                    SponsorLeadProgression.Engagement(
                        date = Date(), source = it
                    )
                }
            )
            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
        progressionsV2Service.syncPendingProgressions(onSuccess, onFailure)
    }

    /**
     * Does nothing, and does not sync, unless TextUtils.isEmpty is false for both sponsorId and
     * fromObjectId and an engagement type is given. fromObjectId becomes the content id of the
     * progression.
     */
    override fun submitSponsorLead(
        sponsorId: String?,
        engagmentType: SponsorLeadEngagmentType?,
        fromObjectId: String?,
        campusList: List<SponsorCampus>?,
        displayedMediaIds: List<String>?,
        originId: String?,
        syncNow: Boolean
    ) {
        if (!TextUtils.isEmpty(sponsorId) && !TextUtils.isEmpty(fromObjectId) && engagmentType != null) {
            updateSponsorInfoLeadProgression(
                engagmentType,
                fromObjectId,
                campusList ?: emptyList(),
                sponsorId,
                syncNow,
                displayedMediaIds,
                originId
            )
        }
    }

    /**
     * Engagements are identified by the pair (campusId, formationId). When one already exists,
     * only its date is refreshed and its source, story and media stay as they were. Otherwise a
     * new engagement is added with the source of the engagement type, the story id and the media
     * id.
     */
    private fun treatCampus(
        campusId: String?,
        formationId: String?,
        progression: SponsorLeadProgression,
        date: Date,
        engagementType: SponsorLeadEngagmentType?,
        mediaId: String?,
        storyId: String? = null
    ) {
        val engagement = progression.engagements.firstOrNull { sponsorCampusProgression ->
            sponsorCampusProgression.campusId == campusId &&
                    sponsorCampusProgression.formationId == formationId
        }

        if (engagement != null) {
            engagement.date = date
        } else {
            progression.engagements.add(
                SponsorLeadProgression.Engagement(
                    date,
                    campusId,
                    formationId,
                    engagementType?.source(),
                    storyId,
                    mediaId
                )
            )
        }
    }

    /**
     * Finds or creates the progression for contentId and this type, appends displayedMediaIds to
     * submittedMedias, and records one engagement per campus or per campus formation. It then
     * saves the progression. Example: campus C1 with formations F1 and F2, plus campus C2 with no
     * formations, touches (C1,F1), (C1,F2) and (C2,null). The sync when syncNow is true runs even
     * if contentId is null.
     */
    private fun updateSponsorInfoLeadProgression(
        engagementType: SponsorLeadEngagmentType?,
        contentId: String?,
        campusList: List<SponsorCampus>,
        sponsorId: String?,
        syncNow: Boolean,
        displayedMediaIds: List<String>? = null,
        originId: String? = null
    ) {
        contentId?.let {
            val progression = dbLeadsProgressionsManager
                .getSponsorLeadProgressionForEngagementType(
                    contentId,
                    engagementType
                )
                ?: SponsorLeadProgression(sponsorId, engagementType, ArrayList()).apply {
                    this.contentId = contentId
                    this.type = engagementType?.progressionV2Type()
                }

            val date = Date()
            val displayedMediaId =
                if (engagementType == SponsorLeadEngagmentType.STORY_BASKET && displayedMediaIds != null) {
                    displayedMediaIds.lastOrNull()
                } else {
                    null
                }

            // Appends the ids without removing duplicates, so showing the same media twice records
            // it twice.
            if (!displayedMediaIds.isNullOrEmpty()) {
                progression.submittedMedias = (progression.submittedMedias ?: emptyList())
                    .plus(displayedMediaIds)
            }

            if (campusList.isNotEmpty()) {
                campusList.forEach { campus ->
                    if (campus.sponsorFormations.isNullOrEmpty()) {
                        treatCampus(
                            campus.id,
                            null,
                            progression,
                            date,
                            engagementType,
                            displayedMediaId,
                            originId.takeIf { engagementType == SponsorLeadEngagmentType.STORY_BASKET }
                        )
                    } else {
                        campus.sponsorFormations.forEach { formation ->
                            treatCampus(
                                campus.id,
                                formation.id,
                                progression,
                                date,
                                engagementType,
                                displayedMediaId,
                                originId.takeIf { engagementType == SponsorLeadEngagmentType.STORY_BASKET }
                            )
                        }
                    }
                }
            } else {
                // The add runs only when there is no engagement yet, because the let block yields
                // Unit after refreshing the first engagement's date.
                progression.engagements.firstOrNull()?.let { sponsorProgressionItem ->
                    sponsorProgressionItem.date = date
                } ?: progression.engagements.add(
                    SponsorLeadProgression.Engagement(
                        date,
                        null,
                        null,
                        engagementType?.source(),
                        originId.takeIf { engagementType == SponsorLeadEngagmentType.STORY_BASKET },
                        displayedMediaId
                    )
                )
            }

            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }

        if (syncNow) {
            progressionsV2Service.syncPendingProgressions()
        }

    }

    /**
     * A variant used for the school basket that does not sync, because
     * submitMultiSponsorInfosLikedInSchoolBasket syncs once after every entry. Its engagements
     * never carry a story or media id. A null mediaId sets submittedMedias to null, which replaces
     * any ids recorded earlier.
     */
    private fun updateSponsorInfoSchoolBasketLeadProgression(
        engagementType: SponsorLeadEngagmentType?,
        contentId: String?,
        campusList: List<SponsorCampus>,
        sponsorId: String?,
        mediaId: String?
    ) {
        contentId?.let {
            val progression = dbLeadsProgressionsManager
                .getSponsorLeadProgressionForEngagementType(
                    contentId,
                    engagementType
                )
                ?: SponsorLeadProgression(sponsorId, engagementType, ArrayList()).apply {
                    this.contentId = contentId
                    this.type = engagementType?.progressionV2Type()
                }

            val date = Date()

            val displayedMedias = if (mediaId != null) {
                (progression.submittedMedias ?: emptyList()).plus(mediaId)
            } else null

            progression.submittedMedias = displayedMedias

            if (campusList.isNotEmpty()) {
                campusList.forEach { campus ->
                    if (campus.sponsorFormations.isNullOrEmpty()) {
                        treatCampus(
                            campus.id,
                            null,
                            progression,
                            date,
                            engagementType,
                            null
                        )
                    } else {
                        campus.sponsorFormations.forEach { formation ->
                            treatCampus(
                                campus.id,
                                formation.id,
                                progression,
                                date,
                                engagementType,
                                null
                            )
                        }
                    }
                }
            } else {
                progression.engagements.firstOrNull()?.let { sponsorProgressionItem ->
                    sponsorProgressionItem.date = date
                } ?: progression.engagements.add(
                    SponsorLeadProgression.Engagement(
                        date,
                        null,
                        null,
                        engagementType?.source()
                    )
                )
            }

            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
    }

    /**
     * Updates one progression per sponsor info id, which is the map key, with its sponsor id, its
     * selected campuses (empty when missing, which takes the no-campus path) and its media. It
     * then requests a single sync for the whole batch.
     */
    override fun submitMultiSponsorInfosLikedInSchoolBasket(
        sponsorIdBySponsorInfo: Map<String, String>,
        selectedCampusBySponsorInfo: Map<String, List<SponsorCampus>>,
        mediaIdBySponsorInfo: Map<String, String?>,
        engagmentType: SponsorLeadEngagmentType

    ) {
        sponsorIdBySponsorInfo.forEach { entry ->
            updateSponsorInfoSchoolBasketLeadProgression(
                engagmentType,
                contentId = entry.key,
                campusList = selectedCampusBySponsorInfo[entry.key] ?: emptyList(),
                sponsorId = entry.value,
                mediaIdBySponsorInfo[entry.key]
            )
        }
        progressionsV2Service.syncPendingProgressions()
    }

    /**
     * Records a dislike by saving the progression with no engagements. Because
     * isSponsorInfoWithLeadProgressions does not check engagements, the sponsor info still counts
     * there, while getSponsorMediasWithProgressions leaves it out. The media id rule matches
     * updateSponsorInfoSchoolBasketLeadProgression. The sync runs even when sponsorInfoId is null.
     */
    override fun submitSponsorInfoDislikedInSchoolBasket(
        sponsorId: String?,
        sponsorInfoId: String?,
        mediaId: String?,
        engagementType: SponsorLeadEngagmentType?
    ) {
        sponsorInfoId?.let {
            val progression =
                dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(
                    sponsorInfoId,
                    engagementType
                )
                    ?: SponsorLeadProgression(sponsorId, engagementType, ArrayList()).apply {
                        this.contentId = sponsorInfoId
                        this.type = engagementType?.progressionV2Type()
                    }

            val displayedMedias = if (mediaId != null) {
                (progression.submittedMedias ?: emptyList()).plus(mediaId)
            } else null
            progression.submittedMedias = displayedMedias

            progression.engagements.clear()

            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
        progressionsV2Service.syncPendingProgressions()
    }

    /**
     * A like adds a new engagement dated now each time, without removing duplicates, and a dislike
     * clears every engagement. getCareersLiked relies on this, since only non-empty engagements
     * count as liked. Progressions for careers carry no sponsor id.
     */
    override fun submitCareerLikedOrDislikedInSchoolBasket(
        careerId: String?,
        liked: Boolean,
        displayedMediaId: String?
    ) {
        val engagementType = SponsorLeadEngagmentType.CAREER_BASKET
        careerId?.let {
            val progression =
                dbLeadsProgressionsManager.getSponsorLeadProgressionForEngagementType(
                    careerId,
                    engagementType
                )
                    ?: SponsorLeadProgression(null, engagementType, ArrayList()).apply {
                        this.contentId = careerId
                        this.type = engagementType.progressionV2Type()
                    }

            val date = Date()

            if (liked) {
                progression.engagements.add(
                    SponsorLeadProgression.Engagement(
                        date,
                        null,
                        null,
                        engagementType.source()
                    )
                )
            } else {
                progression.engagements.clear()
            }

            val displayedMedias = if (displayedMediaId != null) {
                (progression.submittedMedias ?: emptyList()).plus(displayedMediaId)
            } else null

            progression.submittedMedias = displayedMedias

            dbLeadsProgressionsManager.updateSponsorLeadProgression(progression)
        }
        progressionsV2Service.syncPendingProgressions()
    }

    /**
     * Groups the progressions that have at least one engagement by the sponsor info they belong
     * to. For EVENT progressions, the sponsor is found through the event's sponsor ids. For all
     * other progressions, contentId is used directly as the sponsor info id. Progressions whose
     * event or sponsor info cannot be found are skipped.
     */
    override fun getSponsorMediasWithProgressions(preloadMedias: Boolean): Map<SponsorInfoWithMedias, List<SponsorLeadProgression>> {
        val result = HashMap<SponsorInfoWithMedias, MutableList<SponsorLeadProgression>>()
        val sponsorLeadProgressions: List<SponsorLeadProgression> =
            dbLeadsProgressionsManager.getAllSponsorsLeadsProgressions().filter { it ->
                it.engagements.isNotEmpty()
            }

        if (sponsorLeadProgressions.isNotEmpty()) {
            sponsorLeadProgressions.forEach { progression ->
                if (SponsorLeadEngagmentType.EVENT == progression.engagementType) {
                    getEvent(progression.contentId)?.let { event ->
                        getSponsorInfoForEvent(event)?.let { sponsor ->
                            val sponsorWithMedias = SponsorInfoWithMedias(
                                sponsor,
                                if (preloadMedias) getMediasWithFiles(sponsor) else emptyList()
                            )
                            // Progressions share one entry only when their SponsorInfoWithMedias
                            // keys are equal under that class's equality. The key also holds the
                            // loaded medias, and the HashMap does not keep any order.
                            if (!result.containsKey(sponsorWithMedias)) {
                                result[sponsorWithMedias] = ArrayList()
                            }
                            result[sponsorWithMedias]?.add(progression)
                        }
                    }
                } else {
                    getSponsorInfo(progression.contentId)?.let { sponsor ->
                        val sponsorWithMedias = SponsorInfoWithMedias(
                            sponsor,
                            if (preloadMedias) getMediasWithFiles(sponsor) else emptyList()
                        )
                        if (!result.containsKey(sponsorWithMedias)) {
                            result[sponsorWithMedias] = ArrayList()
                        }

                        result[sponsorWithMedias]?.add(progression)
                    }
                }

            }
        }

        return result
    }

    /**
     * Read from shared preferences on every access, so a changed app id takes effect at the next
     * query or the next step that gets built.
     */
    private val realAppId: String?
        get() = sharedPreferencesUtils.getMultiAppId()

    /**
     * Appends the data steps in a fixed order: school basket, MyFuture V2, careers basket, story
     * basket. Each step receives the flag value read at this moment. A null list adds nothing.
     */
    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        // Read once, before the steps are built.
        val schoolBasketEnabled = isSchoolBasketEnabled()

        synchroStepList?.apply {
            add(
                SchoolBasketSynchronizationStep(
                    listener,
                    this@BusinessService,
                    dbStorageManager,
                    schoolBasketEnabled,
                    dbMediaManager,
                    realAppId
                )
            )
            add(
                MyFutureV2SynchronizationStep(
                    listener,
                    this@BusinessService,
                    realAppId,
                    isMyFutureEnabledForUser(),
                    dbStorageManager,
                    dbMediaManager
                )
            )
            add(
                CareersBasketSynchronizationStep(
                    listener,
                    this@BusinessService,
                    dbStorageManager,
                    isCareersBasketEnabled(),
                    dbMediaManager,
                    realAppId
                )
            )

            add(
                StoryBasketSynchronizationStep(
                    listener,
                    this@BusinessService,
                    dbStorageManager,
                    isStoryBasketEnabled(),
                    dbMediaManager,
                    realAppId
                )
            )
        }
    }

    /**
     * Appends a media step only for each feature whose flag is on, in the order MyFuture V2,
     * school basket, careers basket, story basket. A null list adds nothing.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {

        if (isMyFutureEnabledForUser()) {
            synchroStepList?.add(
                MediaMyFutureV2SynchronizationStep(
                    listener,
                    mainAppNetworkManager,
                    dbMediaManager,
                    realAppId,
                    1
                )
            )
        }

        if (isSchoolBasketEnabled()) {
            synchroStepList?.add(
                MediaSchoolBasketSynchronizationStep(
                    listener,
                    mainAppNetworkManager,
                    dbMediaManager,
                    1,
                    realAppId
                )
            )
        }

        if (isCareersBasketEnabled()) {
            synchroStepList?.add(
                MediaCareersBasketSynchronizationStep(
                    listener,
                    mainAppNetworkManager,
                    dbMediaManager,
                    1,
                    realAppId
                )
            )
        }

        if (isStoryBasketEnabled()) {
            synchroStepList?.add(
                MediaStoryBasketSynchronizationStep(
                    listener,
                    mainAppNetworkManager,
                    dbMediaManager,
                    1,
                    realAppId
                )
            )
        }
    }

    /**
     * Returns the raw MyFuture V2 response without storing it. The caller has to persist the data.
     */
    internal suspend fun fetchMyFutureData(): NetworkResult<ApiMyFutureV2Response?> {
        return safeApiCallResponse(dispatcherNetworkCalls) {
            businessNetworkService.getMyFutureV2()
        }
    }

    /**
     * The school basket response uses the same response type as MyFuture V2.
     */
    internal suspend fun fetchSchoolBasketData(): NetworkResult<ApiMyFutureV2Response?> {
        return safeApiCallResponse(dispatcherNetworkCalls) {
            businessNetworkService.getSchoolBasket()
        }
    }

    /**
     * Wipes the local business data and both progression stores. It sends nothing to the network
     * before clearing, so pending progressions that were not synced are lost.
     */
    override fun deleteStoredData() {
        dbStorageManager.deleteData()
        dbLeadsProgressionsManager.deleteProgressions()
        dbStoryProgressionsManager.deleteProgressions()
    }
}
