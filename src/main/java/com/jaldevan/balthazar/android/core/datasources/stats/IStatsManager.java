/*
 * Declares the calls a stats manager answers. Lifecycle and timer hooks feed study-time tracking.
 * Save calls persist the day's figures. Getters return totals, streaks, weekly figures, sessions,
 * readiness and ranking. The grouping helpers take a list of CoachingDayStats and return maps
 * keyed by DateTime, and getCurrentWeekStats takes both a list and such a week grouping, so a
 * caller groups first and then asks for the week.
 */
package com.jaldevan.balthazar.android.core.datasources.stats;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats;

import org.joda.time.DateTime;

import java.util.List;
import java.util.Map;

/**
 * Study-time tracking and coaching statistics of the older (v5) layer: CoachingStatsManager
 * computes them, MockStatsManager gives demo figures.
 */
public interface IStatsManager {

    void onAppForeground();

    void onAppBackground();

    void startStudyTimer();

    void stopStudyTimer();

    void startTrackingForLibraryBook(String nextBookDisplayed);

    void startTracking();

    void stopTracking(boolean save);

    void onContentPageInteractedWith();

    void onContentPageLeft();

    void saveMainLibraryBookDayStats();

    /**
     * All three flags are plain booleans passed straight through, so each call site picks its own
     * mix of immediate sync, saving with zero study time, and forcing the global score to refresh.
     */
    void saveOngoingDayStats(boolean syncNow, boolean evenIfNoStudyTime, boolean forceGlobalScoreRefresh);

    long getTotalStudyTimeMillisForMainContent();

    long getTotalStudyTimeMillis(String appId);

    long getTotalStudyTimeMillis();

    long getTotalStudyTimeMillisCompat();

    int getCurrentStreakInDays();

    int getCurrentStreakInWeeks();

    long getCurrentWeekStudyTimeMillis();

    long getBestWeekStudyTimeMillis();

    int getCurrentWeekStreak();

    int getBestWeekStreak();

    int getSessionsCount();

    long getSessionAverageDurationMillis();

    long getCurrentSessionDurationMillis();

    float getGlobalPercentReady(boolean isMainContent);

    /**
     * Overload keyed by a library book id instead of the main-content flag, with an extra flag
     * that lets the caller bypass a cached value.
     */
    float getGlobalPercentReady(String libraryBookId, boolean ignoreCachedValue);

    String getReadyLabel();

    void clear();

    String printDuration(long durationMs);

    List<CoachingDayStats> getDayStats();

    List<CoachingDayStats> getDayStats(String appId);

    /**
     * The three group methods share one signature, so a caller can hold the result of any of them
     * in the same Map type; getCurrentWeekStats expects the week grouping as its second argument.
     */
    Map<DateTime, List<CoachingDayStats>> groupByDay(List<CoachingDayStats> dayStats);

    Map<DateTime, List<CoachingDayStats>> groupByMonth(List<CoachingDayStats> dayStats);

    Map<DateTime, List<CoachingDayStats>> groupByWeek(List<CoachingDayStats> dayStats);

    Pair<Integer, Integer> getDaysOfWeekStudied(String appId);

    Pair<Integer, Integer> getCurrentWeekStats(List<CoachingDayStats> stats, Map<DateTime, List<CoachingDayStats>> groupedStatsByWeek);

    Pair<Integer, Integer> getUserRankingInSchool();

    ApiRanking getRanking();
}
