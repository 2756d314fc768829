/*
 * Loads every event with its logo and turns the events into an agenda: a flat list where each day
 * header is followed by that day's events. loadEvents shows progress and builds the list on the IO
 * dispatcher inside uiScope. It then hides progress and hands the list to the view. All view calls
 * go through the nullable view, so a detached view simply misses them.
 */
package com.jaldevan.balthazar.android.ui.main.events.agenda

import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.LocalDate
import timber.log.Timber
import java.util.Date

class EventsAgendaPresenter(private val businessDataSource: IBusinessDatasource)
    : BaseCoroutinePresenter<EventsAgendaMvp.IView>(), EventsAgendaMvp.IPresenter {

    override fun loadEvents() {

        view?.toggleProgress(true)

        uiScope?.launch {

            // The data source read and the grouping run off the main thread; the view is only
            // touched after the result returns to uiScope's context.
            val list = withContext(Dispatchers.IO) {
                buildItems()
            }

            view?.toggleProgress(false)

            view?.displayList(list)

        }

    }

    override fun onEventClicked(event: EventWithLogo) {
        view?.openEventPage(event)
    }

    /**
     * Returns Date headers and EventWithLogo items mixed in one list, each header followed by the
     * events listed under it.
     */
    internal fun buildItems(): MutableList<Any> {

        val list = mutableListOf<Any>()

        // Sorting by start fixes the order of days and of events within a day, because both maps
        // below are insertion-ordered.
        val events = businessDataSource.getAllEventsWithLogo().sortedBy {
            it.event()?.dateStart()
        }

        val mapEvents = mutableMapOf<Date?, MutableList<EventWithLogo>>()
        events.forEach {
            // Events without a start date are grouped under a null key, which the next loop skips,
            // so they never appear in the result.
            val date = it.event()?.dateStart()?.let { start -> CalendarUtils.resetToMidnight(start) }
            val mutableList = mapEvents.getOrPut(date) {
                mutableListOf()
            }
            mutableList.add(it)
        }

        val mutableEvents = mutableMapOf<Date, MutableList<EventWithLogo>>()
        mapEvents.entries.forEach { (currentDate, events) ->
            events.forEach {
                if (currentDate != null) {
                    CollectionsUtils.addValueToMapList(mutableEvents, currentDate, it)
                    try {
                        // Events spanning several days are also listed under each following day up to their end date
                        if (it.event()!!.dateEnd() != null && !CalendarUtils.isSameDay(DateTime(currentDate), DateTime(it.event()!!.dateEnd()))) {
                            val date = LocalDate(currentDate)
                            val otherDate = LocalDate(it.event()!!.dateEnd())
                            var nextDay = date.plusDays(1)
                            // Example: an event running from Jan 1 to Jan 3 adds Jan 2 here and
                            // stops once nextDay reaches Jan 3; the line after the loop then adds
                            // Jan 3.
                            while (otherDate.isAfter(nextDay)) {
                                val nextCurrentDate = CalendarUtils.resetToMidnight(nextDay.toDate())
                                CollectionsUtils.addValueToMapList(mutableEvents, nextCurrentDate, it)
                                nextDay = nextDay.plusDays(1)
                            }
                            CollectionsUtils.addValueToMapList(mutableEvents, otherDate.toDate(), it)
                        }
                    } catch (e: Exception) {
                        Timber.e("Error handling event with different start/end date")
                    }
                }
            }
        }

        mutableEvents.entries.forEach { (currentDate, events) ->
            list.add(currentDate)
            list.addAll(events)
        }

        return list
    }

}
