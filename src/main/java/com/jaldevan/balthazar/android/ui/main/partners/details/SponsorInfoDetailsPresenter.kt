/*
 * Presents one sponsor's detail screen and drives its contact ("lead") flow. A sponsor arrives
 * directly or through the business datasource callback, and onContentRetrieved then runs, in
 * order: media resolution, content and button setup, and a background task that loads events and
 * lead status. A contact click sends click analytics and checks for an existing progression. If
 * school-contact consent is missing, the lead waits in the pending fields until
 * onSchoolContactAccepted posts it. Posting shows a confirmation dialog, and closing that dialog
 * may show a toast or open WhatsApp. Enter and exit app events share one session id and alternate
 * as the page's visibility changes.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status as SponsorLeadProgressionStatus
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.utils.SponsorUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Serves as the view's presenter and also as the ContentCallback given to fetchSponsorWithMedias,
 * so a fetched sponsor goes through the same onContentRetrieved path as one passed in directly.
 */
class SponsorInfoDetailsPresenter
    (private val businessDataSource: IBusinessDatasource,
     private val contentDatasource: IContentDatasource, /*used for oxford sponsor info*/
     private val loginDatasource: ILoginDatasource,
     private val analyticsManager: IAnalyticsManager,
     private val appEventsManager: AppEventsManager,
     private val counterManager: CounterManager,
     private val localNotificationsService: LocalNotificationsService
) : BasePresenter<SponsorInfoDetailsMvp.IView>(), SponsorInfoDetailsMvp.IPresenter, ContentCallback<SponsorWithMedias> {

    // Current sponsor, replaced on each onContentRetrieved (even with null) and again after
    // missing media details are fetched. Many handlers dereference it with !!, so they assume a
    // sponsor has loaded.
    private var sponsor: SponsorWithMedias? = null
    // Set only when the events query returns a non-empty list; an empty result leaves any earlier
    // list in place. It is passed as-is to the content and events screens.
    private var sponsorEvents: List<EventWithLogo>? = null
    // Becomes true when lead progressions exist for this sponsor (computed on the io thread) or
    // after a lead is posted here. It makes onSponsorEventsRetrieved show the website button.
    private var hasLeads: Boolean = false
    // Cached result of isOxfordSponsorInfo(), refreshed in onContentRetrieved and in the
    // background task, and forwarded to every showButtonWebsite call.
    private var isOxfordSponsorInfo: Boolean = false
    // Handle of the events-and-leads task, kept so releaseSubscription can dispose it.
    private var subscription: Disposable? = null
    // Set whenever a lead confirmation dialog is shown, then consumed on dismiss so the toast
    // appears once.
    private var hasPendingToastToDisplay: Boolean = false
    // Chat type remembered when a WhatsApp or Messenger lead is posted, so the app can be opened
    // after the confirmation dialog closes.
    private var pendingChatOpeningType: SponsorLeadEngagmentType? = null
    /*School contact acceptance RGPD*/
    private var isSchoolContactAccepted: Boolean = false
    /*pending call source type to be sent when contact is accepted*/
    private var pendingConsentContactSourceType: SponsorLeadEngagmentType? = null
    // Paired with pendingConsentContactSourceType. Both are set when a lead waits for consent, and
    // both are cleared either on acceptance with a loaded sponsor or on cancel.
    private var pendingSponsorId: SponsorId? = null
    /*App events*/
    private var appEventSessionId: String? = null
    // Follows onFragmentBecameVisible/NotVisible. Enter events need it true and exit events need
    // it false.
    private var isPageVisible: Boolean = false
    // Last event type actually sent, either ENTER or EXIT. It makes enter and exit alternate, so
    // repeated visibility callbacks send no duplicates.
    private var lastAppEventSent: LastAppEventSessionType? = null

    // When a sponsor is supplied, the fetch is skipped and onContentRetrieved runs at once.
    // Otherwise the datasource calls back onContentRetrieved on this presenter.
    override fun loadSponsor(sponsorId: String?, sourceType: SponsorLeadEngagmentType?, sponsor: SponsorWithMedias?) {
        if (sponsor == null) {
            businessDataSource.fetchSponsorWithMedias(sponsorId, this)
        } else {
            onContentRetrieved(sponsor)
        }
    }

    // Shows the first sponsor of the full list. With an empty list nothing happens and the view
    // stays as it was.
    override fun loadSingleSponsor() {
        val allSponsorsWithMedias = businessDataSource.getAllSponsorListWithMedias()
        if (allSponsorsWithMedias.isNotEmpty()) {
            onContentRetrieved(allSponsorsWithMedias[0])
        }
    }

    // Tracks the click only when a sponsor is loaded, then routes by content type. "jobTest" (case
    // ignored) opens the job screen, and any other type opens the partner content screen with the
    // cached events. content must be non-null.
    override fun onSectionClicked(content: ApiSponsorContent?, contentIndex: Int) {
        //analytics
        if (sponsor?.sponsor() != null) {
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoViewContentClickedAppEvent(sponsor?.sponsor()?.id(), content!!.appEventSectionId))
        }
        if ("jobTest".equals(content!!.type, ignoreCase = true)) {
            view?.openJobContent(sponsor, content)
        } else {
            view?.openPartnerContentScreen(sponsor, content, sponsorEvents)
        }
    }

    // Without a loaded sponsor the click is ignored.
    override fun onButtonQuizClicked(quizId: String?) {
        if (sponsor?.sponsor() != null) {
            view?.openQuiz(quizId, sponsor!!.sponsor()!!.id())
        }
    }

    // The events screen opens even when no sponsor is loaded; only the tracking depends on one.
    override fun onButtonEventsClicked() {
        if (sponsor?.sponsor() != null) {
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoEventsClickedAppEvent(sponsor!!.sponsor()!!.id()))
        }
        view?.openPartnerEventsScreen(sponsor, sponsorEvents)
    }

    // Builds the contents and medias lists for the view, where each non-null content adds one
    // media entry or null. The lookup first asks the datasource, then scans the sponsor's own
    // medias, keeping the last id that matches ignoring case. Null contents stay in contents but
    // add nothing to medias. Example: contents A (media "m1") and B (no media), with m1 found only
    // in the sponsor's list, give medias [m1, null].
    private fun getSponsorContents(sponsorWithMedias: SponsorWithMedias?): Pair<List<ApiSponsorContent>, List<MediaWithFile?>> {
        val medias = ArrayList<MediaWithFile?>()
        var contents: List<ApiSponsorContent> = ArrayList()
        if (sponsorWithMedias != null && sponsor!!.sponsor() != null) {
            val associatedSponsor = sponsorWithMedias.sponsor()!!
            if (associatedSponsor.contents() != null && !associatedSponsor.contents().isNullOrEmpty()) {
                contents = associatedSponsor.contents()!!
                for (content in associatedSponsor.contents()!!) {
                    if (content != null) {
                        // Sets the owning sponsor id on the content object itself before the view
                        // receives it.
                        content.parentSponsorInfo = sponsorWithMedias.sponsor()!!.id()
                        if (!TextUtils.isEmpty(content.media)) {
                            var mediaFound = businessDataSource.getMediaWithFile(content.media)
                            if (mediaFound == null && !sponsorWithMedias.medias().isEmpty()) {
                                for (media in sponsorWithMedias.medias()) {
                                    // A media without an inner media record yields a null id,
                                    // which cannot match the non-empty content.media.
                                    val mediaId = if (media != null && media.media != null) {
                                        media.media!!.id
                                    } else {
                                        null
                                    }
                                    if (mediaId.equals(content.media, ignoreCase = true)) {
                                        mediaFound = media
                                    }
                                }
                            }
                            medias.add(mediaFound)
                        } else {
                            medias.add(null)
                        }
                    }
                }
            }
        }
        return Pair(contents, medias)
    }

    // Central step after loading. A null sponsor is still stored, then the empty view is shown and
    // the method stops. Otherwise it runs these steps in order: start the app-event session once,
    // push contents, set contact buttons, maybe show the website button, and start the
    // events/leads task. It then sends a page view and handles school-contact consent. Last, it
    // shows the quiz button when both quiz id and title exist.
    override fun onContentRetrieved(sponsorWithMedias: SponsorWithMedias?) {
        this.sponsor = sponsorWithMedias
        if (sponsorWithMedias == null || sponsorWithMedias.sponsor() == null) {
            view?.displayEmptyView()
            return
        }

        //Analytics session
        if (appEventSessionId == null) {
            // The session id is created only on the first successful load, so later reloads keep
            // one id for enter and exit events. trackEnterAppEvent sends only if the page is
            // already visible.
            appEventSessionId = UUID.randomUUID().toString()
            trackEnterAppEvent()
        }

        if (sponsorWithMedias.isMissingMediaDetails) {
            // On this path the view gets content only when the media fetch returns and a view is
            // still attached. The sponsor field is then replaced by a SponsorWithMedias rebuilt
            // with the fetched list.
            businessDataSource.fetchMedias(sponsorWithMedias.sponsor(), object : ContentCallback<List<MediaWithFile>> {
                override fun onContentRetrieved(content: List<MediaWithFile>?) {
                    if (view != null) {
                        sponsor = SponsorWithMedias.create(sponsorWithMedias.sponsor(), content)
                        val sponsorContents = getSponsorContents(sponsor)
                        view?.setContent(sponsor, sponsorContents.first, sponsorContents.second)
                    }
                }
            })
        } else {
            val sponsorContents = getSponsorContents(sponsorWithMedias)
            view?.setContent(sponsorWithMedias, sponsorContents.first, sponsorContents.second)
        }

        // Returns nothing; it only toggles the call, chat and brochure buttons on the view.
        isButtonContactAvailable()
        if (sponsorWithMedias.sponsor()!!.forceUrlDisplay()) {
            if (view != null) {
                // Computed here only when forceUrlDisplay is set; otherwise the background task
                // fills it.
                isOxfordSponsorInfo = isOxfordSponsorInfo()
                view?.showButtonWebsite(sponsorWithMedias.sponsor()!!.url(), isOxfordSponsorInfo, sponsorWithMedias.sponsor()!!.displayUrlLabel(), sponsorWithMedias.sponsor()!!.openURLinExternalBrowser())
            }
        }
        loadSponsorEventsAndLeads()
        this.analyticsManager.sendPage(AnalyticsPage.PARTNER_DETAILS, sponsorWithMedias.sponsor()!!.title().toString())

        //School contact RGPD
        this.isSchoolContactAccepted = SponsorUtils.isSchoolContactAccepted(loginDatasource)
        if (!isSchoolContactAccepted) {
            counterManager.profilingRGPDCounterManager().addSponsorViewWithoutSchoolContactAcceptance()
            localNotificationsService.scheduleLocalNotificationSponsorViewedWithoutContactAcceptance()
        }

        //Display quiz button if associated
        if (sponsorWithMedias.sponsor()!!.quizId() != null && sponsorWithMedias.sponsor()!!.quizTitle() != null) {
            view?.showButtonQuiz(sponsorWithMedias.sponsor()!!.quizId(), sponsorWithMedias.sponsor()!!.quizTitle())
        }

    }

    // Runs the leads and events queries on the io scheduler and delivers the result on the main
    // thread, but only when the sponsor has a non-empty sponsorsIdsList. Otherwise it reports an
    // empty list synchronously, which hides the events button and leaves hasLeads unchanged.
    private fun loadSponsorEventsAndLeads() {
        if (sponsor != null && sponsor!!.sponsor() != null && sponsor!!.sponsor()!!.sponsorsIdsList() != null && !sponsor!!.sponsor()!!.sponsorsIdsList().isNullOrEmpty()) {
            //run async task
            Observable.create<List<EventWithLogo>> { emitter ->
                hasLeads = businessDataSource.isSponsorInfoWithLeadProgressions(sponsor?.sponsor())
                isOxfordSponsorInfo = isOxfordSponsorInfo()
                val events = businessDataSource.getEventsListForSponsorInfo(sponsor?.sponsor(), true)
                emitter.onNext(events)
                emitter.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<List<EventWithLogo>> {
                        override fun onSubscribe(d: Disposable) {
                            subscription = d
                        }

                        override fun onNext(events: List<EventWithLogo>) {
                            onSponsorEventsRetrieved(events)
                        }

                        override fun onError(e: Throwable) {
                            releaseSubscription()
                        }

                        override fun onComplete() {
                            releaseSubscription()
                        }
                    })
        } else {
            onSponsorEventsRetrieved(emptyList())
        }
    }

    // Shows the website button when the sponsor forces URL display, has leads, or the flavor
    // cannot generate leads. With forceUrlDisplay this repeats the call already made in
    // onContentRetrieved. The events button is then shown or hidden by whether the list is empty.
    private fun onSponsorEventsRetrieved(events: List<EventWithLogo>) {
        if ((sponsor?.sponsor() != null && sponsor?.sponsor()!!.forceUrlDisplay()) || hasLeads || !FlavorUtils.canGenerateLeads()) {
            view?.showButtonWebsite(sponsor!!.sponsor()!!.url(), isOxfordSponsorInfo, sponsor!!.sponsor()!!.displayUrlLabel(), sponsor!!.sponsor()!!.openURLinExternalBrowser())
        }

        if (events.isEmpty()) {
            view?.hideButtonEvents()
        } else {
            this.sponsorEvents = events
            view?.showButtonEvents()
        }
    }

    // True only when the app configuration holds an id equal, ignoring case, to the current
    // sponsor's id. A missing configuration, id or sponsor gives false.
    private fun isOxfordSponsorInfo(): Boolean {
        val appConfigs = contentDatasource.appConfigurations
        val oxfordSponsorinfoId = appConfigs?.oxfordSponsorinfoId()
        return oxfordSponsorinfoId != null && sponsor?.sponsor() != null && oxfordSponsorinfoId.equals(sponsor!!.sponsor()!!.id(), ignoreCase = true)
    }

    // The call button is only ever hidden here, never shown. The brochure button is shown only for
    // a loaded sponsor with brochure enabled, and hidden otherwise. The WhatsApp URL is passed
    // even when null.
    private fun isButtonContactAvailable() {
        if (sponsor != null && sponsor!!.sponsor() != null && !sponsor!!.sponsor()!!.isCallEnabled()) {
            view?.hideButtonCall()
        }
        /*Chat apps*/
        view?.setContactChatUrls(sponsor?.sponsor()?.whatsappUrl())
        if (sponsor != null && sponsor!!.sponsor() != null && sponsor!!.sponsor()!!.isBrochureEnabled()) {
            view?.showButtonBrochure()
        } else {
            view?.hideButtonBrochure()
        }
    }

    // Does nothing unless a live subscription is held; after disposing, the handle is cleared.
    override fun releaseSubscription() {
        if (subscription != null && !subscription!!.isDisposed) {
            subscription!!.dispose()
            subscription = null
        }
    }

    override fun onButtonContactBrochureClicked(sponsorId: SponsorId?) {
        // Brochure clicks go straight into the consent-checked lead flow.
        postSponsorLead(SponsorLeadEngagmentType.SPONSOR_BROCHURE, sponsorId)
    }

    override fun onSchoolContactAcceptanceFailedWithNetworkError() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAcceptFailedWithNetworkError(analyticsManager)
    }

    // Analytics is sent on every confirm, but acceptance starts only when a lead is waiting.
    override fun onConfirmContactButtonClicked() {
        AnalyticsUtils.trackRGPDPopinSchoolContactAccept(analyticsManager)
        //Accept school contact (market places) and then send the lead
        if (pendingConsentContactSourceType != null) {
            view?.showProgressSchoolContactAcceptance()
            SponsorUtils.acceptSchoolContact(loginDatasource)
        }
    }

    // Marks consent as given, then posts the waiting lead once and clears both pending fields.
    // Without a pending type, id or sponsor, only the flag changes. It calls doPostSponsorLead
    // directly because postSponsorLead already sent the click analytics and checked progression.
    override fun onSchoolContactAccepted() {
        isSchoolContactAccepted = true
        if (pendingConsentContactSourceType != null && pendingSponsorId != null && sponsor?.sponsor() != null) {
            doPostSponsorLead(pendingConsentContactSourceType, sponsor!!.sponsor()!!, pendingSponsorId)
            pendingConsentContactSourceType = null
            pendingSponsorId = null
        }
    }

    override fun onConfirmContactCanceled() {
        pendingConsentContactSourceType = null
        pendingSponsorId = null
        AnalyticsUtils.trackRGPDPopinSchoolContactRefuse(analyticsManager)
    }

    override fun onButtonEditProfilingClicked() {
        AnalyticsUtils.trackEditProfileAfterRGPDConsent(analyticsManager)
        view?.openProfilingScreen()
    }

    override fun onButtonCallClicked(sponsorId: SponsorId?) {
        // Calling takes two steps. This only shows the options; onBeCalledOptionClicked posts a
        // lead, while the appointment option opens a page instead.
        view?.showBeCalledOptions(sponsorId)
    }

    override fun onBeCalledOptionClicked(sponsorId: SponsorId?) {
        postSponsorLead(SponsorLeadEngagmentType.SPONSOR, sponsorId)
    }

    override fun onRequestAppointmentOptionClicked(sponsorId: SponsorId?) {
        // Needs a loaded sponsor, since the tracking line dereferences it with !!.
        view?.openAppointmentsPage(sponsor, sponsorId)
        //analytics
        appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoContactClickedAppEvent(sponsor!!.sponsor()!!.id(), AnalyticsConstants.CONTACT_METHOD.CALL))
    }

    // If a lead already exists for this sponsor id, chat type and sponsor, WhatsApp reopens
    // directly with no new lead and Messenger does nothing. Otherwise the lead flow runs. A null
    // sponsorId skips the lookup and always posts.
    override fun onChatButtonClicked(sourceType: SponsorLeadEngagmentType?, sponsorId: SponsorId?) {
        val sp = sponsor!!.sponsor()!!
        var progression: SponsorLeadProgression? = null
        if (sponsorId != null) {
            progression = businessDataSource.getProgressionForSponsorLead(sponsorId.id, sourceType, sp.id())
        }

        if (progression != null) {
            if (SponsorLeadEngagmentType.WHATSAPP == sourceType) {
                view?.openWhatsAppApp()
            }
        } else {
            postSponsorLead(sourceType, sponsorId)
        }
    }

    override fun onLeadButtonClicked(leadType: SponsorLeadEngagmentType?) {
        // Several sponsor ids make the user pick one. Otherwise the first id in sponsorsIds is
        // used, falling back to sponsorId(). Examples: [a] gives a, [] gives sponsorId(), and [a,
        // b] opens the menu.
        if (sponsor?.sponsor()?.sponsorsIds()?.size ?: 0 > 1) {
            view?.showSponsorIdsMenu(sponsor!!.sponsor()!!.sponsorsIds(), leadType)
        } else {
            var sponsorId =  sponsor?.sponsor()?.sponsorId()
            if (sponsor?.sponsor()?.sponsorsIds() != null && !sponsor?.sponsor()?.sponsorsIds().isNullOrEmpty()) {
                sponsorId = sponsor?.sponsor()?.sponsorsIds()!![0]
            }
            onLeadButtonClickedForSponsorId(leadType, sponsorId)
        }
    }

    // Messenger and WhatsApp go to the chat handler, brochure posts a lead, and SPONSOR only shows
    // call options. Any other type, or null, is ignored.
    override fun onLeadButtonClickedForSponsorId(leadType: SponsorLeadEngagmentType?, sponsorId: SponsorId?) {
        if (SponsorLeadEngagmentType.MESSENGER == leadType) {
            onChatButtonClicked(leadType, sponsorId) //messenger
        } else if (SponsorLeadEngagmentType.WHATSAPP == leadType) {
            onChatButtonClicked(leadType, sponsorId) //whatsapp
        } else if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == leadType) {
            onButtonContactBrochureClicked(sponsorId)
        } else if (SponsorLeadEngagmentType.SPONSOR == leadType) {
            onButtonCallClicked(sponsorId)
        }
    }

    // First sends click analytics and looks up an existing progression. Then it does one of three
    // things: posts the lead when consent is present, parks the lead and asks for consent, or
    // reports the lead as already sent. Returns true only when the lead was posted now. A null
    // sponsorId skips the lookup, so the lead counts as new.
    private fun postSponsorLead(sourceType: SponsorLeadEngagmentType?, sponsorId: SponsorId?): Boolean {
        if (SponsorLeadEngagmentType.MESSENGER == sourceType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.MESSENGER)
        } else if (SponsorLeadEngagmentType.WHATSAPP == sourceType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.WHATSAPP)
        } else if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == sourceType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.BROCHURE)
        } else if (SponsorLeadEngagmentType.SPONSOR == sourceType) {
            sendAnalyticsClickEvent(AnalyticsConstants.CONTACT_METHOD.CALL)
        }

        val sp = sponsor!!.sponsor()!!
        var progression: SponsorLeadProgression? = null
        if (sponsorId != null) {
            progression = businessDataSource.getProgressionForSponsorLead(sponsorId.id, sourceType, sp.id())
        }

        if (progression == null) {
            // Consent is read again each time, so consent given elsewhere is picked up.
            isSchoolContactAccepted = SponsorUtils.isSchoolContactAccepted(loginDatasource)
            if (isSchoolContactAccepted) {
                doPostSponsorLead(sourceType, sp, sponsorId)
                return true
            } else {
                pendingConsentContactSourceType = sourceType
                pendingSponsorId = sponsorId
                //Display dialog asking user to explicitly accept to be contacted
                view?.showMustAcceptSchoolContactDialog(sourceType)
            }
        } else {
            view?.showLeadAlreadySentMessage(sourceType)
        }
        return false
    }

    // Does nothing when sponsorId is null. Otherwise it submits the lead and records a COMPLETED
    // progression, so later clicks see the lead as already sent. It then queues chat opening for
    // WhatsApp or Messenger, shows the confirmation dialog, marks hasLeads, shows the website
    // button, and sends the lead analytics event for the type.
    private fun doPostSponsorLead(engagmentType: SponsorLeadEngagmentType?, sp: Sponsor, sponsorId: SponsorId?) {
        if (sponsorId != null) {
            businessDataSource.submitSponsorLead(sponsorId.id, engagmentType, sp.id())
            businessDataSource.setNewSponsorFormProgression(sponsorId.id, engagmentType, sp.id(), SponsorLeadProgressionStatus.COMPLETED)
            if (SponsorLeadEngagmentType.WHATSAPP == engagmentType || SponsorLeadEngagmentType.MESSENGER == engagmentType) {
                pendingChatOpeningType = engagmentType
            }
            onSendFormCompleted()
            hasLeads = true
            view?.showButtonWebsite(sponsor!!.sponsor()!!.url(), isOxfordSponsorInfo, sponsor?.sponsor()?.displayUrlLabel(), sponsor!!.sponsor()!!.openURLinExternalBrowser())
            /*Analytics*/
            if (SponsorLeadEngagmentType.SPONSOR_BROCHURE == engagmentType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsor?.sponsor()?.title(), AnalyticsConstants.CONTACT_METHOD.BROCHURE)
            } else if (SponsorLeadEngagmentType.MESSENGER == engagmentType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsor?.sponsor()?.title(), AnalyticsConstants.CONTACT_METHOD.MESSENGER)
            } else if (SponsorLeadEngagmentType.WHATSAPP == engagmentType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsor?.sponsor()?.title(), AnalyticsConstants.CONTACT_METHOD.WHATSAPP)
            } else if (SponsorLeadEngagmentType.SPONSOR == engagmentType) {
                AnalyticsUtils.trackSchoolContactLeadEvent(analyticsManager, sponsor?.sponsor()?.title(), AnalyticsConstants.CONTACT_METHOD.CALL)
            }
        }
    }

    private fun onSendFormCompleted() {
        hasPendingToastToDisplay = true
        view?.showLeadSentConfirmationDialog()
    }

    override fun onLeadAppointmentSent(isSponsorInUserWishedDomain: Boolean) {
        // Appointment leads reuse the same confirmation dialog and pending-toast path.
        hasPendingToastToDisplay = true
        view?.showLeadSentConfirmationDialog()
    }

    override fun onWebsiteButtonClicked() {
        // Both page and app-event tracking need a loaded sponsor; without one the click records
        // nothing.
        if (sponsor != null && sponsor!!.sponsor() != null) {
            this.analyticsManager.sendPage(AnalyticsPage.PARTNER_WEBSITE_URL, sponsor!!.sponsor()!!.title().toString())
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoWebsiteClickedAppEvent(sponsor!!.sponsor()!!.id()))
        }
    }

    override fun onShowLeadSentConfirmationDialogDismissed() {
        // Shows the toast at most once per dialog, then opens WhatsApp if a WhatsApp lead queued
        // it. A queued Messenger type is only cleared.
        if (hasPendingToastToDisplay) {
            view?.showToastMessage(false)
        }
        hasPendingToastToDisplay = false
        if (pendingChatOpeningType != null) {
            if (SponsorLeadEngagmentType.WHATSAPP == pendingChatOpeningType) {
                view?.openWhatsAppApp()
            }
            pendingChatOpeningType = null
        }
    }

    private fun sendAnalyticsClickEvent(method: AnalyticsConstants.CONTACT_METHOD) {
        if (sponsor != null && sponsor!!.sponsor() != null) {
            AnalyticsUtils.trackSchoolContactClickEvent(analyticsManager, sponsor!!.sponsor()!!.title(), method)
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoContactClickedAppEvent(sponsor!!.sponsor()!!.id(), method))
        }
    }

    /*App Events*/
    override fun onViewDestroyed() {
        // An exit event is sent only if the last event was an enter and the page is already marked
        // not visible.
        trackExitAppEvent()
    }

    override fun onFragmentBecameVisible() {
        // The flag must be set before tracking, because trackEnterAppEvent requires visibility.
        isPageVisible = true
        trackEnterAppEvent()
    }

    override fun onFragmentBecameNotVisible() {
        // The flag must be cleared before tracking, because trackExitAppEvent requires the page to
        // be not visible.
        isPageVisible = false
        trackExitAppEvent()
    }

    // Sends an enter event only while visible and when the last event was not an enter.
    // lastAppEventSent changes only when an event was built. Exceptions are swallowed so tracking
    // cannot interrupt the screen. Example: visible sends ENTER, visible again sends nothing, not
    // visible sends EXIT, and visible again sends ENTER.
    private fun trackEnterAppEvent() {
        try {
            if (LastAppEventSessionType.ENTER != lastAppEventSent && isPageVisible) {
                val enterAppEvent = appEventsManager.createSponsorInfoViewStartAppEvent(sponsor, appEventSessionId)
                if (enterAppEvent != null) {
                    appEventsManager.trackAppEvent(enterAppEvent)
                    lastAppEventSent = LastAppEventSessionType.ENTER
                }
            }
        } catch (e: Exception) {
        }
    }

    // Mirror of trackEnterAppEvent: an exit is sent only after an enter, while not visible, and
    // with exceptions swallowed.
    private fun trackExitAppEvent() {
        try {
            if (LastAppEventSessionType.ENTER == lastAppEventSent && !isPageVisible) {
                val exitAppEvent = appEventsManager.createSponsorInfoExitAppEvent(sponsor, appEventSessionId)
                if (exitAppEvent != null) {
                    appEventsManager.trackAppEvent(exitAppEvent)
                    lastAppEventSent = LastAppEventSessionType.EXIT
                }
            }
        } catch (e: Exception) { }
    }
}
