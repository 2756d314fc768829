/*
 * Runs the feed part of a member-data synchronization by first calling syncFeedItems and then, on
 * success, either finishing at once or also fetching the feed list, as getDataAfterPost decides. A
 * fetched list is held in memory until saveStep passes it to storeFeedList. A failure from either
 * call is reported through dispatchStepFailed, and completion is dispatched only after every call
 * the step needs has succeeded.
 */
package com.jaldevan.balthazar.android.feed.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.service.FeedService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FeedSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val feedService: FeedService,
    private val getDataAfterPost: Boolean,
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getStepId(): String =
        "STEP_FEED"
    override fun getType(): SynchronizationType =
        SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    /**
     * Set only by a successful fetch and cleared in saveStep.
     */
    private var feedResponseList: List<FeedItem>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, and neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo()

            when (val syncResult = feedService.syncFeedItems(true)) {
                is NetworkResult.Success -> {
                    if (getDataAfterPost) {
                        doGetFeedItemsList()
                    } else {
                        // Without the fetch, feedResponseList stays null and saveStep passes null
                        // to storeFeedList.
                        onStepCallResponseReceived(syncResult.responseTime)
                        dispatchStepCompleted()
                    }
                }

                is NetworkResult.GenericError -> dispatchStepFailed(syncResult.error)
            }
        }
    }

    private suspend fun doGetFeedItemsList() {
        when (val listResult = feedService.fetchFeedList(true)) {
            is NetworkResult.Success -> {
                onStepCallResponseReceived(listResult.responseTime)
                feedResponseList = listResult.value
                dispatchStepCompleted()
            }

            is NetworkResult.GenericError -> dispatchStepFailed(listResult.error)
        }
    }

    override fun saveStep() {
        feedService.storeFeedList(feedResponseList)
        // Clearing the field means a later save with no new fetch stores null instead of the
        // previous list.
        feedResponseList = null
    }
}
