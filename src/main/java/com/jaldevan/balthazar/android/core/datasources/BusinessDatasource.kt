/*
 * Gathers sponsors, events, media and the My Future box tree from the local static content store,
 * and records sponsor lead progressions and lead forms through the dynamic content manager.
 * Synchronous getters read only local data. The fetch methods first try the local store, then fall
 * back to the network manager, and report through a ContentCallback. Sponsors and events are
 * linked whenever their sponsor id lists share at least one id. Lead submissions queue a
 * FormToSynchronize and then immediately ask FormUtils to push the queued forms with the same
 * managers.
 */
package com.jaldevan.balthazar.android.core.datasources

import androidx.collection.ArrayMap
import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.progressions.network.entities.ApiSponsorFormAppointment
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.content.model.MediaType
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentLeadProgressionV1 as SponsorAppointmentLeadProgression
import com.jaldevan.balthazar.android.business.model.progressions.SponsorLeadProgression
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadProgressionV1Status as SponsorLeadProgressionStatus
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.events.Event
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.forms.model.FormToSynchronize
import com.jaldevan.balthazar.android.forms.model.FormType
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.user.service.ProfilingFormUtils as FormUtils
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.io.IOException
import org.joda.time.LocalDate

/**
 * Holds the three managers for the process lifetime and adds no state of its own, so every answer
 * comes from the managers as they are at call time.
 */
