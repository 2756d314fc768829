/*
 * Fetches school basket sponsor infos and media from the business service and stores them when
 * saveStep runs. Unlike the MyFuture step, it maps the response into SponsorInfo and Media lists
 * right away in startStep, drops null entries, and keeps both lists in fields. saveStep writes the
 * sponsor infos to the MyFuture database and the media to the content database under the
 * SCHOOL_BASKET source. It does so only once a successful fetch has set the sponsor list. When
 * schoolBasketEnabled is false, the step completes at once without a request.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.database.IDBMyFutureManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureV2Response
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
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

internal class SchoolBasketSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val myFutureService: BusinessService,
    private val dbStorageManager: IDBMyFutureManager,
    private val schoolBasketEnabled: Boolean,
    private val mediaContentManager: IContentManager,
    private val realAppId: String?
): BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Null until a successful fetch; whether it is non-null is what decides if saveStep stores
     * anything.
     */
    private var schoolBasketSponsorInfos: List<SponsorInfo>? = null
    private var schoolBasketMedias: List<Media>? = null

    override fun getStepId(): String {
        return "STEP_SCHOOL_BASKET_BUNDLE"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun needMediasAllExceptContent(): Boolean {
        return true
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        when {
            schoolBasketEnabled -> {
                // As in the MyFuture step, a null scope means no request is made and nothing is
                // dispatched.
                coroutineScope?.launch {
                    initStepDebugInfo()
                    // Call web service
                    val result = myFutureService.fetchSchoolBasketData()
                    if (result is NetworkResult.Success) {
                        // Keep WS response for next synchro step
                        onStepCallResponseReceived(result.responseTime)
                        // filterNotNull is applied straight to the mapper output, so both fields
                        // become non-null lists on any Success, even when result.value is null. A
                        // success therefore always lets saveStep proceed.
                        this@SchoolBasketSynchronizationStep.schoolBasketSponsorInfos = ListMapper(ApiSponsorInfoMapper()).map(result.value?.sponsorInfos).filterNotNull()
                        this@SchoolBasketSynchronizationStep.schoolBasketMedias = ListMapper(ApiMediaMapper()).map(result.value?.medias).filterNotNull()
                        // Our step request are done, dispatch global step completed
                        dispatchStepCompleted()
                    } else if (result is NetworkResult.GenericError) {
                        // Keep error and dispatch step failed
                        dispatchStepFailed(result.error)
                    }
                }
            }

            else -> {
                // Skipping leaves both fields null, so the later saveStep stores nothing.
                Timber.i("FEATURE : SchoolBasket is disabled, skip request...")
                dispatchStepCompleted()
            }
        }
    }

    override fun getStepPriority(): Int {
        return 80
    }

    override fun saveStep() {
        if (this.schoolBasketSponsorInfos != null) {
            // The fields are not reset after storing, so a repeated saveStep without a new fetch
            // writes the same sponsor infos and media again.
            dbStorageManager.storeSchoolBasket(schoolBasketSponsorInfos ?: emptyList())
            mediaContentManager.storeMediaList(schoolBasketMedias, libraryBookId = realAppId, source = SynchroSource.SCHOOL_BASKET.value)
        }
    }
}
