/*
 * Builds AppEvent records for ad clicks, displays, video skips and failed ad requests, as
 * extension functions on AppEventsService. The click, display and skip builders share one path.
 * Each rejects a null ad and gathers the ad's fields through buildEventDataForAd. It then attaches
 * the event to the ad's sponsor info when the ad has a non-empty sponsor info id, or else to the
 * GAD model when the data holds more than the two keys that are always present. The request-error
 * builder does not use buildEventDataForAd; it fills its own map of ad type, error code, error
 * text and targeting, plus level-of-education data.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date
import kotlin.math.roundToInt

fun AppEventsService.createAdClickedAppEvent(ad: INomadAd?, adType: AdType): AppEvent? {
    if (ad == null) {
        return null
    }

    val sponsorInfoId = ad.getSponsorInfoId()
    // Passes true so that a video ad's current playback position is sent with the click.
    val eventData = buildEventDataForAd(ad, true)
    if (!sponsorInfoId.isNullOrEmpty()) {
        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.SPONSORINFO,
            contentId = sponsorInfoId,
            eventType = TYPE_AD_CLICKED,
            eventData = eventData,
            eventDate = Date()
        )
    } else if (eventData.size > 2) {
        // eventData always holds AdType and MediaType, so a size above 2 means at least one
        // optional field was found, such as a URL, a creative id or a video duration. An image ad
        // with none of them gives size 2, and the function returns null.
        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            eventType = TYPE_AD_CLICKED,
            eventData = eventData,
            eventDate = Date()
        )
    }

    return null
}

fun AppEventsService.createAdDisplayedAppEvent(ad: INomadAd?, adType: AdType): AppEvent? {
    if (ad == null) {
        return null
    }

    // recordImpression runs on every non-null ad passed here, before it is known whether an event
    // will be returned.
    ad.recordImpression()

    val sponsorInfoId = ad.getSponsorInfoId()
    // Passes false, which leaves out the playback position that the click and skip builders
    // include.
    val eventData = buildEventDataForAd(ad, false)
    if (!sponsorInfoId.isNullOrEmpty()) {
        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.SPONSORINFO,
            contentId = sponsorInfoId,
            eventType = TYPE_AD_DISPLAYED,
            eventData = eventData,
            eventDate = Date()
        )
    } else if (eventData.size > 2) {
        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            eventType = TYPE_AD_DISPLAYED,
            eventData = eventData,
            eventDate = Date()
        )
    }

    return null
}

fun AppEventsService.createAdSkippedAppEvent(ad: INomadAd?, adType: AdType): AppEvent? {
    // Skips apply only to video ads, so an image ad yields null even when it has sponsor info.
    if (ad == null || ad.hasVideoContent().not()) {
        return null
    }

    val sponsorInfoId = ad.getSponsorInfoId()
    val eventData = buildEventDataForAd(ad, true)
    if (!sponsorInfoId.isNullOrEmpty()) {
        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.SPONSORINFO,
            contentId = sponsorInfoId,
            eventType = TYPE_AD_VIDEO_SKIPPED,
            eventData = eventData,
            eventDate = Date()
        )
    } else if (eventData.size > 2) {
        return AppEvent(
            libraryBookId = null,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            eventType = TYPE_AD_VIDEO_SKIPPED,
            eventData = eventData,
            eventDate = Date()
        )
    }

    return null
}

fun AppEventsService.createAdRequestErrorAppEvent(
    adType: AdType?,
    adErrorCode: String?,
    loadAdErrorAsString: String?,
    adRequestCustomTargeting: String?,
): AppEvent? {

    // A blank error text or a missing ad type yields no event. A null error code or targeting
    // string is sent as an empty string instead.
    if (loadAdErrorAsString.isNullOrBlank() || adType == null) {
        return null
    }

    // The ad type name comes from apiName unless it is blank, and otherwise from this when. The
    // when has no else branch, so each new AdType value needs a branch here.
    val adTypeParameter = adType.apiName.takeIf { it.isNotBlank() } ?: when(adType) {
        AdType.INTERSTITIAL -> "CustomNativeInterstitial"
        AdType.QUIZ_QUESTION_BANNER -> "CustomNativeCourseQuizList"
        AdType.QUIZ -> "CustomNativeQuiz"
        AdType.AUTO_PROMO_NOMAD_PLUS -> "CustomNativeAutopromoNomadPlus"
        AdType.AUTO_PROMO_SALON_VIRTUEL -> "CustomAutoPromoSalonVirtuel"
        AdType.COURSE_BANNER -> "CourseBannerAdUnit"
        AdType.CHAPTER_BANNER -> "ChapterBannerAdUnit"
        AdType.AUTO_PROMO_LOCKED_CONTENT_PREVIEW -> "autopromoLockedContentPreview"
    }

    val eventData = mutableMapOf<String, Any>(
        PARAM_AD_TYPE to adTypeParameter,
        PARAM_ERROR_CODE to (adErrorCode ?: ""),
        PARAM_ERROR to loadAdErrorAsString,
        PARAM_CUSTOM_TARGETING to (adRequestCustomTargeting ?: "")
    )

    // Adds the level-of-education entries to the same map. Unlike the other ad builders, this one
    // always returns an event once the check above passes.
    addLevelOfEducationData(eventData)

    return AppEvent(
        libraryBookId = null,
        associatedModel = AppEventAssociatedModel.GAD,
        contentId = AppEventAssociatedModel.GAD.apiValue,
        eventType = TYPE_AD_REQUEST_FAILED,
        eventData = eventData,
        eventDate = Date(),
    )
}

/**
 * These strings are sent as eventType; the PARAM_ constants below are the keys of eventData.
 */
