package com.jaldevan.balthazar.android.ui.main.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.jaldevan.R

class SurveyListActivity : BaseComposeActivity() {

    /**
     * The view model comes from SurveyModelsFactory, so it survives configuration changes.
     */
    private val viewModel: SurveyListViewModel by viewModels {
        SurveyModelsFactory()
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SurveyListActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(viewModel, getString(R.string.menuScreen_survey_title)) {
            SurveyListScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate refreshes the list each time the screen returns
        // to the foreground, such as after coming back from another screen.
        viewModel.loadData()
    }

    override fun isConnectedActivity() = true
}
