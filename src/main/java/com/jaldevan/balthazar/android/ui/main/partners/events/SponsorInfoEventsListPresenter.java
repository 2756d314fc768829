/*
 * Loads a sponsor's details and turns a given list of events into list items for the sponsor
 * events screen. loadData shows the spinner and asks the business datasource for the sponsor. In
 * the callback it either hands the sponsor and the items to the view or shows the error view. The
 * fetched sponsor is kept in a field so that onEventsCompleted can pass it to the view together
 * with the items.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource;
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

class SponsorInfoEventsListPresenter extends BasePresenter<SponsorInfoEventsListMvp.IView> implements SponsorInfoEventsListMvp.IPresenter {

    private final IBusinessDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    /**
     * Set by every fetch callback, including to null, and read by onEventsCompleted.
     */
    private SponsorWithMedias sponsorWithMedia;

    SponsorInfoEventsListPresenter(IBusinessDatasource contentDatasource, IAnalyticsManager analyticsManager) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
    }

    /**
     * The event list is supplied by the caller, not fetched. An empty list shows the error view
     * even when the sponsor loaded, and the analytics page is still sent in that case. The items
     * keep the input order, one per event.
     */
    @Override
    public void loadData(String sponsorId, List<EventWithLogo> eventWithLogoList) {
        view.toggleLoading(true);
        contentDatasource.fetchSponsorWithMedias(sponsorId, sponsorWithMedia -> {
            this.sponsorWithMedia = sponsorWithMedia;

            // A null sponsor sends no analytics page; loading is turned off and the error view is shown.
            if (this.sponsorWithMedia != null) {
                if (!eventWithLogoList.isEmpty()) {
                    List<SponsorInfoEventListItem> sponsorInfoEventListItemList = new ArrayList<>(eventWithLogoList.size());
                    for (EventWithLogo eventWithLogo : eventWithLogoList) {
                        sponsorInfoEventListItemList.add(SponsorInfoEventListItem.create(eventWithLogo));
                    }
                    onEventsCompleted(sponsorInfoEventListItemList);
                } else {
                    view.toggleLoading(false);
                    view.displayErrorView();
                }

                analyticsManager.sendPage(AnalyticsPage.PARTNER_EVENTS_LIST, sponsorWithMedia.sponsor().title());
            } else {
                view.toggleLoading(false);
                view.displayErrorView();
            }
        });
    }

    private void onEventsCompleted(List<SponsorInfoEventListItem> sponsorInfoEventListItemList) {
        // Passes false, so loading is turned off before the list is displayed.
        view.toggleLoading(false);
        view.setContentList(sponsorWithMedia, sponsorInfoEventListItemList);
        view.displayContentList();
    }

    /**
     * Does nothing when no view is attached.
     */
    @Override
    public void onEventClicked(Event event) {
        if (this.view != null) {
            this.view.displayEventPage(event);
        }
    }

}
