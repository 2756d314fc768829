/*
 * Builds analytics AppEvent objects for a story basket: opening it, an item being displayed,
 * clicked or left, and closing it. Every builder tags its event with the STORY association, the
 * current Date and a content id passed through getSafeContentId. The three item builders return
 * null when no story item is given. They share addStoryItemParams to fill the media id, any
 * non-blank link and sponsor fields, and an image or video label. The left event also records
 * where video playback stopped and the video's length.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStoryItem
import com.jaldevan.balthazar.android.content.model.MediaType
import java.util.Date

/**
 * Event type strings. Only the item events below carry item data; the opened and closed events
 * send an empty map.
 */
private const val TYPE_STORY_BASKET_OPENED = "basketOpened"
private const val TYPE_STORY_ITEM_DISPLAYED = "basketStoryItemDisplayed"
private const val TYPE_STORY_ITEM_CLICKED = "basketStoryItemClicked"
private const val TYPE_STORY_ITEM_LEFT = "basketStoryItemLeft"
private const val TYPE_STORY_BASKET_CLOSED = "basketLeft"

/**
 * Keys written into eventData. Optional keys are left out rather than written with empty values.
 */
private const val PARAM_MEDIA_ID = "MediaId"
private const val PARAM_URL = "Url"
private const val PARAM_DEEPLINK = "Deeplink"
private const val PARAM_SPONSORINFO_ID = "SponsorInfoId"
private const val PARAM_MEDIA_TYPE = "MediaType"
/**
 * Every MediaType is reduced to one of these two labels.
 */
private const val PARAM_MEDIA_TYPE_IMAGE_VALUE = "image"
private const val PARAM_MEDIA_TYPE_VIDEO_VALUE = "video"
private const val PARAM_VIDEO_CURRENT_TIME = "VideoCurrentTime"
private const val PARAM_VIDEO_DURATION = "VideoDuration"

/**
 * The starting story id may be null; it is passed to getSafeContentId unchanged.
 */
fun AppEventsService.createStoryBasketOpenedAppEvent(startedWithStoryId: String?): AppEvent {
    val date = Date()
    return AppEvent(
        associatedModel = AppEventAssociatedModel.STORY,
        contentId = getSafeContentId(startedWithStoryId),
        eventType = TYPE_STORY_BASKET_OPENED,
        eventData = mutableMapOf(),
        eventDate = date
    )
}

/**
 * Returns null instead of an event when storyItem is null, so callers must handle having nothing
 * to send.
 */
fun AppEventsService.createBasketStoryItemDisplayedAppEvent(
    storyId: String,
    storyItem: SponsorStoryItem?,
    mediaType: MediaType?
): AppEvent? {
    if (storyItem == null) {
        return null
    }
    // The map holds Any values so that numeric video fields can sit beside string fields, as the
    // left event does.
    val eventDataMap = mutableMapOf<String, Any>()
    addStoryItemParams(eventDataMap, storyItem, mediaType)
    val date = Date()
    return AppEvent(
        associatedModel = AppEventAssociatedModel.STORY,
        contentId = getSafeContentId(storyId),
        eventType = TYPE_STORY_ITEM_DISPLAYED,
        eventData = eventDataMap,
        eventDate = date
    )
}


/**
 * Carries the same data as the displayed event; only the event type differs.
 */
fun AppEventsService.createBasketStoryItemClickedAppEvent(
    storyId: String,
    storyItem: SponsorStoryItem?,
    mediaType: MediaType?
): AppEvent? {
    if (storyItem == null) {
        return null
    }
    val eventDataMap = mutableMapOf<String, Any>()
    addStoryItemParams(eventDataMap, storyItem, mediaType)
    val date = Date()
    return AppEvent(
        associatedModel = AppEventAssociatedModel.STORY,
        contentId = getSafeContentId(storyId),
        eventType = TYPE_STORY_ITEM_CLICKED,
        eventData = eventDataMap,
        eventDate = date
    )
}

