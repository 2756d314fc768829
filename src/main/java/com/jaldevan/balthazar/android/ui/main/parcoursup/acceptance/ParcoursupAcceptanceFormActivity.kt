package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

/**
 * Hosts the Parcoursup acceptance form, whole or opened again at one of its steps.
 */
class ParcoursupAcceptanceFormActivity : BaseComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(null) {
            ParcoursupAcceptanceFormScreen(
                editStepAverageGradeOnly = intent.getBooleanExtra(EXTRA_AVERAGE_GRADE_STEP, false),
                editStepSelectFormationOnly = intent.getBooleanExtra(EXTRA_SEARCH_FORMATION_STEP, false),
                editStepRGPDOnly = intent.getBooleanExtra(EXTRA_RGPD_STEP, false),
                onClose = { finish() }
            )
        }
    }

    companion object {
        private const val EXTRA_AVERAGE_GRADE_STEP = "EXTRA_AVERAGE_GRADE_STEP"
        private const val EXTRA_SEARCH_FORMATION_STEP = "EXTRA_SEARCH_FORMATION_STEP"
        private const val EXTRA_RGPD_STEP = "EXTRA_RGPD_STEP"

        fun getStartingIntent(context: Context, returnToAverageGradeStep: Boolean, returnToSearchFormationStep: Boolean, returnToRGPDStep: Boolean): Intent =
            Intent(context, ParcoursupAcceptanceFormActivity::class.java)
                .putExtra(EXTRA_AVERAGE_GRADE_STEP, returnToAverageGradeStep)
                .putExtra(EXTRA_SEARCH_FORMATION_STEP, returnToSearchFormationStep)
                .putExtra(EXTRA_RGPD_STEP, returnToRGPDStep)
    }
}
