/*
 * Shows the customer exercise results screen with no toolbar. It reads the customer info ID, the
 * exercise ID and an optional category from the launching intent, and it finishes itself when the
 * screen reports that it is done.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.remember

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

class ExerciseResultsCustomerActivity : BaseComposeActivity() {

    override fun isHighPriorityActivity(): Boolean = true

    override fun isConnectedActivity(): Boolean = true

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_EXERCISE = "EXTRA_EXERCISE"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * Null IDs are still stored as extras and read back as null. The category is added only
         * when present; otherwise getParcelableExtra returns null.
         */
        fun getStartingIntent(context: Context, customerInfoId: String?, exerciseId: String?, parentCategory: Category?): Intent {
            return Intent(context, ExerciseResultsCustomerActivity::class.java).apply {
                putExtra(EXTRA_ID, customerInfoId)
                putExtra(EXTRA_EXERCISE, exerciseId)
                parentCategory?.let { putExtra(EXTRA_CATEGORY, it) }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this
        setContentWithoutToolbar(null) {
            // remember, keyed on the activity, keeps one finish callback across recompositions, so
            // the screen always gets the same lambda.
            ExerciseResultsCustomerScreen(
                customerInfoId = intent?.getStringExtra(EXTRA_ID),
                exerciseId = intent?.getStringExtra(EXTRA_EXERCISE),
                parentCategory = intent?.getParcelableExtra(EXTRA_CATEGORY),
                onScreenFinished = remember(activity) { { activity.finish() } }
            )
        }
    }
}
