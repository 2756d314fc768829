/*
 * Hosts the Parcoursup acceptance results screen in a compose activity that requires a connected
 * user. The activity is titled with the formation-add label and shows a close icon in its toolbar.
 * Launch it through getStartingIntent so that the fromForm flag reaches the screen.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class ParcoursupAcceptanceResultsActivity : BaseComposeActivity() {

    override fun isConnectedActivity(): Boolean = true

    companion object {
        private const val EXTRA_FROM_FORM = "EXTRA_FROM_FORM"

        /**
         * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one. A
         * launch from the form also adds NO_ANIMATION, OR-ed into the same flags.
         */
        fun getStartingIntent(context: Context, fromForm: Boolean = false): Intent {
            return Intent(context, ParcoursupAcceptanceResultsActivity::class.java).apply {
                putExtra(EXTRA_FROM_FORM, fromForm)
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                if (fromForm) flags = flags or Intent.FLAG_ACTIVITY_NO_ANIMATION
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(null, getLabel(this, com.jaldevan.jaldevan.R.string.parcoursup_formationAdd_title)) {
            // A null intent or a missing extra falls back to false, so the screen then treats
            // itself as not opened from the form.
            val fromForm = intent?.getBooleanExtra(EXTRA_FROM_FORM, false) ?: false
            ParcoursupAcceptanceResultsScreen(comingFromForm = fromForm)
        }
        // use a close icon in the toolbar
        setNavigationCloseIconForToolbar()
    }

}
