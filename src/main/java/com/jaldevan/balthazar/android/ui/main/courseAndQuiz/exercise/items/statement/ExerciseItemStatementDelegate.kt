/*
 * Turns one statement page of an exercise into observable UI state; the page can be a regular item
 * page or the exercise intro page. loadData records the page id and sends the page's fields to
 * doLoadData. doLoadData publishes the state at once, using media only if its file already exists
 * on disk. If the file is missing, it starts a fetch that later swaps the media into the state.
 * onPageChanged compares the current page id with the stored one to flag whether this page is on
 * screen, so loadData must run first.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseIntroPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseItemPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.PageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ExerciseItemUIState

class ExerciseItemStatementDelegate(private val viewModel: ExerciseViewModel): IExerciseViewModelDelegate {

    /**
     * Stays null until doLoadData first runs, so every ?.copy on it does nothing before loadData.
     */
    val itemState = MutableLiveData<ExerciseItemUIState.StatementUIState>()
    private var pageId: String? = null

    fun loadData(pageInfo: PageInfo) {
        pageId = pageInfo.pageId
        when (pageInfo) {
            is ExerciseItemPageInfo -> {
                // The cast requires the item to be an ExerciseItemStatement; any other item type
                // throws ClassCastException.
                val statementData = pageInfo.item as ExerciseItemStatement
                doLoadData(pageInfo.exercise, statementData.title, statementData.contentHTML, statementData.mediaId,
                    false, null)
            }
            is ExerciseIntroPageInfo -> {
                // The duration is passed only when it is positive, so 0 or a negative value
                // becomes null, and so does a null exercise.
                doLoadData(pageInfo.exercise, pageInfo.exercise?.title, pageInfo.introHTML, pageInfo.introMediaId,
                    true, pageInfo.exercise?.durationInSeconds?.takeIf { it > 0 })
            }
            else -> {
            }
        }
    }

    private fun doLoadData(exercise: Exercise?,
                           title: String?,
                           contentHTML: String?,
                           mediaId: String?,
                           isIntro: Boolean,
                           timeInSeconds: Long?) {
        // Media counts only if the id is not blank and its file exists; a record whose file is
        // missing gives null here.
        val mediaFile = if (!mediaId.isNullOrBlank()) viewModel.lbContentService.getMediaWithFile(mediaId)?.takeIf { it.isFileExists() } else null
        itemState.value = ExerciseItemUIState.StatementUIState(
            title,
            contentHTML,
            mediaFile,
            timeInSeconds,
            isIntro
        )
        // The fetch runs only when an id is given and no existing file was found; with a null
        // exercise an empty book id is sent.
        if (mediaId.isNullOrBlank() || mediaFile?.isFileExists() == true) return
        viewModel.lbContentService.fetchMediaFile(mediaId, exercise?.fromLibraryBookId ?: "", SynchroSource.EXERCISES) {
            // The callback copies the latest state, not the one built above, so a page-visibility
            // change made meanwhile is kept.
            itemState.value = itemState.value?.copy(media = it)
        }
    }

    override fun onPageChanged(currentPageIndex: Int, currentPageId: String?, isSwipingBack: Boolean) {
        itemState.value = itemState.value?.copy(
            isPageCurrentlyDisplayed = currentPageId == pageId
        )
    }

    override fun onCleared() {
    }
}
