/*
 * Defines the contract between the coaching statistics screen and its presenter. The presenter's
 * load methods fetch stats, ads, readiness figures and business data. Its on-prefixed methods
 * react to user actions. Results come back through the view's display, hide and open callbacks.
 * The view also takes on the ad-redirect view contract under a local alias name.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.core.util.Pair

import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView as ISponsorFormRedirectView
import com.jaldevan.balthazar.android.ui.main.coaching.charts.CoachingStatsResult
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface CoachingStatsMvp {

    interface IView : Mvp.IView, ISponsorFormRedirectView {
        /**
         * Receives a list of chart results.
         */
        fun displayBarCharts(result: List<CoachingStatsResult>)
        fun displayAutopromoAd(autopromoAd: NativeCustomTemplateAd)
        fun hideCoachingObjectiveEdit()
        fun displayRecentStats(days: List<CoachingDayStats>, statsManager: IStatsManager, currentObjectiveMinutesPerDay: Int)
        fun displayPercentWeekGoal(percentGoalReachedForWeek: Float, thisWeekStudyTime: Int, goalForWeek: Int, objectiveLabel: String)
        fun hideCoachingObjectiveCard()
        fun displayStats(percentReadyRounded: Int, totalInMinutes: Int, readyLabel: String)
        /**
         * The pair may be null.
         */
        fun onDaysStudiedRetrieved(result: Pair<Int, Int>?)
        fun openRankingPage()
        fun openEventsAgendaPage()
        fun openMyFutureWishedDomainsBox(box: MyFutureBox?)
        fun displayUserRankingInSchool(userRankingInSchool: Pair<Int, String>?)
        fun displaySponsorsAndEventsCount(sponsorsCount: Int, eventsCount: Int)
        fun jumpToCourseTab()
    }

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadCoachingStats()
        fun loadAutopromoAd()
        /**
         * Receives the index of the selected chart.
         */
        fun onChartSelected(position: Int)
        /**
         * The flag says whether the percent-ready figure should also be reloaded.
         */
        fun loadReadyStats(reloadPercentReady: Boolean)
        fun loadBusinessData()
        fun releaseSubscription()
        fun onMoreStatsClicked()
        fun onRevisionsClicked()
        fun onAutopromoAdClicked()
        fun onSponsorsCountButtonClicked()
        fun onEventsCountButtonClicked()
    }
}
