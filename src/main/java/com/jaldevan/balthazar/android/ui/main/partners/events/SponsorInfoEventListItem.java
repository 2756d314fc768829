package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

/**
 * One row of the sponsor events list: an event with its logo.
 */
class SponsorInfoEventListItem {

    private final EventWithLogo eventWithLogo;

    private SponsorInfoEventListItem(EventWithLogo eventWithLogo) {
        this.eventWithLogo = eventWithLogo;
    }

    static SponsorInfoEventListItem create(EventWithLogo eventWithLogo) {
        return new SponsorInfoEventListItem(eventWithLogo);
    }

    EventWithLogo eventWithLogo() {
        return eventWithLogo;
    }
}
