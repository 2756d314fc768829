/*
 * Shows the end screen of a survey. The activity reads a category, an exercise id and optional
 * end-of-exercise HTML from its starting intent, and renders SurveyResultsScreen under the
 * category title. On first creation only, it opens an HTML dialog when that HTML is non-blank.
 * getStartingIntent writes exactly the extras onCreate reads, so keys added or renamed must change
 * in both places. The composable shows a centred image and a finished message, and tapping the
 * image hands the category and exercise id to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen

class SurveyResultsActivity : BaseComposeActivity() {

    /**
     * The view model is created on first access through SurveyModelsFactory, which receives the
     * application context rather than the activity.
     */
    private val viewModel: SurveyResultsViewModel by viewModels { SurveyModelsFactory(applicationContext) }

    /* override properties */
    override fun isConnectedActivity(): Boolean = true

    /* override methods */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing category gives an empty title instead of failing.
        val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        // display content
        setContentWithTitle(null, title = category?.title.orEmpty()) {
            // The category and id are read from the intent again here and passed to the screen
            // unchanged, including when they are null.
            SurveyResultsScreen(parentCategory = intent?.getParcelableExtra("EXTRA_CATEGORY"), surveyExerciseId = intent?.getStringExtra("EXTRA_ID"), viewModel = viewModel)
        }
        setNavigationCloseIconForToolbar()
        // dialog to display after eventual end of exercise ?
        val endOfExerciseHTML = intent?.getStringExtra(EXTRA_END_OF_EXERCISE_HTML)
        // Skipping this when savedInstanceState is non-null keeps the dialog from reopening each
        // time the activity is recreated. Null or blank HTML means there is no dialog.
        if (savedInstanceState == null && !endOfExerciseHTML.isNullOrBlank()) {
            // Comparing with true turns a null intent into false.
            val endOfExerciseOpenUrlInExernalBrowser = intent?.getBooleanExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, false) == true
            displayEndOfExerciseDialog(endOfExerciseHTML, endOfExerciseOpenUrlInExernalBrowser)
        }
    }

    /* private methods */
    private fun displayEndOfExerciseDialog(endOfExerciseHTML: String, endOfExerciseOpenUrlInExernalBrowser: Boolean) {
        // The dialog is opened with a null first argument, and only the HTML and the browser flag
        // are supplied.
        navigateTo(NavigableDestination.HTMLDialog(null, endOfExerciseHTML, endOfExerciseOpenUrlInExernalBrowser))
    }

    /* static methods */
    companion object {

        /* private constants */
        private const val EXTRA_END_OF_EXERCISE_HTML = "EXTRA_END_OF_EXERCISE_HTML"
        /**
         * The category and id extras use the literal keys "EXTRA_CATEGORY" and "EXTRA_ID", which
         * must match the reads in onCreate.
         */
        private const val EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER = "EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER"

        /* static methods */
        fun getStartingIntent(context: Context, parentCategory: Category?, surveyExerciseId: String?, withEndOfExerciseHTML: String? = null, withEndOfExerciseOpenInExternalBrowser: Boolean = false): Intent {
            val intent = Intent(context, SurveyResultsActivity::class.java)
            intent.putExtra("EXTRA_CATEGORY", parentCategory)
            intent.putExtra("EXTRA_ID", surveyExerciseId)
            // A null HTML value is still written, and onCreate treats it as no dialog.
            intent.putExtra(EXTRA_END_OF_EXERCISE_HTML, withEndOfExerciseHTML)
            intent.putExtra(EXTRA_END_OF_EXERCISE_OPEN_IN_EXTERNAL_BROWSER, withEndOfExerciseOpenInExternalBrowser)
            return intent
        }
    }
}

@Composable
fun SurveyResultsScreen(
    parentCategory: Category?,
    surveyExerciseId: String?,
    viewModel: SurveyResultsViewModel
) {
    // The view model is handed to observeCommonStates before the layout is emitted.
    observeCommonStates(viewModel)
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(paddingScreen),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No content description is given, so the image carries no accessibility label even
            // though it is clickable.
            Image(painter = painterResource(id = R.drawable.ic_survey_quiz_finished),
                contentDescription = null,
                modifier = Modifier.clickable {
                    // The values are forwarded as received, so the view model must accept a null
                    // category or id.
                    viewModel.onImageClicked(parentCategory, surveyExerciseId)
                })
            Spacer(modifier = Modifier.size(50.dp))
            // This string comes from the com.jaldevan.jaldevan R class, not the
            // imported one used for the drawable.
            Text(
                text = stringResource(id = com.jaldevan.jaldevan.R.string.surveyScreen_finished_message),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
