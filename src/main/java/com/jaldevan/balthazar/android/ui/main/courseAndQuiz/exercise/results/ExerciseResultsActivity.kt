package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.jaldevan.R
import timber.log.Timber

class ExerciseResultsActivity : BaseComposeActivity(), ColorableContext {

    companion object {
        private const val EXTRA_END_OF_EXERCISE_HTML = "EXTRA_END_OF_EXERCISE_HTML"
        private const val EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER =
            "EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER"

        fun getStartingIntent(
            context: Context,
            params: ExerciseScreenParams,
            withEndOfExerciseHTML: String? = null,
            withEndOfExerciseOpenInExternalBrowser: Boolean = false,
        ): Intent {
            return Intent(context, ExerciseResultsActivity::class.java).apply {
                // The key is written as a literal here and read back as the same literal in
                // onCreate, so both strings must change together.
                putExtra("EXTRA_EXERCISE", params)
                // A null or blank HTML value means no end-of-exercise dialog is shown.
                putExtra(EXTRA_END_OF_EXERCISE_HTML, withEndOfExerciseHTML)
                putExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, withEndOfExerciseOpenInExternalBrowser)
            }
        }
    }

    override val isHighPriorityActivity: Boolean
        get() = true

    override val isConnectedActivity: Boolean
        get() = true

    override val customColorCode: String by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )
    }

    private val viewModel: ExerciseResultsViewModel by viewModels {
        CourseAndQuizViewModelsFactory(applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            contentViewModel = viewModel,
            title = getLabel(R.string.courseAndQuiz_quizResult_result_text),
        ) {
            // A missing extra reaches the screen as a null exercise rather than failing here.
            ExerciseResultsScreen(
                viewModel = viewModel,
                exercise = intent?.getParcelableExtra("EXTRA_EXERCISE"),
                onCloseScreen = { finish() }
            )
        }

        // The toolbar close reports the user closing the screen, while the screen's own
        // onCloseScreen only finishes.
        setNavigationCloseIconForToolbar {
            viewModel.onScreenClosedByUser()
            finish()
        }

        // This runs on every onCreate, so the dialog is requested again after the activity is
        // recreated.
        intent?.getStringExtra(EXTRA_END_OF_EXERCISE_HTML)?.let { endOfExerciseHTML ->
            if (endOfExerciseHTML.isNotBlank()) {
                val openInExternalBrowser =
                    intent?.getBooleanExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, false) ?: false
                displayEndOfExerciseDialog(endOfExerciseHTML, openInExternalBrowser)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The close is reported after the back press has already been handled, and a failure here
        // is only logged so it cannot block leaving the screen.
        try {
            viewModel.onScreenClosedByUser()
        } catch (e: Exception) {
            Timber.e("Error tracking Screen closed by user")
        }
    }

    private fun displayEndOfExerciseDialog(
        endOfExerciseHTML: String,
        endOfExerciseOpenUrlInExernalBrowser: Boolean,
    ) {
        navigateTo(
            NavigableDestination.HTMLDialog(
                url = null,
                html = endOfExerciseHTML,
                openUrlInExternalBrowser = endOfExerciseOpenUrlInExernalBrowser
            )
        )
    }
}
