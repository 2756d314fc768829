/*
 * Every load goes through load(), which cancels the earlier job, builds the list off the UI
 * thread, stores it in itemList and then hands it to the view. onItemsVisible reads the shared
 * itemList and appEventSectionId to turn visible positions into sponsor ids, so positions always
 * refer to the last list displayed. loadAllSponsors clears the section id, which switches
 * visibility reporting off for the full list. The set of ids already sent only ever grows, so an
 * id reported for one box is not reported again after a later load on the same presenter.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.orderSponsorWithMediaListDisplayFirstAndShuffle
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Presenter of the older sponsors grid: either every sponsor (display-first ones first, the others
 * shuffled), or the sponsors of one MyFuture box, grouped under a header for each of its child boxes.
 * Sponsors scrolled into view are reported once per session as app events of the box's section.
 */
class SponsorsByDomainGridPresenter(private val analyticsManager: IAnalyticsManager,
                                    private val businessDatasource: IBusinessDatasource,
                                    private val appEventsManager: AppEventsManager)
    : BaseCoroutinePresenter<SponsorsByDomainGridMvp.IView>(), SponsorsByDomainGridMvp.IPresenter, SponsorGridMvp.IPresenter {

    /**
     * Positions from the view index into this list, so it must match what displayList received.
     */
    private var itemList: List<Any> = emptyList()
    private var appEventSectionId: String? = null
    /**
     * At most one load runs at a time; each call to load() cancels and replaces this job.
     */
    private var loadJob: Job? = null
    /**
     * onItemsVisible relies on add returning false for an id already in the set to drop repeats.
     */
    private val sponsorInfosAlreadySentForAppEvents = HashSet<String>()

    override fun loadAllSponsors() {
        // A null section makes onItemsVisible return at once, so the full list never sends
        // displayed events.
        appEventSectionId = null
        load {
            // The ordering helper receives a mutable copy of the datasource list, and its result
            // is wrapped as ArrayList<Any> to fit the view's mixed list.
            ArrayList<Any>(orderSponsorWithMediaListDisplayFirstAndShuffle(businessDatasource.getAllSponsorListWithMedias().toMutableList()))
        }
    }

    override fun loadDataForBox(box: MyFutureBox) {
        // Set before loading, so rows of this box are reported under its section.
        appEventSectionId = box.appEventSectionId
        load {
            val items = ArrayList<Any>()
            // The box's own sponsors first, then each child box as a header followed by its sponsors.
            items.addAll(businessDatasource.toSponsorWithMedias(box.children?.filterIsInstance<Sponsor>()))
            // Example: a box with sponsors A and B, child C1 holding sponsor x and child C2
            // holding none gives [A, B, C1, x]. C2 gets no header because it has no sponsors.
            box.getSafeChildren()?.filterIsInstance<MyFutureBox>()?.forEach { child ->
                val sponsors = businessDatasource.toSponsorWithMedias(child.getSponsorChildrenDescendants())
                if (sponsors.isNotEmpty()) {
                    if (!TextUtils.isEmpty(child.icon)) {
                        // The header's icon media is looked up in the background only when the
                        // child has an icon.
                        child.iconMediaFile = businessDatasource.getMediaWithFile(child.icon)
                    }
                    items.add(child)
                    items.addAll(sponsors)
                }
            }
            items
        }
    }

    /**
     * The progress bar is shown before the previous job is cancelled and the new one starts; the
     * job hides it once its list is ready.
     */
    private fun load(loader: () -> ArrayList<Any>) {
        view?.toggleProgressBar(true)
        loadJob?.cancel()
        // inBackground runs the loader off the UI thread, and the rest resumes in uiScope, so
        // itemList and the view change together.
        loadJob = uiScope?.launch {
            val items = inBackground(loader)
            // The list is stored before displayList so that scroll callbacks caused by the new
            // list find matching items.
            itemList = items
            view?.toggleProgressBar(false)
            view?.displayList(items)
        }
    }

    override fun releaseSubscription() {
        loadJob?.cancel()
        loadJob = null
    }

    override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        val sectionId = appEventSectionId ?: return
        // An out-of-range report is dropped whole, not clamped. For example, with 10 items, a
        // report of 8 to 12 sends nothing, and so does a negative first or a last below the first.
        if (firstVisiblePosition < 0 || lastVisiblePosition < firstVisiblePosition || lastVisiblePosition >= itemList.size) {
            return
        }
        // subList's end is exclusive, hence last + 1, and box headers are filtered out. The filter
        // adds each new id to the sent set as it passes, so with visible ids [a, b] and a sent
        // earlier, only [b] is sent. An id is marked sent before the request runs, so a failed
        // send is not repeated for it.
        val displayedIds = itemList.subList(firstVisiblePosition, lastVisiblePosition + 1)
            .filterIsInstance<SponsorWithMedias>()
            .mapNotNull { it.sponsor()?.id() }
            .filter { sponsorInfosAlreadySentForAppEvents.add(it) }
        // With no new ids, no coroutine is launched.
        if (displayedIds.isNotEmpty()) {
            uiScope?.launch {
                try {
                    // Creating and sending the events both run off the UI thread, and any
                    // exception is only logged.
                    inBackground { appEventsManager.trackAppEvents(appEventsManager.createSponsorInfoDisplayedAppEvents(displayedIds, sectionId)) }
                } catch (e: Exception) {
                    Timber.e("Could not send sponsors displayed events")
                }
            }
        }
    }

    /**
     * The view opens the details screen with the sponsor and its position.
     */
    override fun onPartnerClicked(sponsor: SponsorWithMedias?, position: Int) {
        view?.launchPartnerDetailsScreen(sponsor, position)
    }

    // This grid lists core sponsors only: no sponsor info row is ever bound to it.
    override fun onPartnerClicked(sponsorInfo: SponsorInfoWithMedias?, position: Int) {}
}
