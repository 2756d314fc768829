package com.jaldevan.balthazar.android.ui.main.feed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R

/**
 * Feed screen. Can be opened directly with [getStartingIntent].
 * @see FeedViewModel for details on the business logic.
 * @see FeedScreen for details on the UI.
 * @see FeedItemView for details on feed item UI.
 */
class FeedActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_FILTER_ON_TYPE = "EXTRA_FILTER_ON_TYPE"

        /**
         * A null filterOnFeedType is still stored, so the screen then shows every feed type rather
         * than a single one.
         */
        fun getStartingIntent(context: Context, filterOnFeedType: String?): Intent {
            val intent = Intent(context, FeedActivity::class.java)
            intent.putExtra(EXTRA_FILTER_ON_TYPE, filterOnFeedType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(null, getLabel(R.string.feed_title)) {
            // The intent can carry no extra, for example when the screen is opened without
            // getStartingIntent; a missing filter reaches FeedTabsScreen as null.
            FeedTabsScreen(filterOnFeedType = intent?.getStringExtra(EXTRA_FILTER_ON_TYPE))
        }
    }
}
