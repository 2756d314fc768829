package com.jaldevan.balthazar.android.ui.main.events.list

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.service.createEventListViewedEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import java.util.Date
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.LocalDate

class EventsListViewModel(
    private val businessService: IBusinessService,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    private var sponsorInfoDisplayColor: String? = null

    /**
     * Compose state, so composables reading dataState recompose when a new value is assigned.
     */
    private val _dataState: MutableState<DataState<EventsUIState>> = mutableStateOf(DataState.Loading)
    val dataState: DataState<EventsUIState> get() = _dataState.value

    /**
     * Load all events; only events in future are listed, the in past list stays empty
     */
    fun loadAllEvents() {
        appEventsService.trackAppEvent(appEventsService.createEventListViewedEvent(null))
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            // Fetching, filtering and mapping all run inside inBackground; only the final state
            // assignment happens back in viewModelScope.
            val uiItems = inBackground {
                val inFutureEvents = businessService.getAllEventsWithLogo().sortedBy { it.dateStart }
                val inPastEvents = emptyList<Event>()

                val inFutureItems = filterInFutureOrPast(true, inFutureEvents).toAgendaItems()
                val inPastItems = inPastEvents.toAgendaItems()
                Pair(inFutureItems, inPastItems)
            }
            _dataState.value = DataState.Completed(EventsUIState(uiItems.first, uiItems.second))
        }
    }

    /**
     * Load all events for given sponsor info
     * @param sponsorInfoId The sponsor info id
     * @param sponsorInfoDisplayColor The sponsor info display color to display in each row item
     */
    fun loadEventsForSponsorInfo(sponsorInfoId: String, sponsorInfoDisplayColor: String?) {
        appEventsService.trackAppEvent(appEventsService.createEventListViewedEvent(sponsorInfoId))
        // Kept so onEventClicked can pass the same row color on to the detail screen.
        this.sponsorInfoDisplayColor = sponsorInfoDisplayColor
        viewModelScope.launch {
            val uiItems = inBackground {
                var events = businessService.getEventsListForSponsorInfo(sponsorInfoId, false).sortedBy { it.dateStart }
                // When the service returns no events, fall back to the events held in
                // SharedSessionBundle. Each event's logo is the session media whose id matches the
                // event's first media.
                if (events.isEmpty()) {
                    events = SharedSessionBundle.tempSponsorInfoEvents ?: emptyList()
                    if (events.isNotEmpty()) {
                        events.forEach { event ->
                            event.logo = SharedSessionBundle.tempSponsorInfoMedias?.firstOrNull { it?.media?.id == event.mediaList.firstOrNull()?.id }
                        }
                    }
                }
                val inFutureItems = filterInFutureOrPast(true, events).toAgendaItems()
                val inPastItems = emptyList<Event>().toAgendaItems()
                Pair(inFutureItems, inPastItems)
            }
            _dataState.value = DataState.Completed(EventsUIState(uiItems.first, uiItems.second))
        }
    }

    /**
     * Map the given events list into agenda items
     */
    private fun List<Event>.toAgendaItems(): List<AgendaItem> {
        return mutableListOf<AgendaItem>().run {
            // Ids of events the business service reports lead progression for; these rows are
            // marked as seen.
            val eventWithLeadProgressionList = mutableListOf<String>()

            this@toAgendaItems.forEach { event ->
                if (businessService.isLeadProgressionExistsForEvent(event.id, event.campusList.mapNotNull { it.id })) {
                    event.id()?.let { eventWithLeadProgressionList.add(it) }
                }
            }

            // Keeps at most the first two domain names of the event's sponsor info. An event
            // without sponsor info gets an empty list.
            val eventsDomains = this@toAgendaItems.associate { event ->
                event.id() to businessService.getSponsorInfoForEvent(event)?.domains?.mapNotNull { it.name }?.take(2).orEmpty()
            }

            groupEventsByDate(this@toAgendaItems).forEach { entry ->
                add(AgendaItem.HeaderItem(
                    date = entry.key ?: return@forEach,
                    firstEventDate = entry.value.firstOrNull()?.dateStart
                ))
                // isFirstEventForDate is true only for the first event under each date header.
                entry.value.forEachIndexed { index, event ->
                    add(
                        AgendaItem.EventItem(
                            event = event,
                            hasLeads = eventWithLeadProgressionList.contains(event.id),
                            isFirstEventForDate = index == 0,
                            domains = eventsDomains[event.id] ?: emptyList()
                        )
                    )
                }
            }

            this
        }
    }

    /**
     * Filter given events list in future or in past
     * @param inFutureEvents true to filter in future events, false to filter in past events
     * @param events The events list to filter
     */
    private fun filterInFutureOrPast(inFutureEvents: Boolean, events: List<Event>): List<Event> {
        val nowTime = LocalDate()
        nowTime.toDateTimeAtStartOfDay()
        return events.filter { event ->
            val endDate = event.dateEnd ?: event.dateStart
            endDate?.let {
                if (inFutureEvents) {
                    // Comparison is against today's midnight, so an event that ends later today
                    // still counts as future. Events with neither an end nor a start date are
                    // dropped.
                    nowTime.toDate().before(it)
                } else {
                    it.before(nowTime.toDate())
                }
            } ?: false
        }
    }

    /**
     * Group events by their start date or each day they last if they are spread on several days
     * @param events The events list to group
     */
    private fun groupEventsByDate(events: List<Event>): Map<Date?, List<Event>> {

        // First pass keys events by the midnight of their start day, so events on the same day
        // share a group.
        val groupedEventsMap = mutableMapOf<Date?, MutableList<Event>>()

        val map = mutableMapOf<Date?, MutableList<Event>>() // This map will be the returned map
        events
            // First, group events by startDate...
            .forEach { event ->
                groupedEventsMap.getOrPut(event.dateStart?.let { CalendarUtils.resetToMidnight(it) }, { mutableListOf() }).add(event)
            }

        // Secondly, group them by startDate & endDate
        groupedEventsMap
            // | 02 | 03 | 04 | 05 | 06 | 07 |
            // | event A				  |	   |
            // | 	 | event B |		  |    |
            .forEach { groupedEvents ->
                groupedEvents.value
                    .forEach { event ->

                        // add startDate / event
                        event.dateStart?.let { startDate ->
                            CollectionsUtils.addValueToMapList(map, CalendarUtils.resetToMidnight(startDate), event)

                            // add each day from startDate to endDate / event, at most 90 days
                            event.dateEnd?.let { endDate ->
                                if (!CalendarUtils.isSameDay(DateTime(groupedEvents.key), DateTime(endDate))) {
                                    // Multi-day event, e.g. start 02 and end 05: the start date is
                                    // added above, the loop adds 03 and 04, and the end day 05 is
                                    // added after the loop.
                                    val loopStartDate = LocalDate(groupedEvents.key)
                                    val loopEndDate = LocalDate(endDate)

                                    var loopDate = loopStartDate.plusDays(1)
                                    var counter = 90
                                    // The loop adds only days strictly between the start day and
                                    // the end day, and at most 90 of them. The end day is always
                                    // added afterwards.
                                    while (loopEndDate.isAfter(loopDate) && counter > 0) {
                                        counter--
                                        CollectionsUtils.addValueToMapList(map, CalendarUtils.resetToMidnight(loopDate.toDate()), event)
                                        loopDate = loopDate.plusDays(1)
                                    }

                                    // The end day is added even when the 90-day cap stopped the
                                    // loop early.
                                    CollectionsUtils.addValueToMapList(map, loopEndDate.toDate(), event)
                                }
                            }
                        }
                    }
            }

        return map
    }

    /**
     * Build destination to see an event detail
     * @param event The selected event
     */
    fun onEventClicked(event: Event) {
        postNavigationDestination(NavigableDestination.EventDetails(event.id, sponsorInfoDisplayColor))
    }
}
