/*
 * Drives an agenda list in which day headers (Date values) and events (EventWithLogo) share one
 * untyped item list. getItemViewType picks the holder kind from each item's runtime type,
 * onCreateViewHolder builds the matching holder, and each holder then binds itself in update. The
 * month-navigation helpers scan the same list for headers and compare them with
 * CalendarUtils.areInSameMonth, so their results follow the order in which headers appear.
 */
package com.jaldevan.balthazar.android.ui.main.events.agenda

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.squareup.picasso.Picasso
import java.util.Date
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer

/**
 * The presenter is handed to every event holder so row clicks reach it.
 */
class EventsAgendaAdapter(private val presenter: EventsAgendaMvp.IPresenter) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val VIEW_TYPE_EVENT = 0
        const val VIEW_TYPE_DAY = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        return when (viewType) {
            // Any view type other than VIEW_TYPE_DAY gets an event holder.
            VIEW_TYPE_DAY -> EventsAgendaHeaderViewHolder.newInstance(parent.context, parent)
            else -> EventsAgendaItemViewHolder.newInstance(parent.context, parent, presenter)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A Date item is a day header; every other item is treated as an event.
        return when (getItemAt(position)) {
            is Date -> VIEW_TYPE_DAY
            else -> VIEW_TYPE_EVENT
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        // When no item comes back for the position, the holder is left unbound.
        holder.update(position, getItemAt(position) ?: return)
    }

    /**
     * Returns the index of the first header in the same month as month, or -1 when there is none.
     */
    private fun getPositionForMonth(month: Date): Int {
        return items.indexOfFirst {
            it is Date && CalendarUtils.areInSameMonth(month, it)
        }
    }

    /**
     * Walks backward from eventPosition, including it, and returns the nearest header, which is
     * the day the event sits under; null if no header precedes it.
     */
    fun getDateForEvent(eventPosition: Int): Date? {
        for (index in eventPosition downTo 0) {
            if (getItemAt(index) is Date) {
                return getItemAt(index) as Date
            }
        }
        return null
    }

    /**
     * Searches forward from just after the first header of currentMonth and returns the first
     * header in another month, or 0 if none is found. For [Mar 1, event, Mar 5, event, Apr 2] and
     * March, the scan starts at 1 and returns 4.
     */
    fun getNextMonthPosition(currentMonth: Date): Int {
        // If currentMonth has no header, -1 + 1 makes the scan start at 0.
        val minPosition = getPositionForMonth(currentMonth) + 1
        val maxPosition = itemCount
        if (minPosition <= maxPosition) {
            for (index in minPosition..maxPosition) {
                if (getItemAt(index) is Date && !CalendarUtils.areInSameMonth(currentMonth, getItemAt(index) as Date)) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * Scans backward from just before the first header of currentMonth. The first other-month
     * header it meets is that month's last day, so it returns that month's first header instead.
     * For [Feb 3, event, Feb 20, event, Mar 1] and March, the scan starts at 3, meets Feb 20 at 2
     * and returns 0. It also returns 0 when currentMonth has no header, since the range then
     * starts at -2.
     */
    fun getPreviousMonthPosition(currentMonth: Date): Int {
        val maxPosition = getPositionForMonth(currentMonth) - 1
        for (index in maxPosition downTo 0) {
            if (getItemAt(index) is Date && !CalendarUtils.areInSameMonth(currentMonth, getItemAt(index) as Date)) {
                return getPositionForMonth(getItemAt(index) as Date)
            }
        }
        return 0
    }

    /**
     * Binds one event row; a null presenter makes clicks do nothing.
     */
    class EventsAgendaItemViewHolder private constructor(override val containerView: View, val presenter: EventsAgendaMvp.IPresenter?)
        : BaseListViewHolder<Any>(containerView), LayoutContainer {

        companion object {
            fun newInstance(context: Context, parent: ViewGroup, presenter: EventsAgendaMvp.IPresenter?) = EventsAgendaItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_events_list, parent, false), presenter)
        }

        override fun update(position: Int, item: Any) {
            if (item is EventWithLogo) {
                item.event()?.let { event ->
                    //Title and start time
                    containerView.findViewById<TextView>(R.id.item_events_list_event_title_textview)!!.text = event.title() ?: ""
                    // All-day events hide the time view. Timed events show the start time
                    // formatted for the default locale, or empty text when there is no start date.
                    if (!event.entireDays()) {
                        containerView.findViewById<TextView>(R.id.item_events_list_event_time_textview)!!.visibility = View.VISIBLE
                        containerView.findViewById<TextView>(R.id.item_events_list_event_time_textview)!!.text = event.dateStart()?.let { FormatUtils.formatTime(it, Locale.getDefault()) } ?: ""
                    } else {
                        containerView.findViewById<TextView>(R.id.item_events_list_event_time_textview)!!.text = ""
                        containerView.findViewById<TextView>(R.id.item_events_list_event_time_textview)!!.visibility = View.GONE
                    }
                }
                //Logo Imageview
                Picasso.get().cancelRequest(containerView.findViewById<ImageView>(R.id.item_events_list_event_logo_imageview)!!)
                // Cancelling the pending Picasso request and clearing the image first stops a
                // recycled row from keeping the previous event's logo or receiving it from a late
                // load; an event without a logo file stays blank.
                containerView.findViewById<ImageView>(R.id.item_events_list_event_logo_imageview)!!.setImageResource(0)
                item.logo()?.mediaFile?.let { logoFile->
                    Picasso.get().load(logoFile).into(containerView.findViewById<ImageView>(R.id.item_events_list_event_logo_imageview)!!)
                }
                //ClickListener
                containerView.setOnClickListener { presenter?.onEventClicked(item) }

            }
        }

    }

    /**
     * Binds a day header; text is set only when the inflated root view is a TextView.
     */
    class EventsAgendaHeaderViewHolder private constructor(override val containerView: View) : BaseListViewHolder<Any>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, parent: ViewGroup) = EventsAgendaHeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_events_list_header, parent, false))
        }

        override fun update(position: Int, item: Any) {
            if (item is Date) {
                // Weekday and date without the year are formatted for the device locale, then the
                // first character is upper-cased, so a lowercase weekday name starts with a
                // capital.
                val dateString = DateUtils.formatDateTime(containerView.context,
                        item.time, DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_DATE)
                (containerView as? TextView)?.text = "${dateString.substring(0, 1).uppercase()}${dateString.substring(1)}"
            }
        }
    }

}
