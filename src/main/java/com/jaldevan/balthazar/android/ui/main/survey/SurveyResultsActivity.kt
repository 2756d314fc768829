package com.jaldevan.balthazar.android.ui.main.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

class SurveyResultsActivity : BaseComposeActivity() {

    private val viewModel: SurveyResultsViewModel by viewModels { SurveyModelsFactory(applicationContext) }

    /* override properties */
    override val isConnectedActivity: Boolean
        get() = true

    /* override methods */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read here only for the toolbar title; a missing extra gives an empty title.
        val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        // display content
        setContentWithTitle(null, title = category?.title.orEmpty()) {
            // The screen reads the category extra again itself, so both reads must keep using the
            // same key.
            SurveyResultsScreen(category = intent?.getParcelableExtra("EXTRA_CATEGORY"), surveyExerciseId = intent?.getStringExtra("EXTRA_ID"), viewModel = viewModel)
        }
        setNavigationCloseIconForToolbar()
        // dialog to display after eventual end of exercise ?
        val endOfExerciseHTML = intent?.getStringExtra(EXTRA_END_OF_EXERCISE_HTML)
        // The dialog opens only for non-blank HTML, so passing an empty string from
        // getStartingIntent shows nothing.
        if (!endOfExerciseHTML.isNullOrBlank()) {
            // Compared with true so that a null intent is read as false.
            val endOfExerciseOpenUrlInExernalBrowser = intent?.getBooleanExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, false) == true
            displayEndOfExerciseDialog(endOfExerciseHTML, endOfExerciseOpenUrlInExernalBrowser)
        }
    }

    /* private methods */
    private fun displayEndOfExerciseDialog(endOfExerciseHTML: String, endOfExerciseOpenUrlInExernalBrowser: Boolean) {
        navigateTo(NavigableDestination.HTMLDialog(null, endOfExerciseHTML, endOfExerciseOpenUrlInExernalBrowser))
    }

    /* static methods */
    companion object {

        /* private constants */
        private const val EXTRA_END_OF_EXERCISE_HTML = "EXTRA_END_OF_EXERCISE_HTML"
        private const val EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER = "EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER"

        /* static methods */
        fun getStartingIntent(context: Context, parentCategory: Category?, surveyExerciseId: String?, withEndOfExerciseHTML: String? = null, withEndOfExerciseOpenInExternalBrowser: Boolean = false): Intent {
            val intent = Intent(context, SurveyResultsActivity::class.java)
            // These keys must match the literals read in onCreate; they are repeated there rather
            // than shared through constants.
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra("EXTRA_ID", surveyExerciseId)
            intent.putExtra(EXTRA_END_OF_EXERCISE_HTML, withEndOfExerciseHTML)
            // Always written, so onCreate's default of false applies only if the intent was built
            // elsewhere.
            intent.putExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, withEndOfExerciseOpenInExternalBrowser)
            return intent
        }
    }
}
