/*
 * Holds app configuration parsed by a Moshi-generated adapter into mutable properties. Keys
 * missing from the JSON keep their initial values: null, 0, or -1. Nested objects are parsed by
 * their own entity adapters.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAppConfigurations {

    @Json(name = "appId")
    var appId: String? = null
    var avatarIds: List<String>? = null
    var signupUrl: String? = null
    var loginUrl: String? = null
    var resetPasswordUrl: String? = null
    var kiosqueUrl: String? = null
    var faqUrl: String? = null
    var emailSupport: String? = null
    var businessSynchroFrequencyHour: Float = 0F

    /**
     * Still read from its own JSON key. contentSynchroFrequencyHour is a separate key with its own
     * 0 default.
     */
    @Deprecated(message = "use contentSynchroFrequencyHour")
    @Json(name = "contentSynchroFrequencyDay")
    var contentSynchroFrequencyDay: Float = 0F
    var contentSynchroFrequencyHour: Float = 0F
    var userSynchroFrequencyHour: Float = 0F
    var bannerFreq: Int = 0
    var interstitialFreq: Int = 0
    /**
     * A -1 default, unlike 0, lets an absent key be told apart from an explicit 0.
     */
    var startInterstitialAfter: Int = -1
    var startBannerAfter: Int = -1
    var schoolBasketFreq: Int = -1
    var schoolBasketEveryDayDuration: Int = -1

    @Json(name = "timeBomb")
    var timeBomb: ApiTimebomb? = null

    var actuButtonDeeplink: String? = null

    @Json(name = "multiAppEventsLimit")
    var multiAppEventsLimit: Int = 0

    @Json(name = "multiProgressionLimit")
    var multiProgressionLimit: Int = 0

    @Json(name = "numberOfHomeDisplayBeforeGDPR")
    var numberOfHomeDisplayBeforeGDPR: Int = 0

    /**
     * Nullable, so an absent key gives null instead of a number.
     */
    var maxUnsubscribedAssessments: Int? = null
    var searchContentConfig: SearchAppConfig? = null
    /**
     * The map keys are whatever names the JSON object holds, and each value is parsed as an ad
     * entry.
     */
    var adsConfig: Map<String, ApiAppConfigurationsAdConfig>? = null
    var tosPostId: String? = null
    var rgpdPostId: String? = null
    var upcomingEventDays: Int = -1
    var featureFlags: Map<String, Boolean>? = null
    var keepCookies: Boolean? = null

    @Json
    var contentSynchroLibraryBookActiveDays: Int? = null
    var parcoursupData: ApiParcoursupDataConfig? = null
}
