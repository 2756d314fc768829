package com.jaldevan.balthazar.android.ui.referral.screens

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

class ReferralPresentationActivity : BaseComposeActivity() {

    companion object {

        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ReferralPresentationActivity::class.java)
        }

    }
    /**
     * Marks this screen as one that needs a connected session.
     */
    override fun isConnectedActivity() = true

    private val viewModel: ReferralPresentationViewModel by viewModels {
        ReferralViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(viewModel, getString(R.string.menuScreen_referral_title)) {
            ReferralPresentationScreen(viewModel)
        }
        // Runs after the screen content is set, so the screen first renders with no data and then
        // picks up the cached value and the network refresh through the live data.
        viewModel.loadData()

    }
}
