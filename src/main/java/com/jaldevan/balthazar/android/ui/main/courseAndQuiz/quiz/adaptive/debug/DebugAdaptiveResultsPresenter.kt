/*
 * Loads adaptive data for the debug screen directly on the calling thread, preferring a computed
 * result and falling back to the chapter's next-steps data.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.debug

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter

class DebugAdaptiveResultsPresenter(private val adaptiveService: IAdaptiveService) : BaseCoroutinePresenter<DebugAdaptiveResultsMvp.IView>(), DebugAdaptiveResultsMvp.IPresenter {

    override fun loadData(chapterCategory: Category, quizType: ContentType?) {

        // Requests the result in stars-path, multi-level mode without adding the quiz to session
        // history, so this lookup is not recorded there.
        val adaptiveResult = adaptiveService.getAdaptiveResultForQuiz(
            selectedCategory = chapterCategory,
            secondaryQuizType = quizType,
            inStarsPath = true,
            displayMultiLevels = true,
            addQuizToSessionHistory = false
        )

        if (adaptiveResult == null) {
            // Only reached when no result could be computed; the lookup uses the chapter's id.
            val adaptiveNextStepsData = adaptiveService.getAdaptiveNextForChapterCategory(chapterCategory.id)
            if (adaptiveNextStepsData != null) {
                view?.displayAdaptiveNextStepsData(adaptiveNextStepsData)
            } else {
                // Both lookups returned null, so the view receives a null result.
                view?.displayAdaptiveResult(adaptiveResult)
            }
        } else {
            view?.displayAdaptiveResult(adaptiveResult)
        }
    }

}