class BusinessDatasource private constructor(
        private val contentManager: IStaticContentManager,
        private val networkManager: NetworkManager,
        private val sponsorProgressionsManager: IDynamicContentManager
) : IBusinessDatasource {

    companion object {
        /**
         * One shared instance; the arguments of the first getInstance call win, and later calls
         * return that instance and ignore their arguments.
         */
        private var sInstance: BusinessDatasource? = null
        fun getInstance(
                contentManager: IStaticContentManager,
                networkManager: NetworkManager,
                sponsorProgressionsManager: IDynamicContentManager
        ): IBusinessDatasource {
            if (sInstance == null) {
                sInstance = BusinessDatasource(contentManager, networkManager, sponsorProgressionsManager)
            }
            return sInstance!!
        }
    }

    override fun getSchoolBasketRootBox(): MyFutureBox? {
        return contentManager.readSchoolBasketRootBox()
    }

    /**
     * Only direct children that are MyFutureBox are kept, and they come back in a new random order
     * on each call unless the root sets doNotShuffleChildren.
     */
    override fun getMyFutureTree(): List<MyFutureBox> {
        val rootBox = contentManager.readMyFuture()
        val rootChildren = rootBox?.children?.filterIsInstance<MyFutureBox>() ?: listOf()
        return if (rootBox?.doNotShuffleChildren == true) rootChildren else rootChildren.shuffled()
    }

    override fun getMyFutureWishedDomainsBoxes(): List<MyFutureBox> {
        val rootBox = contentManager.readMyFuture()
        // Searches all descendant boxes, not just the direct children, and a missing root gives an
        // empty list.
        return rootBox?.getBoxesChildrenDescendants()?.filter { it.matchMyWishedDomainsRootBox } ?: listOf()
    }

    override fun hasSponsorInfos(): Boolean {
        // A null map and an empty map both report false.
        return contentManager.sponsorsMap?.isNotEmpty() == true
    }

    override fun getSponsorInfo(sponsorInfoId: String?): Sponsor? {
        return contentManager.getSponsor(sponsorInfoId)
    }

    override fun getSponsorInfoWithMedias(sponsorInfoId: String?): SponsorWithMedias? {
        // Uses only locally stored data; a sponsor that is not cached gives null, and any of its
        // media that are not stored locally are left out.
        val sponsorInfo = getSponsorInfo(sponsorInfoId) ?: return null
        val medias = getMediasWithFiles(sponsorInfo)
        return SponsorWithMedias.create(sponsorInfo, medias)
    }

    override fun getSponsorInfoForEvent(event: Event?): Sponsor? {
        if (event == null) {
            return null
        }
        val eventSponsorsIds = event.sponsorsIdsList()
        if (eventSponsorsIds.isNullOrEmpty()) {
            return null
        }
        // If several sponsors share an id with the event, whichever comes first in the map's value
        // order is returned.
        return contentManager.sponsorsMap.values.firstOrNull { sponsor ->
            eventSponsorsIds.intersect(sponsor.sponsorsIdsList()).isNotEmpty()
        }
    }

    /**
     * The callback is called exactly once on every path: cached result, network sponsor with its
     * media, null for a missing sponsor, or null on a network error, so callers cannot tell
     * not-found from failure.
     */
    override fun fetchSponsorWithMedias(sponsorInfoId: String?, callback: ContentCallback<SponsorWithMedias>) {
        val cachedSponsorInfo = getSponsorInfoWithMedias(sponsorInfoId)
        if (cachedSponsorInfo != null) {
            callback.onContentRetrieved(cachedSponsorInfo)
        } else {
            networkManager.getSponsor(object : NetworkCallback<Sponsor?> {
                override fun onSuccess(response: Sponsor?) {
                    if (response != null) {
                        // The media of a remote sponsor go through fetchMedias, so media absent
                        // from the local store are fetched one by one.
                        fetchMedias(response, object : ContentCallback<List<MediaWithFile>> {
                            override fun onContentRetrieved(medias: List<MediaWithFile>?) {
                                callback.onContentRetrieved(SponsorWithMedias.create(response, medias))
                            }
                        })
                    } else {
                        callback.onContentRetrieved(null)
                    }
                }

                override fun onError(error: Error) {
                    callback.onContentRetrieved(null)
                }
            }, sponsorInfoId)
        }
    }

    override fun getAllSponsorListWithMedias(): List<SponsorWithMedias> {
        // Media are resolved one id at a time against the local store; sponsors keep only the
        // media that were found.
        return contentManager.sponsorsMap?.values?.mapNotNull {
            SponsorWithMedias.create(it, getMediasWithFiles(it))
        }?.toList() ?: listOf()
    }

    override fun toSponsorWithMedias(sponsors: List<Sponsor>?): List<SponsorWithMedias> {
        val nonNullSponsors = sponsors?.filterNotNull() ?: listOf()
        // Loads the media of all given sponsors with one getMediums call, so the per-sponsor
        // lookup below needs no further store reads.
        val medias = contentManager.getMediums(nonNullSponsors.flatMap { it.mediaList()?.mapNotNull { media -> media.id } ?: listOf() }, null)
        // Media with a null id still go into the map under a null key, which no sponsor media id
        // lookup for a real id will hit.
        val mediasMap = medias.filterNotNull().associateBy { it.id }
        return nonNullSponsors.mapNotNull {
            SponsorWithMedias.create(it, getMediasWithFiles(it, mediasMap))
        }.toList()
    }

    override fun getEvent(eventId: String?): Event? {
        return contentManager.getEvent(eventId)
    }

    override fun getAllEventsWithLogo(): List<EventWithLogo> {
        val events = contentManager.eventsMap?.values?.filterNotNull()
        // The logo of an event is its first media entry, and events without media add no id to the
        // batch.
        val logosIds = events?.mapNotNull { it.mediaList()?.firstOrNull()?.id } ?: listOf()
        val logos = contentManager.getMediums(logosIds, null)
        // A media with a null id is keyed as an empty string.
        val logosMap = logos?.associate { (it.id ?: "") to it } ?: mapOf()
        return events?.mapNotNull { event ->
            val eventMedia = event.mediaList()?.firstOrNull()?.id
            val medium = if (eventMedia != null) {
                logosMap[eventMedia]
            } else {
                null
            }
            // Three cases: a loaded logo gets its file from the store; an event that names a logo
            // not found locally gets a MediaWithFile with neither media nor file; an event with no
            // media gets no logo at all.
            if (medium != null) {
                EventWithLogo.create(event, contentManager.getMediumWithFile(medium))
            } else if (eventMedia != null) {
                EventWithLogo.create(event, MediaWithFile(medium, null))
            } else {
                EventWithLogo.create(event, null)
            }
        } ?: listOf()
    }

    override fun hasEvents(): Boolean {
        return contentManager.eventsMap?.isNotEmpty() == true
    }

    /**
     * An event counts as future when its end, or its start if it has no end, is after midnight at
     * the start of today. For example, an event ending today at 18:00 is kept, while one ending
     * yesterday at 23:00 is dropped.
     */
    override fun getFutureEventList(): List<Event> {
        val eventsSet = contentManager.eventsMap.values.filterNotNull()
        val today = LocalDate()
        today.toDateTimeAtStartOfDay()
        return eventsSet.filter { event ->
            val endDate = event.dateEnd() ?: event.dateStart()
            endDate != null && today.toDate().before(endDate)
        }
    }

    override fun getEventsListForSponsorInfo(sponsorInfo: Sponsor?, onlyInFuture: Boolean): List<EventWithLogo> {
        // An empty id list returns at once. A null sponsor or a null id list passes this check,
        // but then no event can match below, so the result is still empty.
        if (sponsorInfo?.sponsorsIdsList()?.isEmpty() == true) {
            return listOf()
        }
        val events: MutableList<EventWithLogo> = mutableListOf()
        val today = LocalDate()
        today.toDateTimeAtStartOfDay()
        contentManager.eventsMap.values.forEach { event ->
            if (event != null) {
                val eventEndsAt = event.dateEnd() ?: event.dateStart()
                // The event must have sponsor ids, share at least one with the sponsor and, when
                // onlyInFuture is set, use the same end-or-start rule as getFutureEventList.
                if (event.sponsorsIds() != null && sponsorInfo != null
                        && sponsorInfo.sponsorsIdsList()
                                ?.intersect(event.sponsorsIdsList())?.isNotEmpty() == true
                        && (!onlyInFuture || (eventEndsAt != null && today.toDate().before(eventEndsAt)))
                ) {
                    events.add(EventWithLogo.create(event, getLogoMedia(event)))
                }
            }
        }
        // Orders by start date, with events that have no start date placed last.
        events.sortWith(compareBy(nullsLast()) { it.event().dateStart() })
        return events
    }

    override fun fetchEventWithLogo(eventId: String?, callback: ContentCallback<EventWithLogo>) {
        // An empty or null id ends at once with a null result and never reaches the store or the
        // network.
        if (TextUtils.isEmpty(eventId)) {
            callback.onContentRetrieved(null)
            return
        }
        val cachedEvent = contentManager.getEvent(eventId)
        if (cachedEvent != null) {
            // The cached path reads only the logo from the local store; the network path below
            // fetches every media of the event and keeps the first as the logo.
            callback.onContentRetrieved(EventWithLogo.create(cachedEvent, getLogoMedia(cachedEvent)))
        } else {
            networkManager.getEvent(object : NetworkCallback<Event?> {
                override fun onSuccess(response: Event?) {
                    if (response != null) {
                        fetchMedias(response, object : ContentCallback<List<MediaWithFile>> {
                            override fun onContentRetrieved(medias: List<MediaWithFile>?) {
                                callback.onContentRetrieved(EventWithLogo.create(response, medias?.firstOrNull()))
                            }
                        })
                    } else {
                        callback.onContentRetrieved(null)
                    }
                }

                override fun onError(error: Error) {
                    callback.onContentRetrieved(null)
                }
            }, eventId)
        }
    }

    override fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile> {
        // Media ids not found in the local store are dropped, so the list can be shorter than the
        // content's media list.
        return contentWithMedia?.mediaList()?.mapNotNull {
            getMediaWithFile(it.id)
        }?.toList() ?: listOf()
    }

    /**
     * Unlike the public overload, this one reads no media records and looks them up only in the
     * preloaded map, fetching just each file; ids missing from the map are skipped.
     */
    private fun getMediasWithFiles(contentWithMedia: ContentWithMedia?, mediasAlreadyLoaded: Map<String?, Media>): List<MediaWithFile> {
        return contentWithMedia?.mediaList()?.mapNotNull {
            if (mediasAlreadyLoaded[it.id] != null) {
                MediaWithFile(mediasAlreadyLoaded[it.id]!!, contentManager.getMediumFile(mediasAlreadyLoaded[it.id]!!))
            } else {
                null
            }
        }?.toList() ?: listOf()
    }

    private fun getLogoMedia(contentWithMedia: ContentWithMedia?): MediaWithFile? {
        // Returns null when there is no media list, when it is empty, or when the first media is
        // not stored locally.
        return contentWithMedia?.mediaList()?.firstOrNull()?.run {
            getMediaWithFile(this.id)
        }
    }

    /**
     * Returns null when the media record is unknown; when the record exists, the file may still be
     * null if the store returns none.
     */
    override fun getMediaWithFile(mediaId: String?): MediaWithFile? {
        val linkedMedia = contentManager.getMedium(mediaId)
        return if (linkedMedia != null) {
            val mediaFile = contentManager.getMediumFile(linkedMedia)
            MediaWithFile(linkedMedia, mediaFile)
        } else {
            null
        }
    }

    /**
     * Resolves each media locally when possible and from the network otherwise. The results are
     * written into slots by index so that the original order is kept, whatever order the network
     * answers arrive in.
     */
    override fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile>>) {
        val ids = contentWithMedia?.mediaList()
        // An empty or missing list calls back right away with an empty list, because otherwise the
        // countdown below would never reach zero and the callback would never fire.
        if (ids.isNullOrEmpty()) {
            callback.onContentRetrieved(listOf())
            return
        }
        // Counts the entries still unresolved. Each branch decrements it once and the one that
        // brings it to zero delivers the result. For example, with three ids of which two are
        // cached, the count goes 3, 2, 1 during the loop and the network answer takes it to 0. If
        // every id is cached, the callback fires synchronously inside the loop.
        var mediaStillInProgress = ids.size
        val mediasInProgress: MutableList<MediaWithFile?> = MutableList(ids.size) { null }
        ids.forEachIndexed { index, mediaId ->
            val linkedMedia = contentManager.getMedium(mediaId.id)
            if (linkedMedia != null) {
                val mediaFile = contentManager.getMediumFile(linkedMedia)
                mediasInProgress[index] = MediaWithFile(linkedMedia, mediaFile)
                mediaStillInProgress--
                if (mediaStillInProgress == 0) {
                    callback.onContentRetrieved(mediasInProgress.filterNotNull())
                }
            } else {
                networkManager.getMedia(mediaId.id.orEmpty(), object : NetworkCallback<com.jaldevan.balthazar.android.content.model.Media?> {
                    override fun onSuccess(response: com.jaldevan.balthazar.android.content.model.Media?) {
                        // Converts the network media model into the local Media type and leaves
                        // the file null, since nothing has been downloaded yet. A null response
                        // still fills the slot, with a null media.
                        mediasInProgress[index] = MediaWithFile(response?.run { Media(id, url, urlCompressed, urlCompressedFallback, thumbnailUrl, mimeType, typeName, forceSync, onDemand, doNotForceColorization) }, null)
                        mediaStillInProgress--
                        if (mediaStillInProgress == 0) {
                            callback.onContentRetrieved(mediasInProgress.filterNotNull())
                        }
                    }

                    override fun onError(error: Error) {
                        // On failure the slot holds an image-typed placeholder carrying only the
                        // id, so the entry stays in the list instead of being dropped.
                        mediasInProgress[index] =
                                MediaWithFile(Media(mediaId.id, typeName = MediaType.IMAGE), null)
                        mediaStillInProgress--
                        if (mediaStillInProgress == 0) {
                            callback.onContentRetrieved(mediasInProgress.filterNotNull())
                        }
                    }
                })
            }
        }
    }

    override fun isSponsorInfoWithLeadProgressions(sponsor: Sponsor?): Boolean {
        if (sponsor == null) {
            return false
        }
        val progressions = sponsorProgressionsManager.getAllProgressionsForContentModel(ContentChildType.SPONSORID.apiValue())
        if (progressions.isNullOrEmpty()) {
            return false
        }
        // True when any stored sponsor-typed progression points at one of this sponsor's ids; null
        // progression lists are skipped.
        return progressions.values.filterNotNull().flatten().firstOrNull {
            it.content?.id != null && sponsor.sponsorsIdsList().contains(it.content?.id)
        } != null
    }

    override fun getProgressionForSponsorLead(sponsorId: String?, sourceType: SponsorLeadEngagmentType?, sponsorInfoId: String?): SponsorLeadProgression? {
        return if (!TextUtils.isEmpty(sponsorId)) {
            // Returns null when the stored progression is not a SponsorLeadProgression, as well as
            // when none exists.
            sponsorProgressionsManager.getProgressionForContent(ContentChild("$sponsorId", ContentChildType.SPONSORID), ContentChild(sponsorInfoId, sourceType?.contentChildType())) as? SponsorLeadProgression?
        } else {
            null
        }
    }

    override fun setNewSponsorFormProgression(sponsorId: String?, sourceType: SponsorLeadEngagmentType?, sponsorInfoId: String?, newStatus: SponsorLeadProgressionStatus?) {
        sponsorProgressionsManager.setNewSponsorLeadProgression(
                ContentChild(sponsorId, ContentChildType.SPONSORID),
                ContentChild(sponsorInfoId, sourceType?.contentChildType()),
                newStatus
        )
    }

    override fun submitSponsorLead(sponsorId: String?, engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?) {
        // All three values are required; if any is missing, nothing is queued and no sync is
        // attempted.
        if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sponsorInfoId) || engagmentType == null) {
            return
        }
        val values = toLeadSponsorFormValues(engagmentType, sponsorInfoId!!, sponsorId!!)
        // The form id joins sponsor id, sponsor info id and the engagement api value with
        // underscores, for example s1_i2_ followed by the api value, so one form is identified per
        // sponsor, source and engagement type.
        val formId = "${sponsorId}_${sponsorInfoId}_${engagmentType.apiValue()}"
        sponsorProgressionsManager.addFormToSynchronize(FormToSynchronize(formId, FormType.LEAD_SPONSOR, values))

        // Try to synchronize forms
        FormUtils.tryToSynchronizeForms(sponsorProgressionsManager, networkManager, null)
    }

    /**
     * The map is keyed by sponsor info id, with the sponsor id as value. One form is queued per
     * entry, and a single sync attempt follows once all of them are queued.
     */
    override fun submitMultiSponsorLead(sponsorIdBySponsorInfo: Map<String, String>, engagmentType: SponsorLeadEngagmentType?) {
        if (engagmentType == null) {
            return
        }
        sponsorIdBySponsorInfo.forEach { (sponsorInfoId, sponsorId) ->
            val values = toLeadSponsorFormValues(engagmentType, sponsorInfoId, sponsorId)
            val formId = "${sponsorId}_${sponsorInfoId}_${engagmentType.apiValue()}"
            sponsorProgressionsManager.addFormToSynchronize(FormToSynchronize(formId, FormType.LEAD_SPONSOR, values))
        }

        // Try to synchronize forms
        FormUtils.tryToSynchronizeForms(sponsorProgressionsManager, networkManager, null)
    }

    override fun submitSponsorLeadAppointment(sponsorId: String?, engagementType: SponsorLeadEngagmentType?, sponsorInfoId: String?, appointmentDateList: List<SponsorAppointmentDate>?) {
        if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sponsorInfoId) || engagementType == null || appointmentDateList == null) {
            return
        }
        try {
            val values: MutableMap<String, Any?> = HashMap()
            values["sponsor"] = sponsorId
            val source: MutableMap<String, Any?> = ArrayMap(2)
            source["type"] = engagementType.apiValue()
            source["id"] = sponsorInfoId
            // The appointment dates are turned into a JSON string and parsed back into the API
            // appointment entity, so the queued payload holds those entities rather than
            // SponsorAppointmentDate objects.
            source["appointments"] = LoganSquare.parseList(SponsorAppointmentDate.getAppointmentsAsJSONString(appointmentDateList), ApiSponsorFormAppointment::class.java)
            values["source"] = source

            // Uses the same id scheme as plain lead forms, but the form type is
            // LEAD_SPONSOR_APPOINTMENTS.
            val formId = "${sponsorId}_${sponsorInfoId}_${engagementType.apiValue()}"
            sponsorProgressionsManager.addFormToSynchronize(FormToSynchronize(formId, FormType.LEAD_SPONSOR_APPOINTMENTS, values))

            // Try to synchronize forms
            FormUtils.tryToSynchronizeForms(sponsorProgressionsManager, networkManager, null)
        } catch (e: IOException) {
            // Do nothing
        }
    }

    override fun setNewSponsorFormAppointmentProgression(sponsorId: String?, engagementType: SponsorLeadEngagmentType?, sponsorInfoId: String?, newStatus: SponsorLeadProgressionStatus?, appointmentDateList: List<SponsorAppointmentDate>?) {
        // Unlike setNewSponsorFormProgression, this requires all identifiers and a date list, and
        // returns silently when any is missing.
        if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sponsorInfoId) || engagementType == null || appointmentDateList == null) {
            return
        }
        sponsorProgressionsManager.setNewSponsorLeadAppointmentProgression(
                null,
                ContentChild(sponsorId, ContentChildType.SPONSORID),
                ContentChild(sponsorInfoId, engagementType.contentChildType()),
                newStatus,
                appointmentDateList
        )
    }

    override fun getProgressionForSponsorAppointments(sponsorId: String?, engagmentType: SponsorLeadEngagmentType?, sponsorInfoId: String?): SponsorAppointmentLeadProgression? {
        // A missing identifier gives null, and so does a stored progression of any other type.
        return if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sponsorInfoId) || engagmentType == null) {
            null
        } else {
            sponsorProgressionsManager.getProgressionForContent(ContentChild(sponsorId, ContentChildType.SPONSORID), ContentChild(sponsorInfoId, engagmentType.contentChildType())) as? SponsorAppointmentLeadProgression
        }
    }

    /**
     * Builds the payload {sponsor: sponsorId, source: {type: api value, id: sponsorInfoId}}, which
     * the appointment variant also sends, with its appointments added.
     */
    private fun toLeadSponsorFormValues(sourceType: SponsorLeadEngagmentType, sponsorInfoId: String, sponsorId: String): Map<String, Any?> {
        val values: MutableMap<String, Any?> = HashMap()
        values["sponsor"] = sponsorId
        val source: MutableMap<String, Any?> = ArrayMap(2)
        source["type"] = sourceType.apiValue()
        source["id"] = sponsorInfoId
        values["source"] = source
        return values
    }

    override fun getSponsorMediasWithProgressions(): Map<SponsorWithMedias, List<Progression>> {
        val result: MutableMap<SponsorWithMedias, MutableList<Progression>> = hashMapOf()
        val sponsors = contentManager.sponsorsMap
        if (sponsors.isNullOrEmpty()) {
            return result
        }
        val progressions = sponsorProgressionsManager.getAllProgressionsForContentModel(ContentChildType.SPONSORID.apiValue())
        // Ends early when there are no sponsors or when the progression map is present but empty.
        if (progressions != null && progressions.isEmpty()) {
            return result
        }
        val progressionsForSponsors = progressions!!.values.flatten()
        val sponsorsBySponsorId = HashMap<String, Sponsor>()
        // Indexes sponsors by every sponsor id they carry; when two sponsors share an id, the one
        // visited later owns it.
        ArrayList(sponsors.values).forEach { sponsor -> run {
            sponsor.sponsorsIdsList()?.filterNotNull()?.forEach {
                sponsorsBySponsorId[it] = sponsor
            }
        } }
        progressionsForSponsors.forEach { progression ->
            run {
                // Progressions without a content id, or whose id matches no known sponsor, are
                // left out of the result.
                if (progression.content?.id != null) {
                    val progressionSponsorId = progression.content?.id!!
                    val linkedSponsor = sponsorsBySponsorId[progressionSponsorId]
                    if (linkedSponsor != null) {
                        // A new SponsorWithMedias is built for every progression, with its media
                        // read from the local store, and getOrPut groups progressions under keys
                        // that compare equal.
                        val sponsorsWithMedia = SponsorWithMedias.create(linkedSponsor, getMediasWithFiles(linkedSponsor))
                        result.getOrPut(sponsorsWithMedia, { mutableListOf() }).add(progression)
                    }
                }
            }
        }
        return result
    }
}
