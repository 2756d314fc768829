/*
 * Builds the weekday strip for a dialog shown when the gaming streak changes, and turns its share
 * and notification buttons into navigation requests and tracked app events. loadData(streakValue)
 * uses the two private range helpers to split seven days in a row around today into streak and
 * non-streak lists, then publishes them in streakDaysUiState for Compose to read. The button
 * handlers post destinations through BaseViewModel's postNavigationDestination and record events
 * with appEventsService.
 */
package com.jaldevan.balthazar.android.ui.gaming.dialogs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.createGamingStreakNotificationsActivatedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

import java.time.DayOfWeek
import java.time.LocalDate

class GamingStreakChangedViewModel (
    private val gamingService: IGamingService?,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    /**
     * Both lists hold weekdays in calendar order: daysInStreak ends with today and daysNoStreak
     * starts with tomorrow, so read one after the other they form a single strip.
     */
    data class UIState(
        val daysInStreak: List<DayOfWeek>,
        val daysNoStreak: List<DayOfWeek>
    )

    /**
     * Holds two empty lists until loadData runs. The private setter only stops other classes from
     * replacing the holder, and loadData updates it through value.
     */
    var streakDaysUiState: MutableState<UIState> = mutableStateOf(UIState(emptyList(), emptyList()))
        private set


    fun loadData(streakValue: Int) {
        // Every branch below yields seven weekdays in total, counted from the device's date at the
        // moment of the call.
        val today = LocalDate.now()
        val daysInStreak = mutableListOf<DayOfWeek>()
        // For seven or less, streakValue - 1 earlier days and today are streak days and the rest
        // of the seven are open. A streak of 3 gives two past days, today and four future days. A
        // streak of 0 or below gives no past days (empty downTo range), today and six future days,
        // because of coerceAtLeast(1).
        val daysNoStreak = mutableListOf<DayOfWeek>()

        // Above seven, the strip shows five earlier days and today as streak days and tomorrow as
        // open. On a Wednesday that is Friday to Wednesday, then Thursday. Exactly seven gives the
        // six previous days and today, with daysNoStreak empty.
        if (streakValue > 7){
            // previous past streaks
            daysInStreak.addAll(getDayOfWeekRangeBefore(5, today))

            // current one
            daysInStreak.add(today.dayOfWeek)

            // one day in future not filled in streak
            daysNoStreak.addAll(getDayOfWeekRangeAfter(1, today))
        } else if (streakValue == 7) {
            // previous past streaks
            daysInStreak.addAll(getDayOfWeekRangeBefore(6, today))

            // current one
            daysInStreak.add(today.dayOfWeek)

        } else {
            // previous past streaks
            daysInStreak.addAll(getDayOfWeekRangeBefore(streakValue - 1, today))

            // current one
            daysInStreak.add(today.dayOfWeek)

            // remaining days of the week not filled in streak
            daysNoStreak.addAll(getDayOfWeekRangeAfter((7 - streakValue.coerceAtLeast(1)), today))
        }

        // A new UIState object is assigned, so Compose readers of streakDaysUiState see the
        // change.
        streakDaysUiState.value = UIState(daysInStreak, daysNoStreak)
    }

    ///region Privates
    // Days before today, oldest first
    private fun getDayOfWeekRangeBefore(nbDays: Int, today: LocalDate): List<DayOfWeek>{
        // An nbDays of zero or less makes an empty downTo range and an empty list; nbDays 2 on a
        // Monday gives Saturday, Sunday.
        val daysOfWeek = mutableListOf<DayOfWeek>()
        (nbDays downTo 1).forEach { nDaysBefore ->
            val dayBefore = today.minusDays(nDaysBefore.toLong())
            daysOfWeek.add(dayBefore.dayOfWeek)
        }
        return daysOfWeek
    }

    /**
     * Days after today, nearest first: nbDays 4 on a Friday gives Saturday to Tuesday, and zero or
     * less gives an empty list.
     */
    private fun getDayOfWeekRangeAfter(nbDays: Int, today: LocalDate): List<DayOfWeek>{
        val daysOfWeek = mutableListOf<DayOfWeek>()
        (1..nbDays).forEach { nDaysAfter ->
            val dayBefore = today.plusDays(nDaysAfter.toLong())
            daysOfWeek.add(dayBefore.dayOfWeek)
        }
        return daysOfWeek
    }
    ///endregion


    ///region Navigations
    fun onShareStreakButtonClicked(streak: Int) {
        // The share event is built first so its completed counterpart can go to the Sharing
        // destination as onDoneAppEvent; the streak reaches that screen as the single item in
        // contentInfos.
        val shareAppEvent = appEventsService.createShareAppEvent(null, SharingType.GAMING_STREAK, null, null)
        val appEventToBeProcessed = appEventsService.getCompletedShareAppEvent(shareAppEvent)
        postNavigationDestination(NavigableDestination.Sharing(sharingType = SharingType.GAMING_STREAK, contentId = null, onDoneAppEvent = appEventToBeProcessed, contentInfos = listOf(streak)))
        // The share event itself is tracked after the navigation request has been posted.
        appEventsService.trackAppEvent(shareAppEvent)
    }

    /**
     * Opens the notification settings destination without tracking anything;
     * onNotificationsActivated records the event.
     */
    fun onActivateNotificationButtonClicked() {
        postNavigationDestination(NavigableDestination.ActivateNotificationsSettings)
    }

    /**
     * Tracks a gaming streak notifications-activated event each time it is called.
     */
    fun onNotificationsActivated() {
        val notificationsActivatedEvent = appEventsService.createGamingStreakNotificationsActivatedAppEvent()
        appEventsService.trackAppEvent(notificationsActivatedEvent)
    }
    ///endregion
}
