/*
 * Builds AppEvent records for sponsor info pages, the MyFutureBox, the school and event match
 * buttons, and event pages, as extension functions on AppEventsService. Each builder stamps the
 * current time and picks an associated model. It takes its eventType from the private type
 * constants at the end of the file and fills eventData with keys from the private parameter
 * constants. Most builders return null when a required id is empty, so callers must handle a null
 * event. The match builders and the event-list builder always return an event, and they draw the
 * level-of-education data and contentId from the service itself.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.util.Date

/**
 * Uses the box id as contentId and records the box's appEventSectionId under the section
 * parameter. It returns null when the box is null or its section id is empty.
 */
fun AppEventsService.createMyFutureBoxClickedEvent(myFutureBox: MyFutureBox?): AppEvent?{
    // The !! below relies on this check having rejected a null section id. If the check is
    // loosened, building the map throws.
    if (myFutureBox == null
        || TextUtils.isEmpty(myFutureBox.appEventSectionId)){
        return null
    }

    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.MY_FUTURE_BOX,
        contentId = myFutureBox.id,
        eventType = TYPE_BOX_CLICKED,
        eventData = mutableMapOf(PARAM_SPONSORINFO_DISPLAYED_FROM_SECTION to myFutureBox.appEventSectionId!!)
    )
}

/**
 * Builds the enter event for a sponsor info view, keyed by sponsor id. It records the visit
 * session id under the same parameter that the exit builder uses, so a visit's start and end share
 * one session value.
 */
fun AppEventsService.createSponsorInfoViewStartAppEvent(sponsorInfo: SponsorInfoWithMedias?, sessionId: String?): AppEvent?{
    // A null wrapper, a null sponsorInfo and a null id all collapse to "", so the single emptiness
    // check below covers every one of these cases.
    val sponsorId = sponsorInfo?.sponsorInfo?.id() ?:""
    if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sessionId)){
        return null
    }
    val event = AppEvent(
        eventType = TYPE_SPONSORINFO_VIEW_ENTER,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorId,
        eventData = mutableMapOf(PARAM_VISIT_SESSION_ID to sessionId!!)
    )
    return event
}

/**
 * Mirrors the enter builder but uses the exit type. Passing the same sessionId to both calls is
 * what links one visit's enter and exit events.
 */
fun AppEventsService.createSponsorInfoExitAppEvent(sponsorInfo: SponsorInfoWithMedias?, sessionId: String?): AppEvent?{
    val sponsorId = sponsorInfo?.sponsorInfo?.id() ?:""
    if (TextUtils.isEmpty(sponsorId) || TextUtils.isEmpty(sessionId)){
        return null
    }
    val event = AppEvent(
        eventType = TYPE_SPONSORINFO_VIEW_EXIT,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorId,
        eventData = mutableMapOf(PARAM_VISIT_SESSION_ID to sessionId!!)
    )
    return event
}

/**
 * Emits one list-display event per distinct sponsor id, all tagged with the same section id.
 * Unlike most builders it never returns null: an empty input list gives an empty result.
 */
fun AppEventsService.createSponsorInfoDisplayedAppEvents(sponsorinfoIds: List<String>, appEventSectionId: String): List<AppEvent>{
    val events = ArrayList<AppEvent>()
    // toSet drops duplicate ids while keeping first-seen order, so ["a","b","a"] yields two
    // events, for "a" then "b". Empty ids are not filtered out here.
    for (sponsorinfoId in sponsorinfoIds.toSet()) {
        events.add(
            AppEvent(
                eventType = TYPE_SPONSORINFO_DISPLAYED_IN_LIST,
                eventDate = Date(),
                associatedModel = AppEventAssociatedModel.SPONSORINFO,
                contentId = sponsorinfoId,
                eventData = mutableMapOf(PARAM_SPONSORINFO_DISPLAYED_FROM_SECTION to appEventSectionId)
            )
        )
    }
    return events.toList()
}

/**
 * Records which section of a sponsor page was opened. Both the sponsor id and the section id are
 * required, otherwise the result is null.
 */
