/*
 * Hosts one SponsorInfoContentFragment full-screen in a layout without a toolbar. Callers build
 * the launch Intent with getStartingIntent, which stores the content, the optional preloaded
 * sponsor info and the career flag under the fragment's own extra keys. onCreate reads those same
 * keys back and passes them to SponsorInfoContentFragment.newInstance. customColorCode is
 * ColorableContext state that the fragment writes once the sponsor's display color is known.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext

class SponsorInfoContentActivity : BaseFragmentActivity(), ColorableContext {
    companion object {

        /**
         * The sponsor color is stored only when it is non-null and non-empty, so an absent extra
         * stands for no custom color.
         */
        fun getStartingIntent(
            context: Context, jobContent: SponsorInfoContent, preloadedSponsorInfo: SponsorInfoWithMedias? = null,
            sponsorInfoColor: String? = null, openedFromCareer: Boolean = false
        ): Intent {
            val intent = Intent(context, SponsorInfoContentActivity::class.java)
                .apply {
                    putExtra(SponsorInfoContentFragment.EXTRA_CONTENT, jobContent)
                    putExtra(SponsorInfoContentFragment.EXTRA_SPONSOR_INFO, preloadedSponsorInfo)
                    putExtra(SponsorInfoContentFragment.EXTRA_OPENED_FROM_CAREER, openedFromCareer)
                    if (!sponsorInfoColor.isNullOrEmpty()) {
                        putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
                    }
                }
            return intent
        }
    }

    /**
     * Starts null; the hosted fragment assigns it when the loaded sponsor info carries a display
     * color.
     */
    override var customColorCode: String? = null

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_no_toolbar)

        // Runs only on first creation: after a configuration change the fragment manager restores
        // the existing fragment into fragment_container, and adding a new one would place a second
        // copy there.
        if (savedInstanceState == null) {
            intent?.let {
                if (it.hasExtra(SponsorInfoContentFragment.EXTRA_CONTENT)) {

                    // The !! is covered by the hasExtra check above; a missing career flag reads
                    // as false.
                    val contentFragment = SponsorInfoContentFragment.newInstance(
                        intent?.getParcelableExtra(SponsorInfoContentFragment.EXTRA_CONTENT)!!,
                        intent?.getParcelableExtra(SponsorInfoContentFragment.EXTRA_SPONSOR_INFO),
                        intent?.getBooleanExtra(SponsorInfoContentFragment.EXTRA_OPENED_FROM_CAREER, false) == true
                    )
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, contentFragment).commit()
                }
            }
        }
    }
}