private const val TYPE_AD_CLICKED = "adClicked"
private const val TYPE_AD_DISPLAYED = "adDisplayed"
private const val TYPE_AD_VIDEO_SKIPPED = "adVideoSkipped"
private const val TYPE_AD_REQUEST_FAILED = "adRequestError"

private const val PARAM_AD_TYPE = "AdType"
private const val PARAM_AD_CLOUDINARY_ID = "CloudinaryId"
private const val PARAM_DEEPLINK = "Deeplink"
private const val PARAM_URL = "Url"
private const val PARAM_SPONSORID = "SponsorId"
private const val PARAM_LINEITEM_ID = "LineItemId"
private const val PARAM_CREATIVE_ID = "CreativeId"
private const val PARAM_VIDEO_CURRENT_TIME = "VideoCurrentTime"
private const val PARAM_VIDEO_DURATION = "VideoDuration"
private const val PARAM_MEDIA_TYPE = "MediaType"
private const val PARAM_MEDIA_TYPE_VIDEO_VALUE = "video"
private const val PARAM_MEDIA_TYPE_IMAGE_VALUE = "image"

private const val PARAM_ERROR_CODE = "ErrorCode"
private const val PARAM_ERROR = "Error"
private const val PARAM_CUSTOM_TARGETING = "CustomTargeting"

/**
 * Build an object that will be send to the associated backend api
 */
private fun buildEventDataForAd(ad : INomadAd?, withAdVideoCurrentTime : Boolean) : MutableMap<String, Any?> {
    // AdType is always the first key, sent as an empty string when the ad or its type is null, so
    // the map always holds at least AdType and MediaType.
    val eventData = mutableMapOf<String, Any?>(
        PARAM_AD_TYPE to (ad?.getAdType()?.getValueForAppEvent() ?: "")
    )
    // Each optional field below is added only when its getter returns a non-null, non-empty
    // string; absent fields are left out rather than sent as null. The getter is called a second
    // time to get the stored value.
    ad?.let { ad ->
        ad.getWebsiteUrlIfNoSponsorInfo()?.let { deeplinkUrl ->
            if (deeplinkUrl.isNotEmpty()) {
                eventData[PARAM_URL] = ad.getWebsiteUrlIfNoSponsorInfo()
            }
        }
    }
    ad?.let { ad ->
        ad.getCloudinaryId()?.let { cloudinaryId ->
            if (cloudinaryId.isNotEmpty()) {
                eventData[PARAM_AD_CLOUDINARY_ID] = ad.getCloudinaryId()
            }
        }
    }
    ad?.let { ad ->
        ad.getDeeplink()?.let { deeplink ->
            if (deeplink.isNotEmpty()) {
                eventData[PARAM_DEEPLINK] = ad.getDeeplink()
            }
        }
    }
    ad?.let { ad ->
        ad.getSponsorId()?.let { sponsorId ->
            if (sponsorId.isNotEmpty()) {
                eventData[PARAM_SPONSORID] = ad.getSponsorId()
            }
        }
    }
    ad?.let { ad ->
        ad.getLineItemId()?.let { lineItemId ->
            if (lineItemId.isNotEmpty()) {
                eventData[PARAM_LINEITEM_ID] = ad.getLineItemId()
            }
        }
    }
    ad?.let { ad ->
        ad.getCreativeId()?.let { creativeId ->
            if (creativeId.isNotEmpty()) {
                eventData[PARAM_CREATIVE_ID] = ad.getCreativeId()
            }
        }
    }
    // MediaType is always set, and is image for a null ad or for an ad without video content.
    eventData[PARAM_MEDIA_TYPE] = if (ad?.hasVideoContent() == true) PARAM_MEDIA_TYPE_VIDEO_VALUE else PARAM_MEDIA_TYPE_IMAGE_VALUE

    //video part
    if (ad?.hasVideoContent()?:false)
    {
        // The current time is sent only when the caller asks for it and the getter returns a
        // non-null value.
        if (withAdVideoCurrentTime) {
            ad?.getAdVideoCurrentTime()?.let { adVideoCurrentTime ->
                eventData[PARAM_VIDEO_CURRENT_TIME] = adVideoCurrentTime
            }
        }
        // The duration is rounded to the nearest whole number; for example, 14.6 becomes 15.
        ad?.getAdVideoDuration()?.let { adVideoDuration ->
            eventData[PARAM_VIDEO_DURATION] = adVideoDuration.roundToInt()
        }
    }
    return eventData
}
