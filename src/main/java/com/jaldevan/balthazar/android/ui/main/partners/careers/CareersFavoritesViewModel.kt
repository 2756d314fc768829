/*
 * Holds the liked-careers list and the delete-mode flag for the favorites screen. loadData fetches
 * liked careers inside inBackground, pairs each with its media and publishes the list through
 * uiState. deleteCareer submits a not-liked answer, drops the item locally and finishes the screen
 * once the list is empty.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CareersFavoritesViewModel(private val myFutureService: IBusinessService) : BaseViewModel() {

    /**
     * Starts empty, so the screen shows no cards until loadData completes.
     */
    private val _uiState = MutableStateFlow<List<UICareer>>(emptyList())
    val uiState: StateFlow<List<UICareer>> = _uiState.asStateFlow()
    /**
     * Compose state that the screen reads directly, and each menu tap flips it.
     */
    val deleteModeEnabled: MutableState<Boolean> = mutableStateOf(false)

    fun loadData() {
        viewModelScope.launch {
            // Each career needs one extra media lookup, so three liked careers mean three
            // getMediaWithFile calls.
            val careersLiked = inBackground {
                myFutureService.getCareersLiked().map {
                    UICareer(
                        career = it,
                        media = myFutureService.getMediaWithFile(mediaId = it.mediaId)
                    )
                }
            }
            _uiState.value = careersLiked
        }
    }

    fun onCareerLikedCardClicked(item: UICareer) {
        postNavigationDestination(NavigableDestination.CareerContent(career = item.career))
    }

    fun onToggleDeleteModeClicked() {
        deleteModeEnabled.value = !deleteModeEnabled.value
    }

    fun deleteCareer(item: UICareer) {
        myFutureService.submitCareerLikedOrDislikedInSchoolBasket(careerId = item.career.id, liked = false, displayedMediaId = item.career.mediaId)
        // minus builds a new list without the first element equal to item, and the StateFlow emits
        // that list as its new value.
        _uiState.value -= item
        if (_uiState.value.isEmpty()) {
            // nothing left to show, close the screen
            onCloseClicked()
        }
    }

    fun onCloseClicked() {
        finishCurrentScreen()
    }


}