fun AppEventsService.createSponsorInfoViewContentClickedAppEvent(sponsorinfoId: String?, sectionId: String?): AppEvent?{
    if (TextUtils.isEmpty(sponsorinfoId) || TextUtils.isEmpty(sectionId)){
        return null
    }

    val event = AppEvent(
        eventType = TYPE_SPONSORINFO_CONTACT_VIEW_SECTION_CLICKED,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorinfoId,
        eventData = mutableMapOf(PARAM_SPONSORINFO_SECTION_ID to sectionId!!)
    )
    return event
}

/**
 * Only the sponsor id and the video URL are required. The video id and title are added only when
 * non-null, so an empty-string title is still recorded.
 */
fun AppEventsService.createSponsorInfoVideoStarted(sponsorinfoId: String?, videoUrl: String?, videoId: String?, videoTitle: String?): AppEvent?{
    if (TextUtils.isEmpty(sponsorinfoId) ||  TextUtils.isEmpty(videoUrl)){
        return null
    }
    // The map's type is inferred as MutableMap<String, String> from this first pair, so the later
    // entries must be non-null strings.
    val params = mutableMapOf(PARAM_SPONSORINFO_VIDEO_URL to videoUrl!!)

    if (videoId != null){
        params[PARAM_SPONSORINFO_VIDEO_ID] = videoId
    }
    if (videoTitle != null){
        params[PARAM_SPONSORINFO_VIDEO_TITLE] = videoTitle
    }
    val event = AppEvent(
        eventType = TYPE_SPONSORINFO_VIDEO_VIEWED,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorinfoId,
        eventData = params
    )
    return event
}

/**
 * Maps a contact method to its own event type; for example, WHATSAPP becomes the WhatsApp-clicked
 * type. An empty sponsor id, a null method or a method with no branch here all give null.
 */
fun AppEventsService.createSponsorInfoContactClickedAppEvent(sponsorinfoId: String?, contactMethod: AnalyticsConstants.CONTACT_METHOD?): AppEvent?{
    if (TextUtils.isEmpty(sponsorinfoId)){
        return null
    }
    // The elvis return leaves the whole function, so no event is built for an unmapped method. A
    // new CONTACT_METHOD value is tracked only after a branch for it is added here.
    val type =
        when (contactMethod) {
            AnalyticsConstants.CONTACT_METHOD.CALL -> TYPE_SPONSORINFO_CONTACT_CALL_CLICKED

            AnalyticsConstants.CONTACT_METHOD.BROCHURE -> TYPE_SPONSORINFO_CONTACT_BROCHURE_CLICKED

            AnalyticsConstants.CONTACT_METHOD.MESSENGER -> TYPE_SPONSORINFO_CONTACT_MESSENGER_CLICKED

            AnalyticsConstants.CONTACT_METHOD.WHATSAPP -> TYPE_SPONSORINFO_CONTACT_WHATSAPP_CLICKED

            else -> null
        } ?: return null

    // Contact clicks carry no eventData argument, so the contact method is encoded only in the
    // event type.
    val event = AppEvent(
        eventType = type,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorinfoId
    )
    return event
}

fun AppEventsService.createSponsorInfoEventsClickedAppEvent(sponsorinfoId: String?): AppEvent?{
    if (TextUtils.isEmpty(sponsorinfoId)){
        return null
    }
    val event = AppEvent(
        eventType = TYPE_SPONSORINFO_EVENTS_CLICKED,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorinfoId
    )
    return event
}

/**
 * The website URL is optional. A null or empty sponsorUrl still produces an event, only without
 * the Url entry.
 */
fun AppEventsService.createSponsorInfoWebsiteClickedAppEvent(sponsorinfoId: String?, sponsorUrl: String?): AppEvent?{
    if (TextUtils.isEmpty(sponsorinfoId)){
        return null
    }
    val propertiesMap = mutableMapOf<String, Any?>()
    if (sponsorUrl != null && sponsorUrl.isNotEmpty()){
        propertiesMap[PARAM_SPONSORINFO_WEBSITE_URL] = sponsorUrl
    }

    val event = AppEvent(
        eventType = TYPE_SPONSORINFO_WEBSITE_CLICKED,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorinfoId,
        eventData = propertiesMap
    )
    return event
}

/**
 * A missing post id does not suppress the event. It is stored as an empty PostId instead, so that
 * key is always present.
 */
