package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

/**
 * Hosts the Parcoursup form. The three flags restrict the form to one step (average grade,
 * formation search or school-contact consent); without any, the whole form is shown. The form
 * draws its own title row and close button.
 */
class ParcoursupAcceptanceFormActivity : BaseComposeActivity() {

    override fun isConnectedActivity(): Boolean = true

    companion object {
        private const val EXTRA_AVERAGE_GRADE_STEP_ONLY = "EXTRA_AVERAGE_GRADE_STEP_ONLY"
        private const val EXTRA_SEARCH_FORMATION_STEP_ONLY = "EXTRA_SEARCH_FORMATION_STEP_ONLY"
        private const val EXTRA_RGPD_STEP_ONLY = "EXTRA_RGPD_STEP_ONLY"

        fun getStartingIntent(
            context: Context,
            returnToAverageGradeStep: Boolean,
            returnToSearchFormationStep: Boolean,
            returnToRGPDStep: Boolean
        ): Intent {
            return Intent(context, ParcoursupAcceptanceFormActivity::class.java).apply {
                putExtra(EXTRA_AVERAGE_GRADE_STEP_ONLY, returnToAverageGradeStep)
                putExtra(EXTRA_SEARCH_FORMATION_STEP_ONLY, returnToSearchFormationStep)
                putExtra(EXTRA_RGPD_STEP_ONLY, returnToRGPDStep)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(null) {
            ParcoursupAcceptanceFormScreen(
                editStepAverageGradeOnly = intent?.getBooleanExtra(EXTRA_AVERAGE_GRADE_STEP_ONLY, false) ?: false,
                editStepSelectFormationOnly = intent?.getBooleanExtra(EXTRA_SEARCH_FORMATION_STEP_ONLY, false) ?: false,
                editStepRGPDOnly = intent?.getBooleanExtra(EXTRA_RGPD_STEP_ONLY, false) ?: false,
                onClose = { finish() }
            )
        }
    }
}
