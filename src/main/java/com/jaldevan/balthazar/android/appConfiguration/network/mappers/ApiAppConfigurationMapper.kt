/*
 * Builds the app's AppConfigurations model from the ApiAppConfigurations network entity, so the
 * rest of the app reads settings without handling missing sections. Most values are copied under
 * new names. Collections, the search config, the Parcoursup block and keepCookies get non-null
 * defaults when the server omits them. Timebomb and ads entries go through ApiTimebombMapper and
 * toAdsConfigMap, and ApiAppConfigurationInverseMapper performs the reverse mapping.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.entities.SearchAppConfig
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.model.ParcoursupDataConfig
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiAppConfigurationMapper : Mapper<ApiAppConfigurations?, AppConfigurations?> {
    override fun map(model: ApiAppConfigurations?): AppConfigurations? {
        // A null entity gives a null model, so no default configuration is produced from here.
        model ?: return null

        // The timebomb is mapped only when its android section is non-null, matching
        // ApiTimebombMapper, which returns null otherwise. A missing search config becomes a
        // SearchAppConfig with an empty searchKey, null indexName, 100 hits per page and no
        // facets. maxSelectableFormations falls back to 50. Null entries in refreshProfilingSteps
        // are dropped, so [a, null, b] becomes [a, b]. avatarIds and featureFlags default to empty
        // collections, and keepCookies defaults to false.
        return AppConfigurations(
                appId = model.appId,
                contentSynchroFrequencyInDays = model.contentSynchroFrequencyDay,
                contentSynchroFrequencyHour = model.contentSynchroFrequencyHour,
                businessSynchroFrequencyHour = model.businessSynchroFrequencyHour,
                userSynchroFrequencyHour = model.userSynchroFrequencyHour,
                contentSynchroLibraryBookActiveDays = model.contentSynchroLibraryBookActiveDays,
                multiProgressionLimit = model.multiProgressionLimit,
                multiAppEventsLimit = model.multiAppEventsLimit,
                numberOfHomeDisplayBeforeGDPR = model.numberOfHomeDisplayBeforeGDPR,
                timebomb = if (model.timeBomb?.android != null) ApiTimebombMapper().map(model.timeBomb) else null,
                emailSupport = model.emailSupport,
                upcomingEventDays = model.upcomingEventDays,
                avatardIds = model.avatarIds ?: emptyList(),
                resetPasswordUrl = model.resetPasswordUrl,
                signupUrl = model.signupUrl,
                loginUrl = model.loginUrl,

                adQuizInterstitialFreq = model.interstitialFreq,
                adQuizInterstitialStartIndex = model.startInterstitialAfter,
                adQuizBannerFreq = model.bannerFreq,
                adQuizBannerStartIndex = model.startBannerAfter,

                schoolBasketEveryDayDuration = model.schoolBasketEveryDayDuration,
                schoolBasketFreq = model.schoolBasketFreq,

                actuButtonDeeplink = model.actuButtonDeeplink,
                kiosqueUrl = model.kiosqueUrl,
                faqUrl = model.faqUrl,

                featureFlags = model.featureFlags ?: emptyMap(),
                adsConfig = model.adsConfig.toAdsConfigMap(),
                searchContentConfig = model.searchContentConfig ?: SearchAppConfig(
                        searchKey = "",
                        indexName = null,
                        hitsPerPage = 100,
                        facets = listOf()
                ),
                parcoursupDataConfig = ParcoursupDataConfig(
                        searchFormationConfig  = model.parcoursupData?.searchFormationConfig,
                        maxSelectableFormations = model.parcoursupData?.maxSelectableFormations
                                ?: 50,
                        disclaimer = model.parcoursupData?.disclaimer,
                        profilingSteps = model.parcoursupData?.refreshProfilingSteps?.filterNotNull() ?: listOf()
                ),

                maxUnsubscribedAssessments = model.maxUnsubscribedAssessments,

                keepCookies = model.keepCookies ?: false,

                tosPostId = model.tosPostId,
                rgpdPostId = model.rgpdPostId
        )
    }
}