fun AppEventsService.createSponsorInfoOxfordClickedFromPostAppEvent(oxfordSponsorInfoId: String?, postId: String?): AppEvent?{
    if (TextUtils.isEmpty(oxfordSponsorInfoId)){
        return null
    }
    // For example, a null postId gives {PostId: ""}, while "p1" gives {PostId: "p1"}.
    var appEventParams: MutableMap<String, String> = if (!TextUtils.isEmpty(postId)) mutableMapOf(PARAM_POST_ID to postId!!) else mutableMapOf(PARAM_POST_ID to "")
    val event = AppEvent(
        eventType = TYPE_OXFORD_CLICKED_FROM_POST,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = oxfordSponsorInfoId,
        eventData = appEventParams
    )
    return event
}

/**
 * Takes a SponsorInfo directly rather than the with-medias wrapper, and passes an explicit empty
 * map as eventData.
 */
fun AppEventsService.createSponsorInfoShareClickedAppEvent(sponsorInfo: SponsorInfo?): AppEvent?{
    val sponsorId = sponsorInfo?.id() ?:""
    if (TextUtils.isEmpty(sponsorId)){
        return null
    }
    val event = AppEvent(
        eventType = TYPE_SHARE_CLICKED,
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorId,
        eventData = mutableMapOf()
    )
    return event
}

/**
 * The service first adds the level-of-education data, then the count is put under its key. If both
 * write the same key, the count wins.
 */
fun AppEventsService.createMatchSchoolsClickedEvent(count: Int): AppEvent{
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)
    props[PARAM_MATCH_SCHOOLS_OR_EVENTS_COUNT] = count
    // No specific content is tied to this view-level event, so getSafeContentId receives null.
    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = this.getSafeContentId(null),
        eventType = TYPE_MATCH_SCHOOLS_CLICKED,
        eventData = props
    )
}

/**
 * Identical to the schools builder except for the event type.
 */
fun AppEventsService.createMatchEventsClickedEvent(count: Int): AppEvent{
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)
    props[PARAM_MATCH_SCHOOLS_OR_EVENTS_COUNT] = count
    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = this.getSafeContentId(null),
        eventType = TYPE_MATCH_EVENTS_CLICKED,
        eventData = props
    )
}

/**
 * Always returns an event. The sponsor id is added only when it is non-null and non-empty, after
 * the education data.
 */
fun AppEventsService.createEventListViewedEvent(sponsorinfoId: String?): AppEvent{
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)
    if (!sponsorinfoId.isNullOrEmpty()) {
        props[PARAM_SPONSORINFO_ID] = sponsorinfoId
    }
    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.EVENT,
        contentId = this.getSafeContentId(null),
        eventType = TYPE_EVENT_LIST_VIEWED,
        eventData = props
    )
}

/**
 * Unlike the list builder, this returns null for an empty eventId. The id passes through
 * getSafeContentId before it becomes contentId.
 */
fun AppEventsService.createEventDetailsViewedEvent(eventId: String?): AppEvent?{
    if (TextUtils.isEmpty(eventId)){
        return null
    }
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)
    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.EVENT,
        contentId = this.getSafeContentId(eventId),
        eventType = TYPE_EVENT_DETAILS_VIEWED,
        eventData = props
    )
}

/**
 * Has the same guard and payload as the details builder; only the type differs.
 */
fun AppEventsService.createEventAddToCalendarEvent(eventId: String?): AppEvent?{
    if (TextUtils.isEmpty(eventId)){
        return null
    }
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)
    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.EVENT,
        contentId = this.getSafeContentId(eventId),
        eventType = TYPE_EVENT_ADD_CALENDAR,
        eventData = props
    )
}

/**
 * Has the same guard and payload as the details builder; only the type differs.
 */
fun AppEventsService.createEventOpenLocationEvent(eventId: String?): AppEvent?{
    if (TextUtils.isEmpty(eventId)){
        return null
    }
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)
    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.EVENT,
        contentId = this.getSafeContentId(eventId),
        eventType = TYPE_EVENT_OPEN_LOCATION,
        eventData = props
    )
}

/**
 * Has the same guard and payload as the details builder; only the type differs.
 */
