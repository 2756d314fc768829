/*
 * Holds the app's configuration values in one immutable-by-default object: sync frequencies, item
 * limits, ad placement frequencies and start indexes, support and account URLs, string-keyed
 * feature flags and ad settings, and search and Parcoursup settings.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.model

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchAppConfig

/**
 * Only appId, contentSynchroLibraryBookActiveDays and avatardIds have defaults, so callers must
 * pass every other field. The two var fields can be reassigned after construction, and since they
 * feed the data class's equals and hashCode, changing them changes both.
 */
data class AppConfigurations (
    val appId: String? = null,

    val contentSynchroFrequencyInDays: Float,
    val contentSynchroFrequencyHour: Float,
    val businessSynchroFrequencyHour: Float,
    val userSynchroFrequencyHour: Float,
    val contentSynchroLibraryBookActiveDays: Int? = null,

    val multiProgressionLimit: Int,
    val multiAppEventsLimit: Int,

    val timebomb: Timebomb?,

    val emailSupport: String?,

    val upcomingEventDays: Int,

    val avatardIds: List<String> = emptyList(),

    val resetPasswordUrl: String?,
    val signupUrl: String?,
    val loginUrl: String?,

    // AD CONFIGS
    val adQuizInterstitialFreq: Int,
    val adQuizInterstitialStartIndex: Int,
    val adQuizBannerFreq: Int,
    val adQuizBannerStartIndex: Int,

    val schoolBasketEveryDayDuration: Int,
    val schoolBasketFreq: Int,
    val numberOfHomeDisplayBeforeGDPR: Int,

    val actuButtonDeeplink: String?,
    val kiosqueUrl: String?,
    val faqUrl: String?,

    val featureFlags: Map<String, Boolean>,
    val adsConfig: Map<String, AdType.AdConfig>,

    var searchContentConfig: SearchAppConfig,
    var parcoursupDataConfig: ParcoursupDataConfig?,
    val maxUnsubscribedAssessments: Int?,

    val keepCookies: Boolean,

    val tosPostId: String?,
    val rgpdPostId: String?
)
