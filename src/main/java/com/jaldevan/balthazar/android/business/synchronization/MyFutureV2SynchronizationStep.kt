/*
 * Fetches MyFuture data from the business service and later writes it into the MyFuture and
 * content databases. startStep launches the network call only when myFutureEnabled is true and a
 * scope is given. On success it keeps the raw response in myFutureData and reports completion; on
 * a GenericError it reports failure. saveStep then maps boxes, sponsor infos, events, media,
 * exercises and exercise items from that response and stores them, so it relies on a prior
 * successful fetch. After storing, the held response is cleared.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.database.IDBMyFutureManager
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.business.network.mappers.myfuture.ApiMyFutureBoxMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.business.service.BusinessService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciseMapper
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

internal class MyFutureV2SynchronizationStep(
    listener: SynchronizationStepListener?,
    private val myFutureService: BusinessService,
    private val realAppId: String?,
    private val myFutureEnabled: Boolean,
    private val dbMyFutureManager: IDBMyFutureManager,
    private val dbMediaManager: IContentManager,
): BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Holds the raw response between a successful startStep and saveStep; it is null before any
     * success and again after each save.
     */
    private var myFutureData: ApiMyFutureV2Response? = null

    /**
     * General step properties
     */

    override fun getStepId(): String {
        return "STEP_MYFUTURE_V2_"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    /**
     * Step execution
     */

    override fun startStep(coroutineScope: CoroutineScope?) {
        when {
            myFutureEnabled -> {
                // With a null scope nothing is launched, and neither completion nor failure is
                // dispatched.
                coroutineScope?.launch {
                    initStepDebugInfo()

                    // Call web service
                    val result = myFutureService.fetchMyFutureData()
                    if (result is NetworkResult.Success) {
                        // Keep WS response for next step
                        onStepCallResponseReceived(result.responseTime)
                        // The response is kept unmapped; all conversion to model objects is
                        // deferred to saveStep.
                        this@MyFutureV2SynchronizationStep.myFutureData = result.value
                        // Our step request are done, dispatch global step completed
                        dispatchStepCompleted()
                    } else if (result is NetworkResult.GenericError) {
                        // Keep error and dispatch step failed
                        dispatchStepFailed(result.error)
                    }
                }
            }

            else -> {
                // With the feature off, the step completes without any request, so a later
                // saveStep works from a null myFutureData.
                Timber.i("FEATURE : MyFuture is disabled, skip request...")
                dispatchStepCompleted()
            }
        }
    }

    override fun saveStep() {
        // Boxes are passed on exactly as mapped, while sponsor infos and events have null mapping
        // results dropped by filterNotNull.
        dbMyFutureManager.storeMyFuture(
            boxes = ListMapper(ApiMyFutureBoxMapper()).map(this.myFutureData?.myFutureBoxes),
            sponsorInfos = ListMapper(ApiSponsorInfoMapper()).map(this.myFutureData?.sponsorInfos).filterNotNull(),
            events = ListMapper(ApiEventMapper()).map(this.myFutureData?.events).filterNotNull(),
        )
        // Media are stored under the MYFUTURE_V2 source and realAppId. The basket steps use the
        // same storeMediaList call with their own source values.
        dbMediaManager.storeMediaList(ListMapper(ApiMediaMapper()).map(this.myFutureData?.medias).filterNotNull(), libraryBookId = realAppId, source = SynchroSource.MYFUTURE_V2.value)
        dbMediaManager.storeExercises(ListMapper(ApiExerciseMapper()).map(this.myFutureData?.exercises).filterNotNull(), libraryBookId = realAppId)
        dbMediaManager.storeExerciseItems(ListMapper(ApiExerciceItemMapper()).map(this.myFutureData?.exerciseItems).filterNotNull(), libraryBookId = realAppId)
        // Clearing the response means a second saveStep without a new fetch works from null data
        // rather than rewriting the previous response.
        this.myFutureData = null
    }

    override fun getStepPriority(): Int {
        return 50
    }
}
