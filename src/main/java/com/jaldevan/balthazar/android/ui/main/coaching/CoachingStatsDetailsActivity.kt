/*
 * Hosts the coaching study-time detail screen, which has no presenter and only stacks two
 * fragments: a charts fragment in the stats container and a per-library-book details fragment in
 * the list container. onCreate inflates the view binding, sets it as content, sets up the toolbar
 * and its title, then adds each fragment only if the fragment manager does not already hold one
 * under its tag. Callers start it with the intent built in the companion object.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivityCoachingStatsDetailsBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.coaching.charts.CoachingStatsChartsFragment
import com.jaldevan.balthazar.android.ui.main.coaching.details.CoachingDetailsPerLibraryBookFragment

class CoachingStatsDetailsActivity: BaseMvpActivity<Mvp.IPresenter<*>>() {

    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCoachingStatsDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivityCoachingStatsDetailsBinding.inflate(layoutInflater)
        setContentView(this.binding.root)

        this.initToolbar(this.binding.activityToolbar)
        this.binding.toolbarTitleTextview.text = getLabel(com.jaldevan.jaldevan.R.string.statsScreen_studyTime_detail_title)

        // Fragments are added after setContentView so that their container views already exist in
        // the inflated layout.
        this.setupCoachingStatsCharts()
        this.setupCoachingLBDetails()
    }

    /**
     * Returning null means this screen runs without a presenter.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    private fun setupCoachingStatsCharts() {
        val fragmentStats = supportFragmentManager?.findFragmentByTag("CoachingStatsChartsFragment")
        // After recreation the fragment manager restores the fragment under its tag, so the lookup
        // finds it and no second copy is added; commitAllowingStateLoss lets the commit run even
        // after state is saved, at the cost that the transaction may be lost.
        if (null == fragmentStats) {
            supportFragmentManager?.beginTransaction()
                ?.replace(R.id.container_fragment_stats, CoachingStatsChartsFragment.newInstance(), "CoachingStatsChartsFragment")
                ?.commitAllowingStateLoss()
        }
    }

    private fun setupCoachingLBDetails() {
        val fragmentLbDetail = supportFragmentManager?.findFragmentByTag("CoachingDetailsPerLibraryBookFragment")
        if (null == fragmentLbDetail) {
            supportFragmentManager?.beginTransaction()
                ?.replace(R.id.container_fragment_lb_list, CoachingDetailsPerLibraryBookFragment.newInstance(), "CoachingDetailsPerLibraryBookFragment")
                ?.commitAllowingStateLoss()
        }
    }

    companion object {

        /**
         * Create starting intent for CoachingStatsDetailsActivity
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, CoachingStatsDetailsActivity::class.java)
        }

    }

}
