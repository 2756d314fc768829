/*
 * Hosts a single RankingFullFragment under a toolbar whose title comes from the starting intent,
 * or from the ranking_title_text label when the intent has none. getStartingIntent puts the
 * ranking type, sponsor id and title into the intent, but stores the already loaded ranking data
 * in SharedSessionBundle.tempData. onCreate reads that data back from there, so getStartingIntent
 * must run before the activity starts. The screen's custom color is resolved lazily from the
 * library book content service, with the theme's alternate color code also passed to
 * initCustomColor.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentLinearlayoutBinding
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle

class RankingFullActivity : BaseActivity(), ColorableContext {

    override val customColorCode: String? by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            AppThemeManager.alternateColorCode
        )
    }

    private lateinit var binding: ActivitySingleFragmentLinearlayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentLinearlayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar(binding.activityToolbar)
        binding.activityToolbarTitle.text = intent?.getStringExtra(EXTRA_TITLE) ?: getLabel(com.jaldevan.jaldevan.R.string.ranking_title_text)

        // The literal "EXTRA_RANKING_TYPE" key matches the one written in getStartingIntent. If
        // tempData is not an ApiRankingData, the fragment receives null instead.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                RankingFullFragment.newInstance(
                    intent?.getStringExtra("EXTRA_RANKING_TYPE"),
                    SharedSessionBundle.tempData as? ApiRankingData,
                    intent?.getStringExtra(RankingTabsActivity.EXTRA_CUSTOMER_SPONSOR_ID)
                )
            )
            .commitAllowingStateLoss()
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(
            context: Context,
            rankingType: String?,
            rankingTypeLabel: String?,
            loadedRankingData: Any?,
            customerSponsorId: String?
        ): Intent {
            val intent = Intent(context, RankingFullActivity::class.java)
            intent.putExtra("EXTRA_RANKING_TYPE", rankingType)
            // The sponsor id uses RankingTabsActivity's public key, so both screens read it under
            // the same name.
            intent.putExtra(RankingTabsActivity.EXTRA_CUSTOMER_SPONSOR_ID, customerSponsorId)
            intent.putExtra(EXTRA_TITLE, rankingTypeLabel)
            // The data is kept in shared session state rather than in the intent, so a later call
            // to this method replaces it before this activity reads it.
            SharedSessionBundle.tempData = loadedRankingData
            return intent
        }
    }
}
