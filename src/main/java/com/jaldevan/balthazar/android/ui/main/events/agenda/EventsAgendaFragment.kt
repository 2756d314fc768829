/*
 * Shows a scrolling agenda in which Date entries mark months and EventWithLogo entries are events,
 * under a header naming the current month with previous and next arrows. The presenter loads the
 * data and passes the mixed list to displayList, which hands it to the adapter, records the first
 * and last month entries and scrolls to the first month that is today or later. Each scroll works
 * out the month of the top fully visible item and redraws the header when that month changes. The
 * arrows ask the adapter for a neighbouring month's position, starting from currentMonth.
 * onViewCreated sets up the list before calling loadEvents, because displayList and the scroll
 * handler both rely on the adapter.
 */
package com.jaldevan.balthazar.android.ui.main.events.agenda

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.events.details.EventDetailsActivity
import com.jaldevan.balthazar.android.core.utils.format.CalendarUtils
import java.util.Date

class EventsAgendaFragment : AbstractMainFragment<EventsAgendaMvp.IPresenter>(), EventsAgendaMvp.IView {
    companion object {
        fun newInstance(): EventsAgendaFragment {
            return EventsAgendaFragment()
        }
    }

    private var adapter: EventsAgendaAdapter? = null
    /**
     * Month shown in the header. It stays null until the first scroll reports a dated item, and
     * until then the arrow clicks do nothing.
     */
    private var currentMonth: Date? = null
    /**
     * Set from the latest list's first and last Date entries. When currentMonth falls in the same
     * month as one of them, the matching arrow is hidden. A list with no Date entries leaves both
     * null and both arrows visible.
     */
    private var firstMonth: Date? = null
    private var lastMonth: Date? = null

    override fun createPresenter(): EventsAgendaMvp.IPresenter {
        val businessDataSource = DatasourceFactory.businessDataSource(requireContext())
        return EventsAgendaPresenter(businessDataSource)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agenda, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init recyclerview
        initRecyclerView()

        // Init header
        requireView().findViewById<ImageView>(R.id.btn_next)!!.setOnClickListener { onNextMonthClicked() }
        requireView().findViewById<ImageView>(R.id.btn_previous)!!.setOnClickListener { onPreviousMonthClicked() }

        // Load events
        presenter?.loadEvents()
    }

    private fun onPreviousMonthClicked() {
        val currentMonth = currentMonth ?: return

        // With no adapter the position falls back to 0, the top of the list. A negative position
        // from the adapter skips the scroll. An offset of 0 lines the target entry up with the top
        // edge of the list.
        val position = adapter?.getPreviousMonthPosition(currentMonth) ?: 0
        if (position >= 0) {
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun onNextMonthClicked() {
        val currentMonth = currentMonth ?: return

        // Mirrors onPreviousMonthClicked, but asks the adapter for the following month.
        val position = adapter?.getNextMonthPosition(currentMonth) ?: 0
        if (position >= 0) {
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun initRecyclerView() {
        adapter = EventsAgendaAdapter(presenter)
        val layoutManager = LinearLayoutManager(context)

        // Setup recycler view
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.addItemDecoration(ListPaddingDecoration(requireContext(), 8))
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter

        // Handle scroll
        requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Uses the LinearLayoutManager captured above, so the header follows whatever item
                // is currently at the top.
                onListScrolled(layoutManager)
            }
        })
    }

    private fun onListScrolled(layoutManager: LinearLayoutManager?) {
        if (layoutManager != null) {
            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
            // A month entry supplies its own date, and an event asks the adapter for its date. Any
            // other item leaves the header as it is. For example, if the top item is a March event
            // while currentMonth is in February, currentMonth becomes that March date.
            var date = when (val item = adapter?.getItemAt(position)) {
                is Date -> item
                is EventWithLogo -> adapter?.getDateForEvent(position)
                else -> null
            }

            if (date != null) {
                val currentMonth = currentMonth
                // The header is redrawn only when the month changes, so scrolling within one month
                // does no view work.
                if (currentMonth == null || !CalendarUtils.areInSameMonth(date, currentMonth)) {
                    this.currentMonth = date
                    refreshCurrentMonthHeader()
                }
            }
        }
    }

    private fun refreshCurrentMonthHeader() {
        val currentCalendar = currentMonth ?: return
        // The flags format the month and year without the day of the month.
        val currentDateStr = DateUtils.formatDateTime(requireContext(),
            currentCalendar.getTime(),
            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_MONTH_DAY)
        requireView().findViewById<TextView>(R.id.txt_month)!!.text = currentDateStr

        val minCal = firstMonth
        val btnPrevious = requireView().findViewById<ImageView>(R.id.btn_previous)!!
        // INVISIBLE, unlike GONE, keeps the arrow's space, so the header layout does not shift.
        if (minCal != null && CalendarUtils.areInSameMonth(currentCalendar, minCal)) {
            btnPrevious.visibility = View.INVISIBLE
        } else {
            btnPrevious.visibility = View.VISIBLE
        }

        val maxCal = lastMonth
        val btnNext = requireView().findViewById<ImageView>(R.id.btn_next)!!
        if (maxCal != null && CalendarUtils.areInSameMonth(currentCalendar, maxCal)) {
            btnNext.visibility = View.INVISIBLE
        } else {
            btnNext.visibility = View.VISIBLE
        }
    }

    override fun displayList(items: List<Any>) {
        adapter?.setItemList(items)
        // Redraws the whole list, since the new items replace the old ones.
        adapter?.notifyDataSetChanged()

        // Recompute month
        firstMonth = items.firstOrNull { it is Date } as? Date
        lastMonth = items.lastOrNull { it is Date } as? Date

        // Try to scroll to current month
        val today = Date()
        // after() compares exact instants, so isToday also catches an entry dated earlier today.
        val currentMonthPosition = items.indexOfFirst { it is Date && (it.after(today) || CalendarUtils.isToday(it)) }
        if (currentMonthPosition >= 0) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.scrollToPosition(currentMonthPosition)
        } else {
            // Reached when no month entry is today or later. It scrolls smoothly toward the end
            // after 500 ms, using the item count as the target. With no adapter, lastPosition is
            // -1 and nothing is scheduled.
            val lastPosition = adapter?.itemCount ?: -1
            if (lastPosition >= 0) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view)!!.postDelayed({
                    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(lastPosition)
                }, 500)
            }
        }
    }

    override fun openEventPage(event: EventWithLogo) {
        // The id is read through a safe call, so it can be null when the event has no inner event.
        startActivity(EventDetailsActivity.getStartingIntent(context, event.event()?.id()))
    }

    override fun toggleProgress(isLoading: Boolean) {
        // GONE removes the loader from the layout instead of only hiding it.
        requireView().findViewById<LoaderView>(R.id.progress_bar)!!.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
