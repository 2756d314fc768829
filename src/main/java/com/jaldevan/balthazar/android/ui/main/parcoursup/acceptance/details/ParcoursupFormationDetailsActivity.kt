/*
 * Opens the formation details screen for one formation. A caller builds the launch intent with
 * getStartingIntent, which stores the formation id as an extra. onCreate reads that extra back and
 * passes it into the composed details screen, shown under a localized title with a close icon.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class ParcoursupFormationDetailsActivity : BaseComposeActivity() {

    override fun isConnectedActivity() = true

    companion object {

        private const val EXTRA_ID = "EXTRA_ID"

        fun getStartingIntent(context: Context, formationId: String?): Intent {
            val intent = Intent(context, ParcoursupFormationDetailsActivity::class.java)
            // A null formationId is still put into the intent, and getStringExtra then hands null
            // to the screen.
            intent.putExtra(EXTRA_ID, formationId)
            return intent
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            null,
            title = getLabel(R.string.parcoursup_formation_title),
            screenContent = {
                ParcoursupFormationDetailsScreen(
                    formationId = intent?.getStringExtra(EXTRA_ID)
                )
            }
        )
        setNavigationCloseIconForToolbar()

    }

}
