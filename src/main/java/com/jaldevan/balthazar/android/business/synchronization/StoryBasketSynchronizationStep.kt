/*
 * Fetches the story basket from the business service, converts its stories, media and sponsor
 * infos into model lists kept in this step's fields, and then stores them. startStep runs the
 * fetch inside the given coroutine scope and reports success or failure through the base step's
 * dispatch methods. saveStep reads the same fields, so it only has fetched data if a successful
 * startStep has already finished. When the feature flag is off, the step completes at once without
 * a request, and saving then writes empty story and sponsor lists and null media.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.database.IDBMyFutureManager
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.business.network.mappers.stories.ApiSponsorStoryMapper
import com.jaldevan.balthazar.android.business.service.BusinessService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import timber.log.Timber

internal class StoryBasketSynchronizationStep(listener: SynchronizationStepListener?,
                                     private val myFutureService: BusinessService,
                                     private val dbStorageManager: IDBMyFutureManager,
                                     private val storyBasketEnabled: Boolean,
                                     private val mediaContentManager: IContentManager,
                                     private val realAppId: String?): BaseSynchronizationStep(listener), ISynchronizationStep {


    /**
     * These stay null until a successful fetch sets them; saveStep replaces null stories and
     * sponsor infos with empty lists but passes medias through as is.
     */
    private var storyList: List<SponsorStory>? = null
    private var sponsorInfoList: List<SponsorInfo>? = null
    private var medias: List<Media>? = null


    override fun getStepId(): String {
        return "STEP_STORY_BASKET_BUNDLE"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (storyBasketEnabled) {
            // With a null scope nothing is launched, so the step never dispatches either
            // completion or failure.
            coroutineScope?.launch {

                // init debug infos
                initStepDebugInfo()

                // story Basket
                when (val fetchStoryBasketDataResult = myFutureService.fetchStoryBasketData()) {
                    is NetworkResult.Success -> {
                        // The response time is reported before mapping, so it is recorded even if
                        // a mapper later throws.
                        onStepCallResponseReceived(fetchStoryBasketDataResult.responseTime)
                        // filterNotNull drops every entry the mapper turned into null; a null
                        // stories list from the response goes straight to ListMapper.
                        storyList = ListMapper(ApiSponsorStoryMapper()).map(fetchStoryBasketDataResult.value?.stories).filterNotNull()
                        medias = ListMapper(ApiMediaMapper()).map(fetchStoryBasketDataResult.value?.medias).filterNotNull()
                        sponsorInfoList = ListMapper(ApiSponsorInfoMapper()).map(fetchStoryBasketDataResult.value?.sponsorInfos).filterNotNull()

                        // completed
                        this@StoryBasketSynchronizationStep.dispatchStepCompleted()
                    }

                    is NetworkResult.GenericError -> {
                        // A failure leaves the fields as they were, so a later saveStep writes
                        // whatever an earlier success left, or empty lists.
                        dispatchStepFailed(fetchStoryBasketDataResult.error)
                    }
                }
            }
        } else {
            Timber.i("FEATURE : CareerBasket is disabled, skip request...")
            // Completes at once with the fields still null, so saveStep stores empty lists.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        dbStorageManager.storeStories(storyList ?: emptyList(), sponsorInfoList ?: emptyList())
        mediaContentManager.storeMediaList(medias, realAppId, SynchroSource.STORY_BASKET.value)
    }

    override fun needMediasAllExceptContent(): Boolean {
        return true
    }

}
