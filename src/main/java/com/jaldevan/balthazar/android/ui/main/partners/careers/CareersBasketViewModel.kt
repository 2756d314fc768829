/*
 * Drives a careers swipe basket. loadData fetches careers with their media and publishes a
 * UIState. Swipe callbacks append to private liked and disliked lists, republish copies of those
 * lists, and submit each choice to the service. Close and clear paths send interruption analytics.
 * uiState stays null until loadData finishes. Any copy made on a null state stays null, so swipes
 * before that still grow the lists and reach the service, but publish nothing.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createCareerBasketCareerViewedAppEvent
import com.jaldevan.balthazar.android.business.service.createCareerBasketOpened
import com.jaldevan.balthazar.android.business.service.createCareerBasketResumeDisplayedAppEvent
import com.jaldevan.balthazar.android.business.service.createCareerBasketSelectionInterruptedAppEvent
import com.jaldevan.balthazar.android.business.service.createCareerBasketSwipedAppEvent
import com.jaldevan.balthazar.android.business.service.createCareerOpenedAppEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CareersBasketViewModel(
    private val myFutureService: IBusinessService,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    /**
     * The lists are snapshots taken with toList, so later additions never change a state that was
     * already emitted.
     */
    data class UIState(
        val swipeItems: List<UICareer>,
        val swipeFinished: Boolean = false,
        val likedItems: List<UICareer>,
        val dislikedItems: List<UICareer>
    )

    /**
     * Initializers run in declaration order, so this block runs before the properties below exist.
     * It may only touch constructor parameters.
     */
    init {
        appEventsService.trackAppEvent(appEventsService.createCareerBasketOpened())
    }

    private val _uiState = MutableStateFlow<UIState?>(null)
    val uiState = _uiState.asStateFlow()
    private val likedItems = mutableListOf<UICareer>()
    private val dislikedItems = mutableListOf<UICareer>()
    /**
     * Set only by onCareerVisible. Until the first card shows it is null, and index lookups then
     * fall back to 0.
     */
    private var currentCareerDisplayed: UICareer? = null

    /**
     * Fetches media once per career. Replacing the state and clearing the accumulators makes a
     * repeated call restart the basket from empty lists.
     */
    fun loadData() {
        viewModelScope.launch {
            val data = inBackground {
                myFutureService.getCareersBasket().map {
                    UICareer(
                        career = it,
                        media = myFutureService.getMediaWithFile(it.mediaId)
                    )
                }
            }
            _uiState.value = UIState(
                swipeItems = data,
                swipeFinished = false,
                likedItems = listOf(),
                dislikedItems = listOf()
            )
            likedItems.clear()
            dislikedItems.clear()
        }
    }

    /**
     * The index parameter is ignored; the swiped-event index is derived from the displayed item
     * instead.
     */
    fun onCareerVisible(item: UICareer, index: Int) {
        currentCareerDisplayed = item
        appEventsService.trackAppEvent(appEventsService.createCareerBasketCareerViewedAppEvent(item.career.id))
    }

    fun onCareerSwiped(liked: Boolean, item: UICareer) {
        if (liked) {
            onCareerLiked(item)
        } else {
            onCareerDisliked(item)
        }
        // The index comes from the last visible card, not from the swiped item. For example, if
        // the card at position 3 was last reported visible, the event carries 3.
        appEventsService.trackAppEvent(
            appEventsService.createCareerBasketSwipedAppEvent(
                item.career.mediaId,
                getCurrentCareerDisplayedIndex(),
                item.career.id,
                liked
            )
        )
    }

    fun onCareerLiked(item: UICareer) {
        likedItems.add(item)
        // When the state is still null, the item is kept and submitted anyway.
        _uiState.value = _uiState.value?.copy(likedItems = likedItems.toList())
        myFutureService.submitCareerLikedOrDislikedInSchoolBasket(item.career.id, true, item.career.mediaId)
    }

    fun onCareerDisliked(item: UICareer) {
        dislikedItems.add(item)
        _uiState.value = _uiState.value?.copy(dislikedItems = dislikedItems.toList())
        myFutureService.submitCareerLikedOrDislikedInSchoolBasket(item.career.id, false, item.career.mediaId)
    }

    /**
     * The resume-displayed event fires only if at least one career was liked; a null state tracks
     * nothing.
     */
    fun onSwipeListEnded() {
        _uiState.value = _uiState.value?.copy(swipeFinished = true).also { newState ->
            if (newState?.likedItems?.isNotEmpty() == true) {
                appEventsService.trackAppEvent(
                    appEventsService.createCareerBasketResumeDisplayedAppEvent()
                )
            }
        }
    }

    fun onCareerLikedCardClicked(item: UICareer) {
        appEventsService.trackAppEvent(appEventsService.createCareerOpenedAppEvent(item.career.id))
        postNavigationDestination(NavigableDestination.CareerContent(item.career))
    }

    /**
     * Opens the careers box when the service has one, and falls back to the general MyFuture
     * destination otherwise.
     */
    fun onCareerItemNoLikesButtonClicked() {
        val myFutureBox = myFutureService.getCareersMyFutureBox()
        if (myFutureBox != null) {
            postNavigationDestination(NavigableDestination.MyFutureBoxContent(myFutureBoxId = myFutureBox.id))
        } else {
            postNavigationDestination(NavigableDestination.MyFuture())
        }
    }

    private fun getCurrentCareerDisplayedIndex(): Int {
        // indexOf returns -1 for a null or absent item, and a null state gives 0. maxOf clamps the
        // result to 0.
        return maxOf(uiState.value?.swipeItems?.indexOf(currentCareerDisplayed) ?: 0, 0)
    }

    /**
     * Returns true only when swiping is unfinished and something was liked. It then logs the
     * interruption and marks the basket finished, which also logs the resume event. A state that
     * was never loaded returns false.
     */
    fun handleClosePageButtonClicked(): Boolean {
        return if (_uiState.value?.swipeFinished != true && _uiState.value?.likedItems?.isNotEmpty() == true) {
            appEventsService.trackAppEvent(
                appEventsService.createCareerBasketSelectionInterruptedAppEvent(getCurrentCareerDisplayedIndex())
            )
            onSwipeListEnded()
            true
        } else {
            false
        }
    }

    override fun onCleared() {
        // A null state also counts as unfinished, so a basket that never loaded still logs an
        // interruption. The refresh runs in every case.
        if (_uiState.value?.swipeFinished != true) {
            appEventsService.trackAppEvent(
                appEventsService.createCareerBasketSelectionInterruptedAppEvent(getCurrentCareerDisplayedIndex())
            )
        }
        myFutureService.refreshCareerBasketData()
        super.onCleared()
    }
}