fun AppEventsService.createBasketStoryItemLeftAppEvent(
    storyId: String,
    storyItem: SponsorStoryItem?,
    mediaType: MediaType?,
    videoStoppedAtSeconds: Long?,
    videoDurationInSeconds: Long?
): AppEvent? {
    if (storyItem == null) {
        return null
    }
    val eventDataMap = mutableMapOf<String, Any>()
    addStoryItemParams(eventDataMap, storyItem, mediaType)
    // A stop position is recorded only for STREAM and VIDEO items. A null or other media type gets
    // none.
    if (MediaType.STREAM == mediaType || MediaType.VIDEO == mediaType) {

        if (videoStoppedAtSeconds != null) {
            // Stopping one second before the end counts as the full duration; otherwise clamp to [1, duration]
            val finalVideoStoppedAtSeconds = if (videoDurationInSeconds != null) {
                // Worked example with a 30-second video: stopping at 29 records 30, stopping at 0
                // records 1, and stopping at 45 records 30.
                if (videoStoppedAtSeconds == videoDurationInSeconds.minus(1)) {
                    videoDurationInSeconds
                } else {
                    videoStoppedAtSeconds.coerceAtLeast(1).coerceAtMost(videoDurationInSeconds)
                }
            } else {
                // Without a known duration, only the lower bound of 1 applies. For example, 500
                // stays 500.
                videoStoppedAtSeconds.coerceAtLeast(1)
            }
            eventDataMap[PARAM_VIDEO_CURRENT_TIME] = finalVideoStoppedAtSeconds
        } else {
            // A missing stop position is recorded as 1 second, the same as the clamp's lower
            // bound.
            eventDataMap[PARAM_VIDEO_CURRENT_TIME] = 1
        }
    }
    // The duration is written whenever it is given. This check sits outside the media-type check
    // above, so an item labelled image can still carry it.
    if (videoDurationInSeconds != null) {
        eventDataMap[PARAM_VIDEO_DURATION] = videoDurationInSeconds
    }
    val date = Date()
    return AppEvent(
        associatedModel = AppEventAssociatedModel.STORY,
        contentId = getSafeContentId(storyId),
        eventType = TYPE_STORY_ITEM_LEFT,
        eventData = eventDataMap,
        eventDate = date
    )
}

/**
 * The closing story id may be null, like the opening one.
 */
fun AppEventsService.createStoryBasketClosedAppEvent(userClosedAtStoryId: String?): AppEvent {
    val date = Date()
    return AppEvent(
        associatedModel = AppEventAssociatedModel.STORY,
        contentId = getSafeContentId(userClosedAtStoryId),
        eventType = TYPE_STORY_BASKET_CLOSED,
        eventData = mutableMapOf(),
        eventDate = date
    )
}

/**
 * Fills item fields into the caller's map in place. Url, deeplink and sponsorInfoId are written
 * only when they are neither null nor blank.
 */
private fun addStoryItemParams(
    eventDataMap: MutableMap<String, Any>,
    storyItem: SponsorStoryItem,
    mediaType: MediaType?
) {
    eventDataMap[PARAM_MEDIA_ID] = storyItem.mediaId
    if (!storyItem.url.isNullOrBlank()) {
        eventDataMap[PARAM_URL] = storyItem.url!!
    }
    if (!storyItem.deeplink.isNullOrBlank()) {
        eventDataMap[PARAM_DEEPLINK] = storyItem.deeplink!!
    }
    if (!storyItem.sponsorInfoId.isNullOrBlank()) {
        eventDataMap[PARAM_SPONSORINFO_ID] = storyItem.sponsorInfoId!!
    }
    // A null mediaType falls into the else branch and is labelled image.
    when (mediaType) {
        MediaType.STREAM, MediaType.VIDEO -> {
            eventDataMap[PARAM_MEDIA_TYPE] = PARAM_MEDIA_TYPE_VIDEO_VALUE
        }
        else -> {
            eventDataMap[PARAM_MEDIA_TYPE] = PARAM_MEDIA_TYPE_IMAGE_VALUE
        }
    }
}
