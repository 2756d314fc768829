/*
 * Opens one section of a sponsor's content in its own screen. start packs the sponsor, title,
 * events and content into the intent. onCreate reads them back, sets the title and places the
 * content fragment in the single container.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.jaldevan.R

/**
 * Hosts one content section of the older partner page (SponsorInfoDetailsContentFragment), with
 * the section's title in the toolbar.
 */
class SponsorInfoDetailsContentActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_SPONSOR = "EXTRA_SPONSOR"
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_EVENTS = "EXTRA_EVENTS"
        private const val EXTRA_CONTENT = "EXTRA_CONTENT"

        /**
         * Every argument may be null; a null title gives an empty toolbar title.
         */
        fun start(context: Context, sponsor: SponsorWithMedias?, title: String?, sponsorEvents: ArrayList<EventWithLogo>?, content: ApiSponsorContent?) {
            context.startActivity(Intent(context, SponsorInfoDetailsContentActivity::class.java)
                .putExtra(EXTRA_SPONSOR, sponsor)
                .putExtra(EXTRA_TITLE, title)
                .putParcelableArrayListExtra(EXTRA_EVENTS, sponsorEvents)
                .putExtra(EXTRA_CONTENT, content))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        setupToolbar(intent.getStringExtra(EXTRA_TITLE).orEmpty())
        // Only on a first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it would rebuild it from the intent.
        if (savedInstanceState == null) {
            // The content is put with putExtra and read with getSerializableExtra, so
            // ApiSponsorContent travels as a Serializable, and the nullable cast lets a missing
            // extra pass as null.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SponsorInfoDetailsContentFragment.newInstance(
                    intent.getParcelableExtra(EXTRA_SPONSOR),
                    intent.getSerializableExtra(EXTRA_CONTENT) as ApiSponsorContent?,
                    intent.getParcelableArrayListExtra(EXTRA_EVENTS)))
                .commit()
        }
    }
}
