package com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusViewModelsFactory

class NomadPlusSubscriptionDetailsActivity : BaseComposeActivity() {

    override fun isConnectedActivity(): Boolean {
        return true
    }

    private val viewModel: NomadPlusSubscriptionDetailsViewModel by viewModels {
        NomadPlusViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra falls back to an empty title rather than failing.
        setContentWithTitle(viewModel, intent?.getStringExtra(EXTRA_TITLE) ?: "") {
            NomadPlusSubscriptionDetailsScreen(viewModel)
        }
    }

    /**
     * Reloading on every resume refreshes the details after returning from other screens, not just
     * on first creation.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Builds the intent with the title the screen shows in its bar.
         */
        fun getStartingIntent(
            context: Context,
            title:String,
        ): Intent {
            return Intent(context, NomadPlusSubscriptionDetailsActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }
}
