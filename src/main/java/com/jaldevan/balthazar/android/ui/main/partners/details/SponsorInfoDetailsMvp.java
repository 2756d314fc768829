/*
 * Declares the two sides of the older partner page: the presenter loads a sponsor and reacts to
 * taps on its sections, quiz, events, website and lead buttons, and the view fills in content,
 * shows or hides buttons and opens other screens. Both sides extend BasePartnerContactMvp, so the
 * page also carries the school contact consent dialog and the lead sent messages. Lead, call,
 * brochure, chat and appointment callbacks pass a SponsorId, so one sponsor page can act on
 * several sponsor ids.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details;

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BasePartnerContactMvp;

import java.util.List;

/**
 * Contract of the older (MVP) partner page, SponsorInfoDetailsFragment and its presenter.
 */
public interface SponsorInfoDetailsMvp {

    /**
     * Besides its own screens, a view must also show the consent dialog and the lead sent or
     * already sent messages declared by BasePartnerContactMvp.IView.
     */
    interface IView extends BasePartnerContactMvp.IView {

        /** sponsorContentMediaFiles lines up with sponsorContent; an entry is null for a content without media. */
        void setContent(SponsorWithMedias sponsor, List<ApiSponsorContent> sponsorContent, List<MediaWithFile> sponsorContentMediaFiles);

        void displayEmptyView();

        /**
         * Gets the sponsor's events along with the section, which matches
         * SponsorInfoDetailsContentActivity.start, which takes the events too.
         */
        void openPartnerContentScreen(SponsorWithMedias sponsor, ApiSponsorContent sponsorContent, List<EventWithLogo> sponsorEvents);

        /**
         * Its arguments match SponsorInfoEventListActivity.start, which takes the sponsor and the
         * events already loaded instead of fetching them again.
         */
        void openPartnerEventsScreen(SponsorWithMedias sponsor, List<EventWithLogo> sponsorEvents);

        void openJobContent(SponsorWithMedias sponsor, ApiSponsorContent content);

        void openQuiz(String quizId, String contentId);

        void showButtonQuiz(String quizId, String quizTitle);

        void hideButtonEvents();

        void showButtonEvents();

        void hideButtonBrochure();

        void showButtonBrochure();

        void hideButtonCall();

        void showButtonWebsite(String sponsorUrl, boolean oxfordSponsorInfo, String displayUrlText, boolean openUrlInExternalBrowser);

        void setContactChatUrls(String whatsappUrl);

        void openWhatsAppApp();

        void openProfilingScreen();

        void showToastMessage(boolean sponsorInOtherWishedDomain);

        void showBeCalledOptions(SponsorId sponsorId);

        /**
         * The source type travels with the ids, so the chosen id can be handed back with its type
         * through onLeadButtonClickedForSponsorId.
         */
        void showSponsorIdsMenu(List<SponsorId> sponsorIds, SponsorLeadEngagmentType sourceType);

        /**
         * Its arguments match SponsorInfoContactAppointmentsActivity.getStartingIntent, whose
         * RESULT_OK intent carries a sponsorInUserWishedDomain flag.
         */
        void openAppointmentsPage(SponsorWithMedias sponsor, SponsorId sponsorId);
    }

    /**
     * Bound to this IView, it also takes the consent dialog's confirm, cancel, success and network
     * error callbacks declared by BasePartnerContactMvp.IPresenter.
     */
    interface IPresenter extends BasePartnerContactMvp.IPresenter<IView> {

        void loadSponsor(String sponsorId, SponsorLeadEngagmentType sourceType, SponsorWithMedias sponsor);

        void loadSingleSponsor();

        void onSectionClicked(ApiSponsorContent content, int contentIndex);

        void onButtonQuizClicked(String quizId);

        void onButtonEventsClicked();

        void onWebsiteButtonClicked();

        void onButtonEditProfilingClicked();

        void onLeadButtonClicked(SponsorLeadEngagmentType leadType);

        void onLeadButtonClickedForSponsorId(SponsorLeadEngagmentType leadType, SponsorId sponsorId);

        void onButtonCallClicked(SponsorId sponsorId);

        void onButtonContactBrochureClicked(SponsorId sponsorId);

        void onChatButtonClicked(SponsorLeadEngagmentType sourceType, SponsorId sponsorId);

        void onBeCalledOptionClicked(SponsorId sponsorId);

        void onRequestAppointmentOptionClicked(SponsorId sponsorId);

        /**
         * Its flag has the same meaning as the sponsorInUserWishedDomain extra that the
         * appointments screen returns with RESULT_OK.
         */
        void onLeadAppointmentSent(boolean isSponsorInUserWishedDomain);

        void releaseSubscription();

        void onViewDestroyed();

        void onFragmentBecameVisible();

        void onFragmentBecameNotVisible();
    }
}
