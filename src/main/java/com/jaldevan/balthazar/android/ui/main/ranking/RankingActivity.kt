/*
 * Shows the ranking screen in a titled Compose activity: getStartingIntent packs the id, title and
 * ranking type into extras, and onCreate reads the id and type back for RankingScreen along with
 * the shared view model. When the screen reports a customer color, it is stored in customColorCode
 * before the toolbar and status bar colors are refreshed.
 */
package com.jaldevan.balthazar.android.ui.main.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

class RankingActivity : BaseComposeActivity(), ColorableContext {

    override var customColorCode: String? = null

    /**
     * Created lazily by the factory on first use, from either the back action or the composed
     * screen.
     */
    private val viewModel: RankingViewModel by viewModels {
        RankingViewModelsFactory()
    }

    companion object {
        const val EXTRA_RANKING_TYPE = "EXTRA_RANKING_TYPE"

        fun getStartingIntent(context: Context, customerInfoId: String?, title: String? = null, rankingType: String? = null): Intent {
            val intent = Intent(context, RankingActivity::class.java)
            // These literal keys must match the strings read in onCreate; the title extra is not
            // read in this activity.
            intent.putExtra("EXTRA_ID", customerInfoId)
            intent.putExtra("EXTRA_TITLE", title)
            intent.putExtra(EXTRA_RANKING_TYPE, rankingType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(null, title = getLabel(R.string.ranking_title_text), onClickAction = { viewModel.onBackClick() }) {
            RankingScreen(intent?.getStringExtra("EXTRA_ID"),
                    intent?.getStringExtra(EXTRA_RANKING_TYPE),
                    onCustomerColorReady = {customColorCode = it
                        refreshToolbarAndStatusBarColor(this, findViewById(com.jaldevan.balthazar.android.R.id.app_bar_layout))},
                    viewModel = viewModel)
        }
    }
}
