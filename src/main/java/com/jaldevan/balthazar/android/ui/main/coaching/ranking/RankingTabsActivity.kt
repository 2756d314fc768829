/*
 * Opens the ranking screen with a single RankingTabsFragment and picks one of two setups from the
 * intent. Without a customer sponsor id, the fragment gets only the discipline id, as set by
 * getStartingIntent. With one, it gets the default ranking type, the sponsor id and a custom color
 * code, as set by getStartingIntentForCustomer. The toolbar title is always the ranking_title_text
 * label, and the activity's own color is resolved lazily from the library book content service.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

class RankingTabsActivity : BaseFragmentActivity(), ColorableContext, IContentScreen {

    override val customColorCode: String? by lazy {
        initCustomColor(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        )
    }

    private lateinit var binding: ActivitySingleFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(getLabel(com.jaldevan.jaldevan.R.string.ranking_title_text))

        // A null or empty sponsor id selects the discipline setup, so calling
        // getStartingIntentForCustomer without a sponsor id opens that setup with a null
        // discipline id.
        if (intent?.getStringExtra(EXTRA_CUSTOMER_SPONSOR_ID).isNullOrEmpty()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, RankingTabsFragment.newInstance(intent?.getStringExtra(EXTRA_DISCIPLINE_ID)))
                .commit()
        } else {
            // The custom color extra reaches only the fragment, here; customColorCode above does
            // not read it.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    RankingTabsFragment.newInstance(
                        intent?.getStringExtra(EXTRA_DEFAULT_TYPE_FOR_DISPLAY),
                        intent?.getStringExtra(EXTRA_CUSTOMER_SPONSOR_ID),
                        intent?.getStringExtra(EXTRA_CUSTOM_COLOR_CODE)
                    )
                )
                .commit()
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_DISCIPLINE_ID = "EXTRA_DISCIPLINE_ID"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"
        const val EXTRA_DEFAULT_TYPE_FOR_DISPLAY = "EXTRA_DEFAULT_TYPE_FOR_DISPLAY"
        /**
         * This key is public because RankingFullActivity reads and writes the sponsor id under the
         * same name.
         */
        const val EXTRA_CUSTOMER_SPONSOR_ID = "EXTRA_CUSTOMER_SPONSOR_ID"

        /**
         * Method to call to get the ranking screen, optionally opened from a given discipline
         */
        fun getStartingIntent(context: Context, fromDisciplineId: String? = null): Intent {
            val intent = Intent(context, RankingTabsActivity::class.java)
            // A null fromDisciplineId still stores the key; getStringExtra then returns null, and
            // the fragment gets no discipline.
            intent.putExtra(EXTRA_DISCIPLINE_ID, fromDisciplineId)
            return intent
        }

        /**
         * Method to call to get the ranking screen for customer only; Screen gets a color customized for this customer
         */
        fun getStartingIntentForCustomer(
            context: Context, customerRankingType: String?, customerSponsorId: String?,
            customColor: String? = null
        ): Intent {
            val intent = Intent(context, RankingTabsActivity::class.java)
            intent.putExtra(EXTRA_CUSTOM_COLOR_CODE, customColor)
            // Read only in the customer branch of onCreate, which runs when a non-empty sponsor id
            // is present.
            intent.putExtra(EXTRA_DEFAULT_TYPE_FOR_DISPLAY, customerRankingType)
            intent.putExtra(EXTRA_CUSTOMER_SPONSOR_ID, customerSponsorId)
            return intent
        }
    }
}
