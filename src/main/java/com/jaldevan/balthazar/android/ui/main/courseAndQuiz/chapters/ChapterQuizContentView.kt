/*
 * These are the screen actions the quiz presenter calls: a locked-quiz dialog, the quiz itself or
 * its results page. Only openQuizPage requires a non-null quiz type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType

interface ChapterQuizContentView {

    fun displayQuizLockedDialog(position: Int, quizType: ContentType?, displayRetryPreviousQuizButton: Boolean, isInStarsQuizzesPath: Boolean)

    fun openQuizPage(quizType: ContentType, chapterCategory: Category?, exam: Boolean)
    fun openQuizResultsPage(chapterCategory: Category?, quizType: ContentType?, exam: Boolean)

}
