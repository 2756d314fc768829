/*
 * Presents a user's study statistics, business counts and an auto-promotion ad to a coaching-stats
 * view. Statistics are computed off the main thread, either with RxJava observables on the io
 * scheduler or with coroutines on Dispatchers.IO. Results are then delivered to the view on the
 * main thread. The presenter caches shared state between steps: loadCoachingStats fills dayStats
 * and groupedWeekStats in the background, and the completion callback reads them afterwards. The
 * two Rx subscriptions are held in fields so releaseSubscription can dispose them when the view
 * goes away.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.util.Log
import androidx.core.util.Pair
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback
import com.jaldevan.balthazar.android.core.ads.AdsManager
import com.jaldevan.balthazar.android.core.ads.AdsType
import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.stats.CoachingStatsManager
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.coaching.charts.CoachingStatsResult
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.app.FlavorUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Each view call goes through the nullable view, so callbacks that arrive after detachment are
 * dropped. isMainContentSchoolYear selects which library book's statistics are read in every stats
 * method.
 */
class CoachingStatsPresenter(private val statsManager: IStatsManager,
                             private val analyticsManager: IAnalyticsManager,
                             private val businessDatasource: IBusinessDatasource,
                             private val userSessionManager: UserSessionManager,
                             private val libraryBookManager: LibraryBookManager,
                             private val networkManager: NetworkManager,
                             private val contentManager: IStaticContentManager,
                             private val sharedPreferencesUtils: SharedPreferencesUtils,
                             private val adsManager: AdsManager,
                             private val appEventsManager: AppEventsManager,
                             val isMainContentSchoolYear: Boolean): BaseCoroutinePresenter<CoachingStatsMvp.IView>(), CoachingStatsMvp.IPresenter {

    /**
     * Because this is a getter, every access asks ServiceProvider for the service again; nothing
     * is cached in a field.
     */
    private val coachingStatsService get() = ServiceProvider.getCoreService<ICoachingStatsService>(FeatureCore.COACHING_STATS)
    private var subscriptionReady: Disposable? = null
    private var subscriptionStats: Disposable? = null

    /**
     * These fields are written on the io thread in computeCoachingStats and read on the main
     * thread in onComplete. The observeOn hop orders that write before the read.
     */
    private var dayStats: List<CoachingDayStats> = mutableListOf()
    private var groupedWeekStats: Map<DateTime, MutableList<CoachingDayStats>?>? = null

    private var userObjective: CoachingObjective? = null
    private var coachingObjectives: List<CoachingObjective>? = null
    private var multipleCoachingObjectivesAvailable: Boolean = true

    private var myFutureWishedDomainsBox: MyFutureBox? = null
    private var autopromoAd: NativeCustomTemplateAd? = null

    private var userRankingInSchool: Pair<Int, String>? = null
    /**
     * The value is kept between calls, so loadReadyStats only recomputes it while it is below 1 or
     * when a reload is requested.
     */
    private var percentReady: Float = 0f


    override fun onSponsorsCountButtonClicked() {
        if (myFutureWishedDomainsBox == null) {
            // The box is fetched lazily, and getSchoolsInWishedDomainsCount may already have set
            // it. If the datasource has no boxes, null is passed on to the view.
            myFutureWishedDomainsBox = businessDatasource.getMyFutureWishedDomainsBoxes().firstOrNull()
        }

        view?.openMyFutureWishedDomainsBox(myFutureWishedDomainsBox)
    }

    override fun onEventsCountButtonClicked() {
        view?.openEventsAgendaPage()
    }

    override fun loadAutopromoAd() {
        // Once an ad has loaded, later calls do nothing, so the same ad instance is reused for
        // display and click tracking.
        if (autopromoAd == null) {
            adsManager.loadAd(AdsType.HOME_AUTO_PROMO, false, object : AdLoaderCallback {
                override fun onAdFailedToLoad() {}

                override fun onCustomTemplateAdLoaded(nativeCustomTemplateAd: NativeCustomTemplateAd?) {
                    this@CoachingStatsPresenter.autopromoAd = nativeCustomTemplateAd
                    autopromoAd?.also {
                        view?.displayAutopromoAd(it)
                        appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(it, AdsType.HOME_AUTO_PROMO))
                    }
                }
            })
        }
    }

    override fun onAutopromoAdClicked() {
        autopromoAd?.also {
            appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(it, AdsType.HOME_AUTO_PROMO))
        }
    }

    override fun loadReadyStats(reloadPercentReady: Boolean) {
        // With stats disabled, no observable runs, but the view still receives total study time
        // together with a ready value of 0.
        if (!FlavorUtils.isStatsEnabled()) {
            onPercentReadyRetrieved(0.toFloat())
            return
        }

        val observableReady = Observable.create<Pair<Int, Int>> { emitter ->

            if (percentReady < 1f || reloadPercentReady) {
                percentReady = if (isMainContentSchoolYear) {
                    statsManager.getGlobalPercentReady(libraryBookManager.isCurrentLibraryBookDisplayedMainContent())
                }
                else {
                    statsManager.getGlobalPercentReady(libraryBookManager.getCurrentLibraryBookDisplayed(), false)
                }
            }

            val userRankingInSchool = statsManager.getUserRankingInSchool()
            val rank = statsManager.getRanking()?.labels?.rank
            // The ranking is stored only when the rank number is present; a missing label becomes
            // an empty string. A previous ranking stays in place when a later call finds none.
            if (userRankingInSchool != null && userRankingInSchool.first != null) {
                this.userRankingInSchool = Pair(userRankingInSchool.first, rank.orEmpty())
            }

            // A single pair is emitted, so onNext runs once. onComplete then shows the percentage,
            // which means the days studied and the ranking reach the view first.
            emitter.onNext(statsManager.getDaysOfWeekStudied(getLibraryBookIdForCoachingStats()))
            emitter.onComplete()
        }

        observableReady.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Pair<Int, Int>> {
                    override fun onSubscribe(d: Disposable) {
                        subscriptionReady = d
                    }

                    override fun onError(e: Throwable) {
                        // On failure only the subscription is released, and the view receives
                        // neither days, ranking nor percentage.
                        releaseSubscription(subscriptionReady)
                    }

                    override fun onNext(result: Pair<Int, Int>) {
                        view?.apply {
                            onDaysStudiedRetrieved(result)
                            displayUserRankingInSchool(userRankingInSchool)
                        }
                    }

                    override fun onComplete() {
                        onPercentReadyRetrieved(percentReady)
                        releaseSubscription(subscriptionReady)
                    }
                })
    }

    private fun onPercentReadyRetrieved(percentReady: Float) {
        // Total study time comes from the main content, or from the displayed book when there is
        // one, falling back to the main content book.
        val totalStudySecondsInMinutes = if (isMainContentSchoolYear) {
            CoachingStatsManager.toMinutes(statsManager.getTotalStudyTimeMillisForMainContent())
        } else { CoachingStatsManager.toMinutes(statsManager.getTotalStudyTimeMillis(libraryBookManager.getCurrentLibraryBookDisplayed() ?: libraryBookManager.getMainContentBookId())) }
        // A fractional value below 1 would round down to 0, so it is shown as 1. For example, 0.4
        // displays 1, while 57.6 rounds to 58.
        if (percentReady > 0 && percentReady < 1) view?.displayStats(1, totalStudySecondsInMinutes.toInt(), statsManager.getReadyLabel())
        else view?.displayStats(percentReady.roundToInt(), totalStudySecondsInMinutes.toInt(), statsManager.getReadyLabel())
    }

    override fun loadBusinessData() {
        if (FlavorUtils.hasBusinessData()) {
            // If uiScope is null, nothing is launched. The two counts are fetched one after the
            // other, and the view gets both together in one call.
            uiScope?.launch {
                val sponsorsCount = withContext(Dispatchers.IO) {
                    getSchoolsInWishedDomainsCount()
                }
                val eventsCount = withContext(Dispatchers.IO) {
                    getFutureEventsCount()
                }
                view?.displaySponsorsAndEventsCount(sponsorsCount, eventsCount)
            }
        }
    }

    internal fun getSchoolsInWishedDomainsCount(): Int {
        var cachedValue = sharedPreferencesUtils.getSponsorsInWishedDomainsCount()
        // A negative cached value means no count has been stored. In that case the count is
        // derived from the first wished-domains box, and that box is also remembered for
        // onSponsorsCountButtonClicked.
        if (cachedValue < 0) {
            businessDatasource.getMyFutureWishedDomainsBoxes().firstOrNull()?.also {
                myFutureWishedDomainsBox = it
                val sponsorsInWishedDomains = myFutureWishedDomainsBox!!.getSponsorChildrenDescendants()
                // Duplicate sponsors reached through several children are counted once by id.
                cachedValue = sponsorsInWishedDomains.distinctBy { it.id() }.size
            }
        }

        // A still-negative cache, for example when no box exists, is reported as 0.
        return maxOf(cachedValue, 0)
    }

    internal fun getFutureEventsCount(): Int {
        // maxDate is today plus 31 days, and isBefore is strict. An event starting 30 days from
        // now is counted, but one starting 31 days from now is not.
        val maxDate = LocalDate().plusDays(FUTURE_EVENTS_LIMIT_IN_DAYS + 1)
        return businessDatasource.getFutureEventList().count {
            LocalDate(it.dateStart()).isBefore(maxDate)
        }
    }

    override fun loadCoachingStats() {
        val observable = Observable.create<List<CoachingStatsResult>> { emitter ->
            userObjective = coachingStatsService.getCurrentUserObjective()
            coachingObjectives = coachingStatsService.getAvailableCoachingObjectives()
            // A null list counts as size 0, so the edit option is available only with two or more
            // objectives.
            multipleCoachingObjectivesAvailable = coachingObjectives?.size ?: 0 > 1
            // Any exception thrown here, such as from an empty dayStats, is delivered to onError
            // by Observable.create.
            computeCoachingStats(emitter)
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<CoachingStatsResult>> {
                    override fun onSubscribe(d: Disposable) {
                        subscriptionStats = d
                    }

                    override fun onNext(results: List<CoachingStatsResult>) {
                        view?.displayBarCharts(results)
                    }

                    override fun onError(e: Throwable) {
                        Log.e("CoachingStatsPresenter", "Coaching stats could not be computed", e)
                        releaseSubscription(subscriptionStats)
                    }

                    override fun onComplete() {
                        // The whole card is hidden when the user has no objective and none are
                        // available. Otherwise, with one objective or fewer, only the edit control
                        // is hidden.
                        when {
                            userObjective == null && coachingObjectives == null -> view?.hideCoachingObjectiveCard()
                            userObjective == null && coachingObjectives?.isEmpty() == true -> view?.hideCoachingObjectiveCard()

                            !multipleCoachingObjectivesAvailable -> view?.hideCoachingObjectiveEdit()
                        }

                        // This relies on computeCoachingStats having filled groupedWeekStats and
                        // dayStats before completion.
                        getCurrentWeekStats(groupedWeekStats)
                        onDayStatsReady(dayStats)
                        releaseSubscription(subscriptionStats)
                    }
                })
    }

    private fun getLibraryBookIdForCoachingStats(): String? {
        // In school-year mode the main content book is always used. Otherwise the displayed book
        // is used, falling back to the main content book.
        return if (isMainContentSchoolYear) libraryBookManager.getMainContentBookId()
        else libraryBookManager.getCurrentLibraryBookDisplayed() ?: libraryBookManager.getMainContentBookId()
    }

    private fun computeCoachingStats(emitter: ObservableEmitter<List<CoachingStatsResult>>) {
        dayStats = statsManager.getDayStats(getLibraryBookIdForCoachingStats())
        // The stats are first filled with the week periodicity. The month series then fills that
        // already week-filled list again with the month periodicity.
        dayStats = CoachingStatsManager.getFilledDayStats(dayStats, EnumStatPeriodicity.WEEK)
        groupedWeekStats = statsManager.groupByWeek(dayStats)

        val results = mutableListOf<CoachingStatsResult>()
        // Results are added in DAY, WEEK, MONTH order, and the view receives them in that order.
        results.add(onGroupedStatsLoaded(statsManager.groupByDay(dayStats), EnumStatPeriodicity.DAY))
        results.add(onGroupedStatsLoaded(groupedWeekStats, EnumStatPeriodicity.WEEK))
        results.add(onGroupedStatsLoaded(statsManager.groupByMonth(CoachingStatsManager.getFilledDayStats(dayStats, EnumStatPeriodicity.MONTH)), EnumStatPeriodicity.MONTH))

        emitter.onNext(results)
        emitter.onComplete()
    }

    override fun releaseSubscription() {
        releaseSubscription(subscriptionReady)
        releaseSubscription(subscriptionStats)
    }

    private fun releaseSubscription(subscription: Disposable?) {
        // Disposing happens only for a live subscription, so calling this twice, or after
        // completion, does nothing.
        if (subscription != null && !subscription.isDisposed) {
            subscription.dispose()
        }
    }

    private fun onDayStatsReady(stats: List<CoachingDayStats>) {
        // When no view is attached, the method returns before any work.
        if (view == null) {
            return
        }

        val maxDateForStats = CalendarUtils.getLasTimeOfDay(Date())
        val filteredStats = stats.filter { it.day?.before(maxDateForStats) ?: false }
    }

    private fun onGroupedStatsLoaded(groupedStats: Map<DateTime, MutableList<CoachingDayStats>?>?, periodicity: EnumStatPeriodicity): CoachingStatsResult {
        val result = CoachingStatsResult()
        // The start is aligned to the Monday or the first of the month so the generated x dates
        // line up with the grouping keys. This requires dayStats to be non-empty and its first day
        // to be non-null.
        val firstDate = when (periodicity) {
            EnumStatPeriodicity.WEEK -> CalendarUtils.getMondayForWeek(dayStats[0].day!!)
            EnumStatPeriodicity.MONTH -> CalendarUtils.getFirstDayOfMonth(dayStats[0].day!!)
            else -> dayStats[0].day!!
        }

        // X values run from firstDate to the last moment of today.
        val xValues = CoachingStatsManager.getRangeDates(periodicity, firstDate, CalendarUtils.getLasTimeOfDay(Date()))
        val calendar = Calendar.getInstance()
        for (xValue in xValues) {
            calendar.time = xValue
            result.xValues.add(xValue)

            // A null groupedStats map throws here. Lookup needs the DateTime key to equal the
            // range date's exact instant; a period with no match gets y = 0.
            val stats = groupedStats!![DateTime(xValue)]
            if (stats == null) {
                result.yValues.add(0)
            } else {
                val totalTimeStudy = CoachingStatsManager.sumStudyTime(stats)
                result.yValues.add(totalTimeStudy.toInt())
                // A goal value is added only for periods that have stats, so goalValues can be
                // shorter than yValues.
                result.goalValues.add(CoachingStatsManager.computeGoalForPeriod(stats, userObjective?.minutesPerWeek))
            }
        }

        if (result.yValues.isNotEmpty()) {
            // The average includes the zero periods. For example, y values [0, 30, 60] give 30.
            result.average = result.yValues.sum().toFloat() * 1f / result.yValues.size
        }
        result.periodicity = periodicity
        result.currentObjectiveMinutesPerWeek = userObjective?.minutesPerWeek ?: 0
        result.currentObjectiveLabel = userObjective?.label.orEmpty()

        return result
    }

    override fun onChartSelected(position: Int) {
        // Only whether position 1 was selected is sent to analytics.
        AnalyticsUtils.trackCoachingStatsViewPeriod(analyticsManager, position == 1)
    }

    override fun onRevisionsClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.HOME_START_STUDY_CLICK)
        view?.jumpToCourseTab()
    }

    override fun onMoreStatsClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.HOME_VIEW_RANKING)
        view?.openRankingPage()
        appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("ranking", null))
    }

    private fun getCurrentWeekStats(groupedWeekStats: Map<DateTime, MutableList<CoachingDayStats>?>?) {
        // Both parts of the pair are forced non-null with !!, so a null part throws on the main
        // thread.
        val currentWeekStats = statsManager.getCurrentWeekStats(dayStats, groupedWeekStats)
        val duration = currentWeekStats.second!!
        val studyTimeWeekOld = currentWeekStats.first!!
        // A non-positive duration gives 0. Otherwise, 90 studied out of a duration of 120 gives
        // 75; the result is capped at 100 when shown.
        val percentWeek = if (duration <= 0) 0f else studyTimeWeekOld * 100f / duration

        // The label is read from the service again rather than taken from userObjective.
        val currentObjectiveLabel = coachingStatsService.getCurrentUserObjective()?.label.orEmpty()
        view?.displayPercentWeekGoal(Math.min(percentWeek, 100f), studyTimeWeekOld, duration, currentObjectiveLabel)
    }

    companion object {
        /**
         * This is the inclusive window, in days from today, used by getFutureEventsCount.
         */
        private const val FUTURE_EVENTS_LIMIT_IN_DAYS = 30
    }
}
