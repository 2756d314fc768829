/*
 * Drives a swipe-through list of sponsor entries: init loads the sponsor infos, loadFullData and
 * completeMissingMedias turn them into entries that carry a school basket media, and the ordered
 * result is published in mapSponsors together with a UiState. Each swipe goes through
 * onSwipedSponsorInfo. It sends dislikes to the business service right away, but only collects
 * likes and their chosen campuses. The contact acceptance and lead confirmation callbacks then
 * lead to onLeadInformationConfirmationDialogValidated, which submits all likes in one call and
 * shows the liked summary. The three close handlers share one refresh step, which is skipped when
 * nothing was swiped.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.createSchoolBasketContactOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketLeadOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketLeadUpdateAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketLeadValidatedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketMemberChoiceAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketResumeOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketResumeSponsorClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createSchoolBasketSelectionInterruptedAppEvent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoSchoolBasketDisplayedAppEvents
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.counter.SchoolBasketCounterManager
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class SchoolBasketViewModel(
    analyticsManager: IAnalyticsManager,
    val businessDatasource: IBusinessService,
    val appEventsManager: AppEventsService,
    profilingService: IProfilingService,
    userSessionManager: UserSessionManager,
    private val schoolBasketCounterManager: SchoolBasketCounterManager?

) : BaseSponsorInfoWithContactViewModel(
    businessDatasource,
    appEventsManager,
    userSessionManager,
    profilingService,
    analyticsManager
) {

    /**
     * Screen states read through uiState. Only ErrorDialog and ResumeLikedSchoolBasket carry data.
     */
    sealed class UiState {
        object Loading : UiState()
        object SchoolBasket : UiState()
        object EmptySchoolBasket : UiState()
        data class ErrorDialog(
            val showDialog: Boolean,
            val error: Error?
        ) : UiState()
        object ShowingContactDialog: UiState()
        data class ResumeLikedSchoolBasket(
            val likedSponsorInfos: List<SponsorInfoWithMedias>
        ) : UiState()
    }

    /**
     * Entries in the order of the loaded sponsor infos. Swipe and dismiss events report positions
     * as indexes into this list, which is -1 when an entry is absent.
     */
    val mapSponsors = mutableStateOf<List<SponsorInfoWithMedias>>(emptyList())
    /**
     * Set by onItemVisible and read by onDismiss to report where the user stopped. It stays null
     * until an item has been shown.
     */
    private var currentShowingSponsor: SponsorInfoWithMedias? = null

    /**
     * Holds a mutable list, so the casts in onSwipedSponsorInfo can append to it in place.
     */
    val likedSponsorInfos = mutableStateOf<List<SponsorInfoWithMedias>>(mutableListOf())
    val unlikedSponsorInfos = mutableStateOf<List<SponsorInfoWithMedias>>(mutableListOf())

    /**
     * Campus choice per sponsor info id, recorded only for likes. A null id is a valid key, and
     * liking the same id again replaces the earlier choice.
     */
    var mapSelectedCampus: MutableMap<String?, List<SponsorCampus?>?> = mutableMapOf()

    /**
     * Written only here and exposed read-only through uiState.
     */
    private val uiMutableState = mutableStateOf<UiState>(UiState.Loading)
    val uiState: UiState
        get() = uiMutableState.value

    /**
     * Converts the raw infos to entries with medias, then hands them to completeMissingMedias,
     * which also sets the final UiState.
     */
    suspend fun loadFullData(sponsorInfos: List<SponsorInfo>) {
        val sponsorInfosWithMedias =
            businessDatasource.toSponsorInfoWithMedias(sponsorInfos).toMutableList()
        completeMissingMedias(sponsorInfosWithMedias, sponsorInfos)
    }

    // Fetches medias for entries lacking a school basket media, drops those still lacking one,
    // then publishes the list in the original sponsor order.
    private suspend fun completeMissingMedias(sponsorInfosWithMedia: MutableList<SponsorInfoWithMedias>,
                                              sponsorInfos: List<SponsorInfo>) {
        // Entries with no school basket media, keeping one per sponsor info id.
        val duplicates =
            sponsorInfosWithMedia.filter { it.schoolBasketMediaFile == null }
                .distinctBy { it.sponsorInfo?.id }
        if(duplicates.isNotEmpty()){
            // The chosen entries are taken out first and re-added below with their fetched medias.
            sponsorInfosWithMedia.removeAll(duplicates)
            val deferredList = duplicates.map { sponsorInfoWithMedia: SponsorInfoWithMedias ->
                viewModelScope.async(dispatcherBackground) {
                    try {
                        val sponsorMediaDeferred = awaitCallback<List<MediaWithFile>?> { callback ->
                            this@SchoolBasketViewModel.doFetchSponsorMedias(
                                sponsorInfoWithMedia,
                                callback
                            )
                        }
                        SponsorInfoWithMedias(
                            sponsorInfoWithMedia.sponsorInfo, sponsorMediaDeferred.orEmpty()
                        )
                    } catch (e: Exception) {
                        SponsorInfoWithMedias(
                            sponsorInfoWithMedia.sponsorInfo, sponsorInfoWithMedia.medias
                        )
                    }
                }
            }
            sponsorInfosWithMedia.addAll(deferredList.awaitAll())
        }
        // Drops any entry that still has no school basket media, so every published entry can be
        // displayed.
        sponsorInfosWithMedia.removeAll(
            sponsorInfosWithMedia.filter { it.schoolBasketMediaFile == null }
                .distinctBy { it.sponsorInfo?.id }
        )

          // Maps each sponsor info id to its index in the loaded list. For example, ids [a, b, c]
          // give {a:0, b:1, c:2}.
          val mPosition = sponsorInfos.map { it.id }.withIndex().associate { it.value to it.index }
        // Runs on the view model's main scope, because the callers here run on background
        // dispatchers and the state must be written from there.
        viewModelScope.launch {
            mapSponsors.value =
                sponsorInfosWithMedia.sortedBy { mPosition[it.sponsorInfo?.id ?: ""] }
            if (mapSponsors.value.isEmpty()) {
                uiMutableState.value = UiState.EmptySchoolBasket
            } else {
                uiMutableState.value = UiState.SchoolBasket
            }
        }
    }

    private fun doFetchSponsorMedias(
        sponsorInfo: SponsorInfoWithMedias,
        callback: ContentCallback<List<MediaWithFile>?>
    ) {
        // Casts the sponsor info to ContentWithMedia and forwards the fetched medias unchanged to
        // the callback.
        businessDatasource.fetchMedias(sponsorInfo.sponsorInfo as ContentWithMedia) { medias ->
            callback.onContentRetrieved(medias)
        }
    }

    /**
     * Resets every state holder and then starts loading on Dispatchers.IO. The page view and
     * opened event are sent before the fetch.
     */
    init {
        mapSponsors.value = emptyList()
        likedSponsorInfos.value = mutableListOf()
        unlikedSponsorInfos.value = mutableListOf()
        uiMutableState.value = UiState.Loading
        mapSelectedCampus = mutableMapOf()
        viewModelScope.launch(Dispatchers.IO) {
            analyticsManager.sendPage(AnalyticsPage.SCHOOL_BASKET)
            appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketOpenedAppEvent())
            // A null result counts as empty. Repeated ids are reduced to their first occurrence
            // before loading.
            val sponsorInfos = businessDatasource.getSchoolBasketSponsorInfos().orEmpty()
                .distinctBy { it.id }
            if (sponsorInfos.isNotEmpty()) {
                loadFullData(sponsorInfos)
            } else {
                // Goes back to the main scope to publish the empty state.
                viewModelScope.launch {
                    uiMutableState.value = UiState.EmptySchoolBasket
                }
            }
        }
    }

    /**
     * Remembers the displayed entry and reports its display only when it has a sponsor info id.
     */
    fun onItemVisible(sponsorInfo: SponsorInfoWithMedias) {
        currentShowingSponsor = sponsorInfo
        sponsorInfo.sponsorInfo?.id?.let {
            viewModelScope.launch {
                appEventsManager.trackAppEvents(
                    appEventsManager.createSponsorInfoSchoolBasketDisplayedAppEvents(listOf(it))
                )
            }
        }
    }

    fun onSwipedSponsorInfo(
        isLiked: Boolean,
        sponsorInfo: SponsorInfoWithMedias,
        selectedCampus: List<SponsorCampus?>?
    ) {
        // Logs the choice with the media id, the entry's position in mapSponsors and the like
        // flag, before the lists change.
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketMemberChoiceAppEvent(
        sponsorInfo.schoolBasketMediaFile?.media?.id,
                         mapSponsors.value.indexOf(sponsorInfo), sponsorInfo.sponsorInfo?.id,
            isLiked
        ))
        // Likes are only kept locally until validation, while dislikes are submitted at once with
        // the SCHOOL_BASKET engagement type.
        if (isLiked) {
            (likedSponsorInfos.value as MutableList).add(sponsorInfo)
            mapSelectedCampus[sponsorInfo.sponsorInfo?.id] = selectedCampus
        } else {
            (unlikedSponsorInfos.value as MutableList).add(sponsorInfo)
            businessDatasource.submitSponsorInfoDislikedInSchoolBasket(
                sponsorInfo.sponsorInfo?.sponsor?.id,
                sponsorInfo.sponsorInfo?.id,
                sponsorInfo.schoolBasketMediaFile?.media?.id, SponsorLeadEngagmentType.SCHOOL_BASKET,
            )
        }
    }

   fun isUserRGPDCompliant() : Boolean = SponsorsUtils.isSchoolContactAccepted(userSessionManager)


    /**
     * Reports how many entries were liked, then opens the contact dialog.
     */
    fun onAllSchoolBasketAreSwiped(){
        AnalyticsUtils.trackSchoolBasketClickValidate(analyticsManager, likedSponsorInfos.value.size)
        uiMutableState.value = UiState.ShowingContactDialog
    }

    fun onResumeSponsorClicked(sponsorInfoId : String?){
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketResumeSponsorClickedAppEvent(sponsorInfoId))
    }

    /**
     * Reports the index of the last visible entry, which is -1 if none was shown, before the
     * shared refresh.
     */
    fun onDismiss() {
        appEventsManager.trackAppEvent(
            appEventsManager.createSchoolBasketSelectionInterruptedAppEvent(mapSponsors.value.indexOf(
                currentShowingSponsor)))
        doRefreshSchoolBasketDataAfterClose()
    }

    fun onFinish(){
        AnalyticsUtils.trackSchoolBasketClosed(analyticsManager)
        doRefreshSchoolBasketDataAfterClose()
    }

    fun onPageClosed(){
        doRefreshSchoolBasketDataAfterClose()
    }

    /**
     * Skips the refresh when the user neither liked nor disliked anything, since nothing has
     * changed.
     */
    private fun doRefreshSchoolBasketDataAfterClose(){
        if(likedSponsorInfos.value.isEmpty() && unlikedSponsorInfos.value.isEmpty()){
            return
        }
        businessService.refreshSchoolBasketData()
    }

    fun onSchoolContactAcceptanceDialogDisplayed() {
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketContactOpenedAppEvent())
    }

    /**
     * Shows the contact state at once, then accepts school contact in the background. Only a
     * GenericError result changes the state, to an error dialog set from the main scope.
     */
    fun onSchoolContactAcceptanceDialogValidateButtonClicked() {
        uiMutableState.value = UiState.ShowingContactDialog
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)
        viewModelScope.launch(Dispatchers.IO){
            val result = SponsorsUtils.acceptSchoolContact(profilingService)
            if (result is NetworkResult.GenericError) {
                viewModelScope.launch { uiMutableState.value = UiState.ErrorDialog(true, result.error) }
            }
        }
    }

    override fun onSchoolContactAcceptanceDialogDismissed() {
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }


    /**
     * True only for two or more likes.
     */
    fun isMultipleSponsorInfosLiked(): Boolean {
        return likedSponsorInfos.value?.size?:0 > 1
    }

    fun onLeadInformationConfirmationDialogDisplayed() {
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketLeadOpenedAppEvent())
    }

    fun onLeadInformationModifyButtonClicked() {
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketLeadUpdateAppEvent())
    }

    /**
     * Submits all liked entries in one request, then consumes the basket counter when a counter
     * manager exists and switches to the summary state.
     */
    override fun onLeadInformationConfirmationDialogValidated() {
        val sponsorInfos = likedSponsorInfos.value
        AnalyticsUtils.trackSchoolBasketLeadValidate(analyticsManager, sponsorInfos.size)
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketLeadValidatedAppEvent())
        // Maps sponsor info id to sponsor id. Entries without a sponsor id are left out, a missing
        // info id becomes the key "", and a repeated key keeps the last value.
        val sponsorIds = HashMap<String, String>()
        for(sponsorInfo in sponsorInfos){
            sponsorInfo.sponsorInfo?.sponsor?.id?.let {
                sponsorIds[sponsorInfo.sponsorInfo?.id?: ""] = it
            }
            // Both analytics events are sent for every liked entry, including those left out of
            // sponsorIds.
            AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsorInfo.sponsorInfo?.title, AnalyticsConstants.CONTACT_METHOD.CALL)
            AnalyticsUtils.trackSchoolBasketClickSchoolEvent(analyticsManager, sponsorInfo.sponsorInfo?.title)
        }
        // The submission carries the campus map without null ids or null campuses, and a sponsor
        // info id to media id map. It is sent only if at least one entry has a sponsor id. For
        // example, likes x (sponsor s1) and y (no sponsor) send {x: s1}.
        if(sponsorIds.isNotEmpty()) {
            businessDatasource.submitMultiSponsorInfosLikedInSchoolBasket(sponsorIds,
                mapSelectedCampus.entries.mapNotNull { (id, campus) -> id?.let { it to campus.orEmpty().filterNotNull() } }.toMap(),
                sponsorInfos.mapNotNull { info -> info.sponsorInfo?.id?.let { Pair(it, info.schoolBasketMediaFile?.media?.id) } }.toMap(),
                SponsorLeadEngagmentType.SCHOOL_BASKET
            )
        }
        schoolBasketCounterManager?.consumeCounterAsBasketValidated()
        // The summary shows every liked entry, including those that were not submitted.
        uiMutableState.value = UiState.ResumeLikedSchoolBasket(likedSponsorInfos.value?.filterNotNull() ?: mutableListOf())
        appEventsManager.trackAppEvent(appEventsManager.createSchoolBasketResumeOpenedAppEvent())
    }


}
