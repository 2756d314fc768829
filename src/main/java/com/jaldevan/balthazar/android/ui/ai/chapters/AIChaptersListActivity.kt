/*
 * Opens the AI chapter list for one discipline. The companion puts the discipline id into the
 * Intent, and onCreate reads it back and passes it, with the view model, to the Compose screen
 * under a fixed title label.
 */
package com.jaldevan.balthazar.android.ui.ai.chapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.SharedBundle.EXTRA_ID
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class AIChaptersListActivity : BaseComposeActivity() {

    private val viewModel: AIChaptersListViewModel by viewModels { AIViewModelsFactory() }

    companion object {
        fun getStartingIntent(context: Context, forDisciplineId: String?): Intent {
            return Intent(context, AIChaptersListActivity::class.java).apply {
                // A null id is stored as is, and reading it back gives null.
                putExtra(EXTRA_ID, forDisciplineId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(viewModel,
            title = getLabel(R.string.aiNomad)) {
            // A missing intent or extra passes null as the discipline id.
            AIChaptersListScreen(viewModel, forDisciplineId = intent?.getStringExtra(EXTRA_ID))
        }
    }

    /**
     * Reports this activity to the base class as high priority.
     */
    override fun isHighPriorityActivity(): Boolean = true

}
