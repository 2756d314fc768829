package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R

class SponsorInfoContactedListActivity : BaseComposeActivity() {

    private val viewModel: SponsorInfoContactedListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(viewModel, getString(R.string.partnersScreen_tab_requests_title)) {
            SponsorsContactedScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only on creation, so the list is fetched again each time
        // the user returns to this screen.
        viewModel.loadData()
    }

    override fun isConnectedActivity() = true

    companion object {
        /**
         * Builds an explicit intent that carries no extras, so the screen needs no arguments and
         * takes all of its data from the view model.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SponsorInfoContactedListActivity::class.java)
        }
    }

}
