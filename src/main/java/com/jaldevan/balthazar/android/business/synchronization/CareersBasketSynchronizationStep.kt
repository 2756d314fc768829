/*
 * Synchronization step that, when the careers basket is enabled, requests career basket data in a
 * coroutine, maps its basket careers, member careers and medias into models, and keeps them in
 * fields until saveStep writes them to storage. startStep's success branch must run before
 * saveStep has anything to store; when the feature is off the step completes at once and the
 * fields stay null. Basket careers are stored under the CAREERS_BASKET source, member careers
 * under MYFUTURE_V2, and medias under CAREERS_BASKET, the same source
 * MediaCareersBasketSynchronizationStep reads medias by.
 */
package com.jaldevan.balthazar.android.business.synchronization

import com.jaldevan.balthazar.android.business.database.IDBMyFutureManager
import com.jaldevan.balthazar.android.business.model.myfuture.Career
import com.jaldevan.balthazar.android.business.network.mappers.careers.ApiCareerMapper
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

internal class CareersBasketSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val myFutureService: BusinessService,
    private val dbStorageManager: IDBMyFutureManager,
    private val careerBasketEnabled: Boolean,
    private val mediaContentManager: IContentManager,
    private val realAppId: String?
): BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun needMediasAllExceptContent(): Boolean = true

    /**
     * These three fields are set only by the success branch of startStep and read by saveStep;
     * null means nothing was fetched.
     */
    private var basketCareers: List<Career>? = null
    private var memberCareers: List<Career>? = null
    private var medias: List<Media>? = null

    override fun getStepId(): String {
        return "STEP_CAREER_BASKET_BUNDLE"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_BUSINESS
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (careerBasketEnabled) {
            // With a null scope nothing is launched, and neither completion nor failure is
            // dispatched.
            coroutineScope?.launch {
                initStepDebugInfo()
                when (val networkResult = myFutureService.fetchCareerBasketData()) {
                    is NetworkResult.Success -> {
                        onStepCallResponseReceived(networkResult.responseTime)
                        // Entries the mapper turns into null are dropped, so for example three API
                        // careers with one unmappable entry yield a list of two.
                        basketCareers = ListMapper(ApiCareerMapper()).map(networkResult.value?.basketCareers).filterNotNull()
                        memberCareers = ListMapper(ApiCareerMapper()).map(networkResult.value?.memberCareers).filterNotNull()
                        medias = ListMapper(ApiMediaMapper()).map(networkResult.value?.medias).filterNotNull()
                        // Completion is dispatched only after all three fields are assigned.
                        dispatchStepCompleted()
                    }
                    is NetworkResult.GenericError -> {
                        dispatchStepFailed(networkResult.error)
                    }
                    else -> {}
                }
            }
        } else {
            // Reports completion without any request, leaving the fields null so saveStep stores
            // nothing.
            Timber.i("FEATURE : CareerBasket is disabled, skip request...")
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        // Storing proceeds if either list exists, and a missing one is written as empty: a null
        // memberCareers with two basket careers stores two under CAREERS_BASKET and an empty list
        // under MYFUTURE_V2, while medias is passed on even if null.
        if (basketCareers != null || memberCareers != null) {
            dbStorageManager.storeCareers(basketCareers ?: emptyList(), SynchroSource.CAREERS_BASKET)
            dbStorageManager.storeCareers(memberCareers ?: emptyList(), SynchroSource.MYFUTURE_V2)
            mediaContentManager.storeMediaList(medias, realAppId, SynchroSource.CAREERS_BASKET.value)
        }
    }



}
