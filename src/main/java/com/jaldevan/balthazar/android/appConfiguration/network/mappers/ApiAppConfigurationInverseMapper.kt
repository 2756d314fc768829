/*
 * Turns the app's AppConfigurations model back into the ApiAppConfigurations network entity,
 * mirroring ApiAppConfigurationMapper field by field. The timebomb and the ads map go through
 * ApiTimebombInverseMapper and toApiAdsConfigMap, and the Parcoursup block is rebuilt inline.
 * Defaults that the forward mapper filled in come back here as explicit values rather than nulls,
 * such as keepCookies false or 50 selectable formations.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiParcoursupDataConfig
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiAppConfigurationInverseMapper : Mapper<AppConfigurations?, ApiAppConfigurations?> {
    override fun map(model: AppConfigurations?): ApiAppConfigurations? {
        // A null model maps to null rather than to an entity with default fields.
        if (model == null) {
            return null
        }

        return ApiAppConfigurations().apply {
            // The timebomb is assigned only when present; otherwise timeBomb keeps whatever
            // default ApiAppConfigurations gives it.
            model.timebomb?.let {
                timeBomb = ApiTimebombInverseMapper().map(model.timebomb)
            }
            appId = model.appId
            // Several fields are renamed between the two shapes. Here it is the days frequency,
            // and below the adQuiz* fields map to interstitialFreq, bannerFreq,
            // startInterstitialAfter and startBannerAfter.
            contentSynchroFrequencyDay = model.contentSynchroFrequencyInDays
            contentSynchroFrequencyHour = model.contentSynchroFrequencyHour
            businessSynchroFrequencyHour = model.businessSynchroFrequencyHour
            userSynchroFrequencyHour = model.userSynchroFrequencyHour
            numberOfHomeDisplayBeforeGDPR = model.numberOfHomeDisplayBeforeGDPR
            multiProgressionLimit = model.multiProgressionLimit
            multiAppEventsLimit = model.multiAppEventsLimit
            contentSynchroLibraryBookActiveDays = model.contentSynchroLibraryBookActiveDays

            interstitialFreq = model.adQuizInterstitialFreq
            bannerFreq = model.adQuizBannerFreq
            startInterstitialAfter = model.adQuizInterstitialStartIndex
            startBannerAfter = model.adQuizBannerStartIndex

            schoolBasketFreq = model.schoolBasketFreq
            schoolBasketEveryDayDuration = model.schoolBasketEveryDayDuration
            avatarIds = model.avatardIds
            signupUrl = model.signupUrl
            resetPasswordUrl = model.resetPasswordUrl
            emailSupport = model.emailSupport
            upcomingEventDays = model.upcomingEventDays
            actuButtonDeeplink = model.actuButtonDeeplink
            kiosqueUrl = model.kiosqueUrl
            faqUrl = model.faqUrl
            loginUrl = model.loginUrl

            featureFlags = model.featureFlags

            // A null adsConfig becomes an empty map, so this path never writes a null ads map into
            // the entity.
            adsConfig = model.adsConfig.toApiAdsConfigMap()

            searchContentConfig = model.searchContentConfig

            // The Parcoursup block is always created, even when parcoursupDataConfig is null, in
            // which case all four of its fields are null. profilingSteps goes back under the name
            // refreshProfilingSteps.
            parcoursupData = ApiParcoursupDataConfig().apply {
                searchFormationConfig = model.parcoursupDataConfig?.searchFormationConfig
                maxSelectableFormations = model.parcoursupDataConfig?.maxSelectableFormations
                disclaimer = model.parcoursupDataConfig?.disclaimer
                refreshProfilingSteps = model.parcoursupDataConfig?.profilingSteps
            }

            keepCookies = model.keepCookies

            tosPostId = model.tosPostId
            rgpdPostId = model.rgpdPostId
            maxUnsubscribedAssessments = model.maxUnsubscribedAssessments
        }
    }
}
