/*
 * Turns a sponsor content section into a setContent call on the view, taking the display colour
 * from the sponsor. It also keeps the sponsor for video reporting. Each video id is reported to
 * app events only once for the life of the presenter, which prevents duplicate events when a video
 * restarts or the fragment resumes.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class SponsorInfoDetailsContentPresenter(contentDatasource: IContentDatasource?, private val analyticsManager: IAnalyticsManager, loginDatasource: ILoginDatasource?, private val appEventsManager: AppEventsService) : BasePresenter<SponsorInfoDetailsContentMvp.IView>(), SponsorInfoDetailsContentMvp.IPresenter {
    private var sponsor: SponsorWithMedias? = null
    /**
     * Holds the ids already reported. A HashSet also accepts null, so videos without an id are
     * reported only once in total.
     */
    private val videoStartedList: MutableSet<String?>?

    init {
        videoStartedList = HashSet()
    }

    override fun loadData(sponsor: SponsorWithMedias?, apiSponsorContent: ApiSponsorContent?, sponsorEvents: List<EventWithLogo>?) {
        if (view != null) {
            // The colour is null when the sponsor or its inner sponsor is missing, and the
            // fragment then uses the main colour. With no attached view nothing is rendered, but
            // the sponsor is still stored.
            view!!.setContent(apiSponsorContent!!.content, apiSponsorContent.isContentFormatted, if (sponsor == null || sponsor.sponsor() == null) null else sponsor.sponsor()!!.displayColor())
        }
        this.sponsor = sponsor
    }

    override fun onVideoStarted(videoUrl: String?, videoId: String?) {
        // For example, ids "a", "a", "b" produce two events, because the second "a" is already in
        // the set.
        if (videoStartedList != null && !videoStartedList.contains(videoId)) {
            videoStartedList.add(videoId)
            // The event carries the sponsor id, or null when there is no sponsor, together with
            // the URL and the id; the last argument is always null.
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoVideoStarted(if (sponsor == null || sponsor!!.sponsor() == null) null else sponsor!!.sponsor()!!.id(), videoUrl, videoId, null))
        }
    }
}
