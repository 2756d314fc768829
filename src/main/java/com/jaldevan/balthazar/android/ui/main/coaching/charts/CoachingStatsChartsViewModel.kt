/*
 * Builds the coaching chart data at day, week and month granularity and publishes it through a
 * LiveData state. loadData launches loadCoachingStats in viewModelScope. That method posts
 * Loading, then fetches every day stat once. It fills and groups those stats separately for each
 * periodicity through the stats service. Each grouping goes through toCoachingStatsResults, and
 * Completed is posted with three results in the order DAY, WEEK, MONTH. onChartPeriodSelected only
 * reports analytics and leaves the state unchanged.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.charts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.service.CoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.EnumStatPeriodicity
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date

class CoachingStatsChartsViewModel(
    private val coachingStatsService: ICoachingStatsService,
    private val analyticsManager: IAnalyticsManager
): BaseViewModel() {

    /**
     * Backing LiveData: it is set to Loading before any work and to Completed with the three
     * results afterwards. coachingDataState returns this same mutable object.
     */
    private val _coachingDataState: MutableLiveData<DataState<List<CoachingStatsResult>>> = MutableLiveData()

    val coachingDataState: MutableLiveData<DataState<List<CoachingStatsResult>>>
        get() = _coachingDataState

    fun loadData() {
        viewModelScope.launch {
            loadCoachingStats()
        }
    }

    private suspend fun loadCoachingStats() {
        // Observers see Loading from here until the Completed value set after the inBackground
        // block replaces it.
        _coachingDataState.value = DataState.Loading


        val coachingResultList = inBackground {
            // Stats are fetched once with a null argument and reused for all three periodicities.
            // Each periodicity is filled by the static getFilledDayStats before its own grouping
            // call.
            val dayStatsNonEmptyList = coachingStatsService.getAllDayStatsAcrossLibraryBooks(null)

            //Handle Day Stats
            val dayStatsWithValues =
                    CoachingStatsService.getFilledDayStats(dayStatsNonEmptyList, EnumStatPeriodicity.DAY)
            val dayGroupedStats =
                    coachingStatsService.groupByDay(dayStatsWithValues)

            //Handle Week Stats
            val weekStatsWithValues =
                    CoachingStatsService.getFilledDayStats(dayStatsNonEmptyList, EnumStatPeriodicity.WEEK)
            val weekGroupedStats =
                    coachingStatsService.groupByWeek(weekStatsWithValues)

            //Handle Month Stats
            val monthStatsWithValues =
                    CoachingStatsService.getFilledDayStats(dayStatsNonEmptyList, EnumStatPeriodicity.MONTH)
            val monthGroupedStats =
                    coachingStatsService.groupByMonth(monthStatsWithValues)


            // The first filled DAY stat anchors the range start for every result, including week
            // and month. The listOf order below fixes the order of results in the Completed state.
            val firstDay = dayStatsWithValues.firstOrNull()

            //Convert to CoachingStatsResult Data Class

            listOf(firstDay.run { toCoachingStatsResults(this!!, dayGroupedStats, EnumStatPeriodicity.DAY) },
                    firstDay.run { toCoachingStatsResults(this!!, weekGroupedStats, EnumStatPeriodicity.WEEK) },
                    firstDay.run { toCoachingStatsResults(this!!, monthGroupedStats, EnumStatPeriodicity.MONTH) })

        }
        _coachingDataState.value = DataState.Completed(coachingResultList)
    }

    /**
     * Produces one x entry per date from the period start to the last time of today. Each date
     * gets a y entry: the summed study time, or 0 when the map has no key equal to DateTime of
     * that date. A goal entry is added only for dates that have stats, so goalValues can be
     * shorter than xValues.
     */
    private fun toCoachingStatsResults(
        firstDay: CoachingDayStats,
        groupedStats: Map<DateTime, List<CoachingDayStats>>?, period: EnumStatPeriodicity
    ): CoachingStatsResult {
        val coachingResult = CoachingStatsResult()
        // The objective is read once per result and used for every goal and for the objective
        // fields set at the end. A null objective gives 0 minutes and an empty label.
        val currentObjective = coachingStatsService.getCurrentUserObjective()

        // The range start snaps to the period boundary: for WEEK, the Monday of firstDay's week;
        // for MONTH, the first day of its month; for DAY, firstDay itself.
        val firstDayOfPeriod = when(period) {
            EnumStatPeriodicity.WEEK -> CalendarUtils.getMondayForWeek(firstDay.day!!)
            EnumStatPeriodicity.MONTH -> CalendarUtils.getFirstDayOfMonth(firstDay.day!!)
            else -> firstDay.day!!
        }
        val rangeDates = CoachingStatsService.getRangeDates(period, firstDayOfPeriod, CalendarUtils.getLasTimeOfDay(Date()))
        val calendar = Calendar.getInstance()

        rangeDates.forEach {
            calendar.time = it
            coachingResult.xValues.add(it)

            val value = groupedStats!![DateTime(it)]
            if (value == null) {
                coachingResult.yValues.add(0)
            } else {
                val summedValues = CoachingStatsService.sumStudyTime(value)
                coachingResult.yValues.add(summedValues.toInt())
                val goal = CoachingStatsService.computeGoalForPeriod(
                    value,
                    currentObjective?.minutesPerWeek
                )
                coachingResult.goalValues.add(goal)
            }
        }

        if (coachingResult.yValues.isNotEmpty()) {
            val sum: Int = coachingResult.yValues.fold(0) { total, next ->
                total + next
            }
            // Multiplying by 1.0F forces float division. Zero-filled dates count, so yValues [30,
            // 0, 15] gives 45 / 3 = 15.0. With no dates, average keeps its default 0.
            coachingResult.average = (1.0F * sum) / coachingResult.yValues.size
        }

        coachingResult.periodicity = period
        coachingResult.currentObjectiveMinutesPerWeek = currentObjective?.minutesPerWeek ?: 0
        coachingResult.currentObjectiveLabel = currentObjective?.label ?: ""

        return coachingResult
    }

    fun onChartPeriodSelected(position: Int) {
        // Only position 1 is reported as the month view; every other position is tracked as not
        // month.
        val isMonthSelected = position == 1
        AnalyticsUtils.trackCoachingStatsViewPeriod(analyticsManager, isMonthSelected)
    }
}
