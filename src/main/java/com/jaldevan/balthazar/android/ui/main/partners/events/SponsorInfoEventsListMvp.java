/*
 * Contract between the sponsor events list screen and its presenter. The presenter receives a
 * sponsor id and a ready-made list of events, and drives the view through its loading, content,
 * error and event-page states.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface SponsorInfoEventsListMvp {

    interface IView extends Mvp.IView, ISharingView {
        void toggleLoading(boolean active);

        void setContentList(SponsorWithMedias sponsorWithMedias, List<SponsorInfoEventListItem> eventList);

        void displayContentList();

        void displayErrorView();

        void displayEventPage(Event event);
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        /**
         * The events come from the caller. Only the sponsor is looked up, by its id.
         */
        void loadData(String sponsorId, List<EventWithLogo> eventWithLogoList);

        void onEventClicked(Event event);
    }

}
