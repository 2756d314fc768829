/*
 * Loads per-category progressions for a content type off the main thread and hands them to the
 * view. `loadData` first shows progress and hides the list. It then picks a service query by type,
 * and `onResultsLoaded` chooses between the list and the empty view. View calls use safe calls, so
 * a detached view is simply skipped.
 */
package com.jaldevan.balthazar.android.ui.main.results.mixed

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleResultsPresenter(
        private val libraryBookManager: LibraryService,
        private val exerciseProgressionsService: ExerciseProgressionsService)
    : BaseCoroutinePresenter<SimpleResultsMvp.IView>(), SimpleResultsMvp.IPresenter {

    private var contentType: ContentType? = null

    /**
     * If `uiScope` is null, nothing is launched, and the progress bar stays visible with the list
     * hidden.
     */
    override fun loadData(contentType: ContentType)  {
        view?.displayProgressBar()
        view?.hideContentList()
        uiScope?.launch {
            // Both queries use the main library book id with `forMemberId` null, and run on the
            // background dispatcher. The result comes back on `uiScope`'s context, where the view
            // is updated.
            val results = withContext(dispatcherBackground) {
                // COURSE_AND_QUIZ and RESULTS share the course-and-quiz query. Every other type
                // gets the training query, which also receives the type.
                if (contentType == ContentType.COURSE_AND_QUIZ || contentType == ContentType.RESULTS) {
                    exerciseProgressionsService.getCourseAndQuizResultsByDiscipline(
                        libraryBookId = libraryBookManager.getMainContentLibraryBookId(),
                        forMemberId = null
                    )
                } else {
                    exerciseProgressionsService.getTrainingQuizResultsByDiscipline(
                        libraryBookId = libraryBookManager.getMainContentLibraryBookId(),
                        contentType = contentType,
                        forMemberId = null
                    )
                }
            }
            view?.hideProgressBar()
            onResultsLoaded(results, contentType)
        }
    }

    private fun onResultsLoaded(result: Map<String, CategoryMemberProgression>, contentType: ContentType) {
        // Only the map values are kept, in the map's iteration order, and are copied into the
        // `ArrayList` the view expects.
        val categoryResults = ArrayList(result.values)
        // Without any started category, the empty view is shown instead of the list
        if (categoryResults.none {it.getExercisesCompletedPercent() > 0f}) {
            categoryResults.clear()
        }
        this.contentType = contentType
        if (categoryResults.isNotEmpty()) {
            view?.displayResults(categoryResults, contentType)
            view?.displayContentList()
        } else {
            view?.displayEmptyView(contentType)
        }
    }
}
