/*
 * Hosts a single JobContentFragment, built from a SponsorInfoContent that arrives as the
 * "EXTRA_CONTENT" intent extra, in a layout without a toolbar. Callers build the intent with the
 * companion factories. One factory takes the content and an optional colour code. The other copies
 * an ApiSponsorContent field by field, including its quiz, into a SponsorInfoContent and delegates
 * to the first. The fragment is only added on first creation.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

class JobContentActivity : BaseFragmentActivity(), ColorableContext {

    /**
     * Starts as null, and nothing in this class assigns it, including from the
     * "EXTRA_CUSTOM_COLOR_CODE" extra.
     */
    override var customColorCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_no_toolbar)
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            val intent = intent
            // With no intent or no content extra, the container is left empty rather than failing.
            val hasExtra = intent != null && intent.hasExtra("EXTRA_CONTENT")
            if (hasExtra) {
                val jobContentExtra = intent?.getParcelableExtra<SponsorInfoContent>("EXTRA_CONTENT")
                // The !! throws if the key exists but the extra reads back as null.
                val fragment = JobContentFragment.newInstance(jobContentExtra!!)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit()
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {

        fun getStartingIntent(context: Context, jobContent: SponsorInfoContent, sponsorInfoColor: String? = null): Intent {
            return Intent(context, JobContentActivity::class.java).apply {
                putExtra("EXTRA_CONTENT", jobContent)
                // Null and "" both leave the colour key out, so readers see it absent instead of
                // empty.
                if (!sponsorInfoColor.isNullOrEmpty()) {
                    putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
                }
            }
        }

        /** The older MVP partner page hands its job test section as the v5 ApiSponsorContent. */
        fun getStartingIntent(context: Context, jobContent: ApiSponsorContent): Intent = getStartingIntent(context,
                SponsorInfoContent(id = jobContent.id, title = jobContent.title, media = jobContent.media, content = jobContent.content,
                        appEventSectionId = jobContent.appEventSectionId, isContentFormatted = jobContent.isContentFormatted,
                        type = jobContent.type, parentSponsorInfo = jobContent.parentSponsorInfo).apply { quiz = jobContent.quiz })
    }

}
