/*
 * Loads a practice category's child posts and lock status, and publishes them together as one
 * PracticePostUIState through postsDataState. loadData is the entry point: it remembers the
 * category, then runs a coroutine that resolves the lock status, fetches the posts and sets the
 * state. When the category is locked, it also asks for a locked-content popin. isCoachingTrackable
 * reads the category stored by the latest loadData call.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import kotlinx.coroutines.launch

class PracticeViewModel(private val lbContentDatasource: ILibraryBookContentDatasource,
                        private val contentLockedManager: ContentLockedManager,
                        private val libraryService: LibraryService) : BaseViewModel(), ContentScreenViewModel {

    /**
     * Gets a new value only at the end of a successful loadData coroutine, so observers never see
     * a partial state.
     */
    private var _postsDataState: MutableLiveData<PracticePostUIState> = MutableLiveData()
    val postsDataState
        get() = _postsDataState

    /**
     * Stays null until loadData runs, and is reset to null by loadData(null).
     */
    private var practiceCategory: Category? = null

    fun isCoachingTrackable(): Boolean {
        // Before any loadData call, this passes null to the check.
        return !isInChildrenContentLibraryBook(practiceCategory)
    }

    fun loadData(practiceCategory: Category?) {
        // Stored even when null, so a null load also changes what isCoachingTrackable sees.
        this.practiceCategory = practiceCategory
        if (practiceCategory != null) {
            viewModelScope.launch {
                // Uses only the first component of the lock manager's result.
                val lockStatus = contentLockedManager.getPracticePDFLockStatus(practiceCategory).first
                val posts = inBackground {
                    lbContentDatasource.getCategoryPostChildren(practiceCategory)
                }
                // viewModelScope runs on the main dispatcher, so the state can be set directly on
                // value here.
                postsDataState.value = PracticePostUIState(practiceCategory, posts, lockStatus)
                // The state is published before the popin is requested, so the screen has its
                // content behind the popin.
                if (ContentLockStatus.LOCKED == lockStatus) {
                    postNavigationDestination(NavigableDestination.ContentLockedPopin(ContentType.PRACTICE, libraryService.getProductVendorIdForCategory(practiceCategory), practiceCategory.id, null))
                }
            }
        }
    }

    fun onPostSelected(practiceCategory: Category?, post: Post, postLockStatus: ContentLockStatus) {
    }
}