fun AppEventsService.createEventWebsiteClickedEvent(eventId: String?): AppEvent?{
    if (TextUtils.isEmpty(eventId)) {
        return null
    }
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)

    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.EVENT,
        contentId = this.getSafeContentId(eventId),
        eventType = TYPE_EVENT_WEBSITE_CLICKED,
        eventData = props
    )
}

/**
 * Has the same guard and payload as the details builder; only the type differs.
 */
fun AppEventsService.createEventRegisterClickedEvent(eventId: String?): AppEvent?{
    if (TextUtils.isEmpty(eventId)) {
        return null
    }
    val props = mutableMapOf<String, Any?>()
    this.addLevelOfEducationData(props)

    return AppEvent(
        eventDate = Date(),
        associatedModel = AppEventAssociatedModel.EVENT,
        contentId = this.getSafeContentId(eventId),
        eventType = TYPE_EVENT_REGISTER_CLICKED,
        eventData = props
    )
}

/**
 * These are the eventType values. Because they are private, code outside this file can only
 * produce these events through the builders above.
 */
private const val TYPE_SPONSORINFO_VIEW_ENTER = "mainPageViewed"
private const val TYPE_SPONSORINFO_VIEW_EXIT = "endVisit"
private const val TYPE_SPONSORINFO_DISPLAYED_IN_LIST = "monAvenirSponsorInfoViewed"
private const val TYPE_SPONSORINFO_VIDEO_VIEWED = "videoViewed"
private const val TYPE_SPONSORINFO_WEBSITE_CLICKED = "websiteViewed"
private const val TYPE_SPONSORINFO_CONTACT_CALL_CLICKED = "requestCalledClicked"
private const val TYPE_SPONSORINFO_CONTACT_VIEW_SECTION_CLICKED = "categoryViewed"
private const val TYPE_SPONSORINFO_CONTACT_BROCHURE_CLICKED = "requestBrochureClicked"
private const val TYPE_SPONSORINFO_CONTACT_MESSENGER_CLICKED = "requestMessengerClicked"
private const val TYPE_SPONSORINFO_CONTACT_WHATSAPP_CLICKED = "requestWhatsAppClicked"
private const val TYPE_SPONSORINFO_EVENTS_CLICKED = "eventsViewed"
private const val TYPE_SHARE_CLICKED = "shareClicked"
private const val TYPE_OXFORD_CLICKED_FROM_POST = "oxfordLinkFromPost"
private const val TYPE_MATCH_SCHOOLS_CLICKED = "schoolMatch"
private const val TYPE_MATCH_EVENTS_CLICKED = "eventMatch"
private const val TYPE_EVENT_LIST_VIEWED = "listPageViewed"
private const val TYPE_EVENT_DETAILS_VIEWED = "eventViewed"
private const val TYPE_EVENT_ADD_CALENDAR = "eventAddToCalendarClicked"
private const val TYPE_EVENT_WEBSITE_CLICKED = "eventOpenWebsiteClicked"
private const val TYPE_EVENT_REGISTER_CLICKED = "eventOpenRegistrationClicked"
private const val TYPE_EVENT_OPEN_LOCATION = "eventOpenOnMapClicked"
private const val TYPE_BOX_CLICKED = "boxClicked"

/**
 * These are the eventData keys. The section key is shared by the box-click event and the
 * list-display events.
 */
private const val PARAM_VISIT_SESSION_ID = "VisitSessionId"
private const val PARAM_SPONSORINFO_DISPLAYED_FROM_SECTION = "SectionMonAvenir"
private const val PARAM_SPONSORINFO_VIDEO_URL = "VideoLink"
private const val PARAM_SPONSORINFO_SECTION_ID = "SectionId"
private const val PARAM_SPONSORINFO_VIDEO_TITLE = "VideoTitle"
private const val PARAM_SPONSORINFO_VIDEO_ID = "VideoId"
private const val PARAM_SPONSORINFO_WEBSITE_URL = "Url"
private const val PARAM_POST_ID = "PostId"
private const val PARAM_MATCH_SCHOOLS_OR_EVENTS_COUNT = "Number"
private const val PARAM_SPONSORINFO_ID  = "SponsorInfoId"
