/*
 * Shared click handling for quiz rows. Implementers supply onQuizClicked and can delegate to
 * processOnQuizClicked, which picks one of three view actions from the item's lock and progress
 * state. A locked quiz is checked first, even if it is complete.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.progressions.model.CategoryContentProgression

interface ChapterQuizContentPresenter {

    fun onQuizClicked(quizItem: QuizItem)

    fun processOnQuizClicked(view: ChapterQuizContentView?, quizItem: QuizItem, quizzesProgressionList: List<CategoryContentProgression>?) {
        if (quizItem.isLocked) {
            // The preceding quiz is looked up at index position - 1, so position 2 reads entry 1.
            // A null list or missing entry counts as not completed.
            val previousQuizIndex = quizItem.position - 1
            val previousQuizProgression = quizzesProgressionList?.getOrNull(previousQuizIndex)
            val previousQuizCompleted = previousQuizProgression?.let { progression ->
                val completed = progression.numberOfContentCompleted()
                // The previous quiz counts as completed only when at least one item is done and
                // every item is done.
                completed > 0 && completed == progression.numberOfContentTotal
            }
            view?.displayQuizLockedDialog(quizItem.position, quizItem.contentProgression.quizType, previousQuizCompleted == true, quizItem.displayScoreWithStars)
        } else if (quizItem.contentProgression.numberOfContentCompleted() != quizItem.contentProgression.numberOfContentTotal && quizItem.examFinished != true) {
            view?.openQuizPage(quizItem.contentProgression.quizType ?: ContentType.EXERCISE, quizItem.parentCategory, quizItem.isExam)
        } else {
            view?.openQuizResultsPage(quizItem.parentCategory, quizItem.contentProgression.quizType, quizItem.isExam)
        }
    }

}
