/*
 * Acts as a pass-through screen that only opens a chapter's results. The starting intent carries
 * the category's id, the library book it came from and the quiz details. onCreate reads the two
 * ids back, asks the library book content service for the category and, when it finds one, starts
 * QuizChapterResultsActivity for it. It then closes itself in every case, so its own screen is
 * never left on display.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.chapter.QuizChapterResultsActivity

/**
 * The quiz results entry of the older chapter lists, which hold the older (v5) categories: it
 * finds the category in the current content and hands over to the chapter's results screen.
 */
class QuizResultsActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"
        private const val EXTRA_LIBRARY_BOOK_ID = "EXTRA_LIBRARY_BOOK_ID"
        private const val EXTRA_TRAINING_TYPE = "EXTRA_TRAINING_TYPE"
        private const val EXTRA_QUIZ_JUST_FINISHED = "EXTRA_QUIZ_JUST_FINISHED"
        private const val EXTRA_IS_ADVENTURE_QUIZ = "EXTRA_IS_ADVENTURE_QUIZ"
        private const val EXTRA_TIME_ELAPSED = "EXTRA_TIME_ELAPSED"
        private const val EXTRA_CHALLENGE_WEB_LINK = "EXTRA_CHALLENGE_WEB_LINK"
        private const val EXTRA_APP_EVENT_FROM_QUIZ_ID = "EXTRA_APP_EVENT_FROM_QUIZ_ID"

        @JvmStatic
        fun getQuizResultStartingIntent(context: Context?, category: Category?, trainingType: TrainingType?): Intent =
            getQuizResultStartingIntent(context, category, trainingType, false, false, 0, null, null)

        @JvmStatic
        fun getQuizResultStartingIntent(
            context: Context?,
            category: Category?,
            trainingType: TrainingType?,
            quizJustFinished: Boolean,
            isAdventureQuiz: Boolean,
            timeElapsed: Int,
            challengeWebLink: String?,
            appEventFromQuizId: String?
        ): Intent = Intent(context, QuizResultsActivity::class.java).apply {
            // With a null category, both id extras are stored as null, so getStringExtra in
            // onCreate reads null for them.
            putExtra(EXTRA_CATEGORY_ID, category?.id)
            putExtra(EXTRA_LIBRARY_BOOK_ID, category?.fromLibraryBookId)
            putExtra(EXTRA_TRAINING_TYPE, trainingType)
            putExtra(EXTRA_QUIZ_JUST_FINISHED, quizJustFinished)
            putExtra(EXTRA_IS_ADVENTURE_QUIZ, isAdventureQuiz)
            putExtra(EXTRA_TIME_ELAPSED, timeElapsed)
            putExtra(EXTRA_CHALLENGE_WEB_LINK, challengeWebLink)
            putExtra(EXTRA_APP_EVENT_FROM_QUIZ_ID, appEventFromQuizId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the service registered under LIBRARY_BOOK_CONTENT
        // is not an ILibraryBookContentDatasource.
        val contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        // The lookup is keyed on both the category id and the id of the library book the category
        // came from, as written by getQuizResultStartingIntent.
        val category = contentDatasource.getCategory(
            intent.getStringExtra(EXTRA_CATEGORY_ID),
            intent.getStringExtra(EXTRA_LIBRARY_BOOK_ID)
        )
        // A category the current content doesn't hold has no results to show.
        if (category != null) {
            startActivity(QuizChapterResultsActivity.getStartingIntent(this, category))
        }
        // finish runs after startActivity whether or not a category was found. The user then lands
        // on the chapter results, or goes back to the previous screen when nothing was started.
        finish()
    }
}
