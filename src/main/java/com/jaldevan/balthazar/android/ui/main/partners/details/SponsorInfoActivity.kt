/*
 * Hosts the sponsor details screen in a single-fragment layout without a toolbar. Callers build
 * the launch intent with one of the two getStartingIntent overloads. onCreate copies the id, the
 * optional preloaded SponsorInfoWithMedias, the color code and the section index from that intent
 * into SponsorInfoFragment.newInstance. The fragment later writes the sponsor's display color back
 * into customColorCode.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

class SponsorInfoActivity : BaseFragmentActivity(), ColorableContext {

    companion object {
        const val EXTRA_DEFAULT_CONTENT_POSITION_SELECTED = "EXTRA_DEFAULT_CONTENT_POSITION_SELECTED"
        const val EXTRA_SPONSOR = "EXTRA_SPONSOR"

        /**
         * Short form: it puts no preloaded sponsor and no section index. onCreate then reads a
         * null parcelable, and getIntExtra falls back to 0, which opens at the first section.
         */
        fun getStartingIntent(
            context: Context,
            sponsorId: String?,
            sponsorInfoColor: String? = null
        ): Intent {
            return Intent(context, SponsorInfoActivity::class.java).apply {
                putExtra("EXTRA_ID", sponsorId)
                putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
            }
        }

        /**
         * The literal keys EXTRA_ID and EXTRA_CUSTOM_COLOR_CODE must match the strings that
         * onCreate and the fragment read. A null defaultContentSectionSelectedIndex is stored as a
         * null extra and read back as 0.
         */
        fun getStartingIntent(
            context: Context,
            sponsorId: String?,
            sponsorInfoWithMedias: SponsorInfoWithMedias?,
            sponsorInfoColor: String? = null,
            defaultContentSectionSelectedIndex: Int? = 0
        ): Intent {
            return Intent(context, SponsorInfoActivity::class.java).apply {
                putExtra("EXTRA_ID", sponsorId)
                putExtra(EXTRA_SPONSOR, sponsorInfoWithMedias)
                putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
                putExtra(EXTRA_DEFAULT_CONTENT_POSITION_SELECTED, defaultContentSectionSelectedIndex)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.jaldevan.balthazar.android.R.layout.activity_single_fragment_no_toolbar)

        // Only on first creation: after a configuration change the fragment manager restores the
        // existing fragment, and replacing it again would rebuild it from the intent.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(
                            com.jaldevan.balthazar.android.R.id.fragment_container,
                            SponsorInfoFragment.newInstance(
                                    intent?.getStringExtra("EXTRA_ID"),
                                    intent?.getParcelableExtra(EXTRA_SPONSOR),
                                    intent?.getStringExtra("EXTRA_CUSTOM_COLOR_CODE"),
                                    intent?.getIntExtra(EXTRA_DEFAULT_CONTENT_POSITION_SELECTED, 0)
                            ))
                    .commit()
        }
    }

    override fun isConnectedActivity(): Boolean = true

    /**
     * Starts null; the fragment sets it to the sponsor's display color once the data arrives.
     */
    override var customColorCode: String? = null
}
