/*
 * Shows a sponsor's events by handing the events from the intent to a presenter and drawing the
 * list it returns. The presenter's view is an inner object, not the activity itself. A second
 * object stands in for the agenda presenter, so each agenda row's click reaches this screen's
 * presenter. The adapter's list starts with the sponsor, followed by the events. The presenter is
 * attached in onCreate before loadData and detached in onDestroy before the activity is torn down.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.events.Event
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.main.events.agenda.EventsAgendaAdapter
import com.jaldevan.balthazar.android.ui.main.events.agenda.EventsAgendaMvp
import com.jaldevan.balthazar.android.ui.main.events.details.EventDetailsActivity
import com.jaldevan.jaldevan.R

/**
 * The events of one sponsor, opened from the older partner page (SponsorInfoDetailsFragment) with
 * the events it already loaded. It is the view of SponsorInfoEventsListPresenter: the sponsor's logo
 * (SponsorInfoEventsListSponsorHeaderViewHolder) above one agenda row per event; a row opens the
 * event's page.
 */
class SponsorInfoEventListActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_SPONSOR = "EXTRA_SPONSOR"
        private const val EXTRA_EVENTS = "EXTRA_EVENTS"

        fun start(context: Context, sponsor: SponsorWithMedias, sponsorEvents: ArrayList<EventWithLogo>?) {
            context.startActivity(Intent(context, SponsorInfoEventListActivity::class.java)
                .putExtra(EXTRA_SPONSOR, sponsor)
                .putParcelableArrayListExtra(EXTRA_EVENTS, sponsorEvents))
        }
    }

    /**
     * Lazy, so it is built on first use in onCreate, when the activity can already serve as the
     * Context for the datasources.
     */
    private val presenter: SponsorInfoEventsListMvp.IPresenter by lazy {
        SponsorInfoEventsListPresenter(DatasourceFactory.businessDataSource(this), DatasourceFactory.analyticsManager(this))
    }
    private var sponsor: SponsorWithMedias? = null
    /**
     * Built with the activity. It reads eventClicks only when it creates a row, and eventClicks is
     * initialised by then even though it is declared lower down.
     */
    private val adapter = SponsorEventsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sponsor_info_event_list)
        sponsor = intent.getParcelableExtra(EXTRA_SPONSOR)
        setupToolbar(sponsor?.sponsor()?.title().orEmpty())
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        // view is declared below, but all property initialisers run at construction, before
        // onCreate, so it is already set here.
        presenter.attachView(view)
        // A missing events extra becomes an empty list, and a missing sponsor passes a null id.
        presenter.loadData(sponsor?.sponsor()?.id(), intent.getParcelableArrayListExtra<EventWithLogo>(EXTRA_EVENTS).orEmpty())
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /** The presenter's contract is package-private, so the activity is its view through this object. */
    private val view = object : SponsorInfoEventsListMvp.IView {
        override fun toggleLoading(active: Boolean) {
            findViewById<View>(R.id.progress_bar)!!.visibility = if (active) View.VISIBLE else View.GONE
        }

        override fun setContentList(sponsorWithMedias: SponsorWithMedias?, eventList: List<SponsorInfoEventListItem>?) {
            // The sponsor always goes first, so event i of eventList sits at adapter position i +
            // 1; for example, three events give four rows with the events at positions 1 to 3.
            adapter.setItemList(listOf(sponsorWithMedias) + eventList.orEmpty().map { it.eventWithLogo() })
        }

        // The list also hides the progress bar here.
        override fun displayContentList() {
            findViewById<View>(R.id.progress_bar)!!.visibility = View.GONE
            findViewById<View>(R.id.list_errorview)!!.visibility = View.GONE
            findViewById<View>(R.id.recycler_view)!!.visibility = View.VISIBLE
        }

        override fun displayErrorView() {
            // Both the list and the progress bar are hidden, leaving only the error view with its
            // no content texts.
            findViewById<View>(R.id.progress_bar)!!.visibility = View.GONE
            findViewById<View>(R.id.recycler_view)!!.visibility = View.GONE
            val errorView = findViewById<ErrorView>(R.id.list_errorview)!!
            errorView.visibility = View.VISIBLE
            errorView.setErrorTitle(getString(R.string.common_errorView_noContentError_title))
            errorView.setErrorText(getString(R.string.common_errorView_noContentError_detailText))
        }

        override fun displayEventPage(event: Event?) {
            // The sponsor's display colour is passed along, and a null event or sponsor passes
            // null values on.
            startActivity(EventDetailsActivity.getStartingIntent(this@SponsorInfoEventListActivity, event?.id(), sponsor?.sponsor()?.displayColor()))
        }

        // Spreads the varargs, so each content info reaches the activity's own displayShareDialog
        // as a separate argument and not as one array.
        override fun displayShareDialog(deepLinkType: SharingType, contentId: String?, onDoneAppEvent: AppEvent?, vararg contentInfos: Any?) =
            this@SponsorInfoEventListActivity.displayShareDialog(deepLinkType, contentId, onDoneAppEvent, *contentInfos)
    }

    /** The agenda's event rows report their clicks to this screen's presenter. */
    private val eventClicks = object : EventsAgendaMvp.IPresenter {
        // Only onEventClicked does anything; the other members are empty because this object only
        // carries row clicks.
        override fun loadEvents() {}
        // Unwraps the agenda's EventWithLogo to the Event that the sponsor presenter expects.
        override fun onEventClicked(event: EventWithLogo) = presenter.onEventClicked(event.event())
        override fun attachView(view: EventsAgendaMvp.IView) {}
        override fun detachView() {}
    }

    /** The sponsor first (its logo), then the events as rows of the events agenda. */
    private inner class SponsorEventsAdapter : BaseListAdapter<BaseListViewHolder<Any>, Any>() {
        /**
         * Type 0 is the sponsor header, and any other item, including a null one, becomes an event
         * row.
         */
        override fun getItemViewType(position: Int) = if (getItemAt(position) is SponsorWithMedias) 0 else 1

        /**
         * Header rows get no presenter, and all event rows share eventClicks.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> =
            if (viewType == 0) SponsorInfoEventsListSponsorHeaderViewHolder.newInstance(parent.context, parent)
            else EventsAgendaAdapter.EventsAgendaItemViewHolder.newInstance(parent.context, parent, eventClicks)
    }
}
