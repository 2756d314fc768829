/*
 * Serves a single shared feed of items, and each public entry point first checks the remote FEED
 * feature flag. The local database manager and the network service are both created lazily.
 * fetchFeedList downloads items, stores their media, and by default writes the items locally. It
 * also sets lastFetchFeedDate and isFetchingFeed, and the refresh flows read those two values to
 * decide whether to call the network again. Read marks are written to the database first, then
 * posted by syncFeedItems, which reports them back to the database only after the post succeeds.
 */
package com.jaldevan.balthazar.android.feed.service

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.feed.database.DBFeedManager
import com.jaldevan.balthazar.android.feed.database.IDBFeedManager
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.network.FeedNetworkService
import com.jaldevan.balthazar.android.feed.network.mappers.ApiFeedItemMapper
import com.jaldevan.balthazar.android.feed.synchronization.FeedSynchronizationStep
import com.jaldevan.balthazar.android.feed.synchronization.MediaFeedSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

/**
 * Instances come only from getInstance, so every caller shares one service and one in-memory fetch
 * state.
 */
class FeedService private constructor(private val appContext: Context,
                                      private val userSessionManager: UserSessionManager,
                                      private val mainAppNetworkManager: NetworkManager,
                                      private val mediaStorageManager: IContentManager,
                                      val sharedPreferencesUtils: SharedPreferencesUtils):
    IService, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage, ISynchronizationStepsProvider {

    companion object {
        @Volatile
        private var sInstance: FeedService? = null
        /**
         * Synchronized so two threads cannot each build an instance; once one exists, later
         * arguments are ignored.
         */
        @Synchronized
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        mainAppNetworkManager: NetworkManager,
                        mediaStorageManager: IContentManager,
                        sharedPreferencesUtils: SharedPreferencesUtils): FeedService {
            // The application context is stored so the process-wide singleton does not hold a
            // shorter-lived context passed by the caller.
            return sInstance ?: FeedService(context.applicationContext,
                userSessionManager, mainAppNetworkManager, mediaStorageManager, sharedPreferencesUtils).also {
                sInstance = it
            }
        }
    }

    //region Feature access
    fun isFeedEnabled(): Boolean {
        // Read on each call rather than cached, so a flag change applies from the next call.
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FEED)
    }
    //endregion

    //region Storage
    private val dbStorageManager: IDBFeedManager by lazy {
        // Built on first use, after the session manager it needs is available.
        DBFeedManager.getInstance(appContext, userSessionManager)
    }

    override fun deleteStoredData() {
        dbStorageManager.deleteData()
    }
    //endregion

    //region Synchronization
    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        // The feed adds no content synchronization step
    }

    /**
     * Skipped when the feed is disabled or no list is given; the step receives this service so it
     * can call back into it.
     */
    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?, getDataAfterPost: Boolean
    ) {
        if (isFeedEnabled() && synchroStepList != null) {
            synchroStepList.add(FeedSynchronizationStep(listener, this, getDataAfterPost))
        }
    }

    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {
        if (isFeedEnabled() && synchroStepList != null) {
            // The media step uses the same multi-app id as fetchFeedList uses when storing media.
            synchroStepList.add(MediaFeedSynchronizationStep(listener, mainAppNetworkManager, mediaStorageManager,
                sharedPreferencesUtils.getMultiAppId(), 1))
        }
    }

    /**
     * Keys of the pending map are handed back to the database and values are posted; a disabled
     * feed or an empty map returns Success with no network call.
     */
    suspend fun syncFeedItems(fromSynchronizationStep: Boolean = false): NetworkResult<Unit> {
        if (!isFeedEnabled()) {
            return NetworkResult.Success(Unit)
        }
        val notifsToSync = dbStorageManager.getFeedItemsReadToSynchronize()

        if (notifsToSync.isEmpty()) {
            return NetworkResult.Success(Unit)
        }

        return when(val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.postFeedItemsRead(notifsToSync.values.toList())
        }) {
            is NetworkResult.Success -> {
                // Runs only after a successful post, so failed posts stay pending and are sent
                // again on the next sync.
                dbStorageManager.onFeedItemsReadSynchronized(notifsToSync.keys)
                result
            }
            is NetworkResult.GenericError -> {
                result
            }
        }

    }
    //endregion

    //region Network service
    private val networkService: FeedNetworkService by lazy {
        FeedNetworkService(mainAppNetworkManager)
    }
    /**
     * Zero means no successful fetch since this instance was created; the value lives only in
     * memory.
     */
    private var lastFetchFeedDate: Long = 0

    private val dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO
    /**
     * Read by getFeedItemsUnreadCountWithRefresh to skip starting a refresh while a fetch is
     * already running.
     */
    private val isFetchingFeed = MutableStateFlow(false)

    suspend fun fetchFeedList(fromSynchronizationStep: Boolean)
            : NetworkResult<List<FeedItem>> {

        // Set before the call and cleared in both result branches.
        isFetchingFeed.value = true

        val feedItemsMapper = ListMapper(ApiFeedItemMapper())

        return when(val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.getFeedItemsList()
        }) {
            is NetworkResult.Success -> {

                isFetchingFeed.value = false

                // Updated only on success, so failed fetches do not delay the next interval-based
                // refresh.
                lastFetchFeedDate = System.currentTimeMillis()

                val modules = result.value.value
                // Media are stored before the items, with null mappings dropped and FEED as the
                // source.
                val medias = ListMapper(ApiMediaMapper()).map(modules?.medias).filterNotNull()
                mediaStorageManager.storeMediaList(medias, sharedPreferencesUtils.getMultiAppId(), SynchroSource.FEED.value)

                val feedItemList = feedItemsMapper.map(modules?.feeds).filterNotNull()

                // A caller coming from a synchronization step gets the list in the result and this
                // method does not store it.
                if (!fromSynchronizationStep) {
                    storeFeedList(feedItemList)
                }

                // Keeps the response time of the original call, although the payload is now the
                // mapped items.
                NetworkResult.Success(feedItemList, result.responseTime)
            }
            is NetworkResult.GenericError -> {

                isFetchingFeed.value = false

                result
            }
        }
    }

    internal fun storeFeedList(feedItemList: List<FeedItem>?) {
        // A null list is stored as an empty list.
        dbStorageManager.storeFeedItems(feedItemList ?: listOf())
    }

    suspend fun executeFeedAction(feedItemId: String?, action: FeedItem.Action): NetworkResult<String?> {
        // A null or blank id fails at once with no network call.
        if (feedItemId.isNullOrBlank()) {
            return NetworkResult.GenericError(null)
        }
        return when(val result = safeApiCall(dispatcherNetworkCalls) {
            networkService.postFeedItemAction(feedItemId, action)
        }) {
            is NetworkResult.Success -> {
                // Only the deeplink is returned, and it is null when the response body is null.
                NetworkResult.Success(result.value?.deeplink)
            }
            is NetworkResult.GenericError -> {
                result
            }
        }
    }
    //endregion

    //region Feature business methods
    fun getFeedItemsUnreadCount(): Int {
        return if (isFeedEnabled()) dbStorageManager.getFeedItemsUnreadCount()
        else 0
    }

    /**
     * Emits the local count first, then a second count only after a successful network refresh.
     */
    fun getFeedItemsUnreadCountWithRefresh(withIntervalInSeconds: Long = 0): Flow<Int> = flow {
        if (!isFeedEnabled()) {
            emit(0)
            return@flow
        }
        try {
            emit(getFeedItemsUnreadCount())
        }
        catch (e: Exception) {
            // A failing local read emits 0 and stops before any network call.
            Timber.e("Error occured while refreshing the /feed unread count")
            emit(0)
            return@flow
        }

        try {
            // For example, with an interval of 60 and a last fetch 30 seconds ago, 30000 ms is
            // less than 60000 ms, so no refresh happens. An interval below 1, or no earlier fetch,
            // always allows a refresh.
            val canCallNetworkRefresh = when {
                withIntervalInSeconds < 1 -> true
                lastFetchFeedDate == 0L -> true
                withIntervalInSeconds > 0 -> {
                    (System.currentTimeMillis() - lastFetchFeedDate) >= TimeUnit.SECONDS.toMillis(withIntervalInSeconds)
                }
                else -> false
            }

            if (!canCallNetworkRefresh || isFetchingFeed.value) {
                return@flow
            }

            // This fetch stores the items locally, so the recount below includes them; a failed
            // fetch emits nothing more.
            when (fetchFeedList(fromSynchronizationStep = false)) {
                is NetworkResult.Success -> {
                    emit(getFeedItemsUnreadCount())
                }
                is NetworkResult.GenericError -> {}
            }
        }
        catch (e: Exception) {
            Timber.e("Error occured while refreshing the /feed unread count")
            // A collector may see a real count followed by this 0.
            emit(0)
        }
    }.flowOn(dispatcherNetworkCalls)

    suspend fun setFeedItemsRead(ids: List<String>?, nonSynchronizedLocalChanges: Boolean) {
        // A null list marks nothing but still triggers a sync when requested.
        dbStorageManager.setFeedItemsRead(ids.orEmpty())
        if (nonSynchronizedLocalChanges) {
            syncFeedItems()
        }
    }

    /**
     * The cached list is emitted first even when the feed is disabled, in which case it is empty.
     */
    fun getFeedListWithRefresh(filterOnType: FeedItem.Type?): Flow<List<FeedItem>> = flow {
        emit(getFeed(filterOnType))
        if (!isFeedEnabled()) {
            return@flow
        }

        when (val fetchFeed = fetchFeedList(fromSynchronizationStep = false)) {
            is NetworkResult.Success -> {
                // The fetched list is filtered in memory with the same type filter that getFeed
                // passes to the database.
                emit(if (filterOnType != null) fetchFeed.value.filter { it.type == filterOnType } else fetchFeed.value)
            }
            is NetworkResult.GenericError -> {}
        }
    }.flowOn(dispatcherNetworkCalls)

    fun getFeed(filterOnType: FeedItem.Type?): List<FeedItem> {
        return if (isFeedEnabled()) dbStorageManager.getFeedItemList(filterOnType)
        else listOf()
    }
    //endregion
}
