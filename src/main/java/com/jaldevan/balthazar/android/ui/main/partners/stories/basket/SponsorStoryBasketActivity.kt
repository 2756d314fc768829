package com.jaldevan.balthazar.android.ui.main.partners.stories.basket

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity

/**
 * Display one or several sponsor stories in a basket, starting on the given story.
 */
class SponsorStoryBasketActivity : BaseComposeActivity() {

    companion object {
        // Intent extra key for Sponsor Story ID
        private const val EXTRA_ID = "EXTRA_ID"
        // Intent extra key for Sponsor Story IDs
        private const val EXTRA_STORY_IDS = "EXTRA_STORY_IDS"
        // Intent extra key for Media ID to start with
        private const val EXTRA_MEDIA_ID = "EXTRA_MEDIA_ID"

        /**
         * A new intent to start the activity, entering the basket at [startWithStoryId].
         */
        fun getStartingIntent(
            context: Context,
            startWithStoryId: String?,
            storyIds: List<String>?,
            startWithMediaId: String?
        ): Intent {
            val intent = Intent(context, SponsorStoryBasketActivity::class.java)
            // A null start ID or media ID is still stored; the reading side gets null either way.
            intent.putExtra(EXTRA_ID, startWithStoryId)
            if (storyIds != null) {
                // The list is copied into an ArrayList because putStringArrayListExtra takes only
                // that type. A null storyIds leaves the extra absent, so getStringArrayListExtra
                // returns null on the receiving side.
                intent.putStringArrayListExtra(EXTRA_STORY_IDS, ArrayList(storyIds))
            }
            intent.putExtra(EXTRA_MEDIA_ID, startWithMediaId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(null) {
            // The extras are read inside the content lambda, so they come from the intent the
            // activity was started with, and any of them may be null.
            val startWithStoryId = intent?.getStringExtra(EXTRA_ID)
            val storyIds = intent?.getStringArrayListExtra(EXTRA_STORY_IDS)
            val startWithMediaId = intent?.getStringExtra(EXTRA_MEDIA_ID)
            SponsorStoryBasketScreen(
                startWithStoryId = startWithStoryId,
                storyIds = storyIds,
                startWithMediaId = startWithMediaId
            )
        }
    }
}
