/*
 * Routes sponsor and ad taps to either a sponsor page or a URL, orders sponsor lists, and reads or
 * writes the school-contact profiling flag. The redirect methods follow one pattern. When a
 * sponsor info id is present, IBusinessService.fetchSponsorInfoWithMedias is called, and its
 * callback opens the sponsor page on a non-null result or falls back to a URL on null. Without an
 * id, the URL path runs at once. The Context-based methods navigate through navigateTo with
 * NavigableDestination values, while the deprecated overloads drive an IAdRedirectView and hide
 * its progress indicator. Services are looked up from ServiceProvider at call time, not held as
 * state.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import android.os.Parcelable
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.MediaService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

object SponsorsUtils {

    /**
     * Mutates the passed list: entries flagged displayFirstPosition are removed from it, and it
     * may be shuffled in place. Flagged entries are always shuffled among themselves and placed
     * ahead, while the rest keep their order unless shuffleSponsorInfos is true. Example: [A*, B,
     * C*, D] with false gives A and C in random order, then B, D.
     */
    fun orderSponsorListDisplayFirstAndShuffle(list: MutableList<Parcelable>, shuffleSponsorInfos: Boolean): List<Parcelable> {
        val sponsorInfosWithMediasDisplayedFirst: MutableList<Parcelable> = list
            .filter { it is SponsorInfoWithMedias && it.sponsorInfo?.displayFirstPosition == true }
            .toMutableList()
        // Removal has to come before the shuffle so flagged entries are not mixed back into the
        // trailing group.
        list.removeAll(sponsorInfosWithMediasDisplayedFirst)
        if (shuffleSponsorInfos) {
            list.shuffle()
        }
        sponsorInfosWithMediasDisplayedFirst.shuffle()
        return arrayListOf<Parcelable>().apply {
            addAll(sponsorInfosWithMediasDisplayedFirst)
            addAll(list)
        }
    }

    /**
     * Accept school contact by updating profiling field
     */
    suspend fun acceptSchoolContact(profilingService: IProfilingService): NetworkResult<Unit?> {
        // Writes true under the same field key that isSchoolContactAccepted reads; the result
        // carries the network outcome of the update.
        return profilingService.updateProfilingFields(
            mapOf(
                "schoolContactAcceptance" to FormFieldValueBoolean(
                    value = true,
                )
            )
        )
    }

    /**
     * Check if user has already accepted to be contacted by a school
     */
    fun isSchoolContactAccepted(userSessionManager: UserSessionManager): Boolean {
        // The safe cast makes a missing field, a null value or a non-Boolean value count as not
        // accepted; only a stored Boolean true returns true.
        return UserProfileUtils
            .getValueForField(userSessionManager.loggedUser, "schoolContactAcceptance") as? Boolean == true
    }

    @Deprecated(
        message = "Use onCustomerSponsorInfoRedirect()"
    )
    /**
     * Every path ends with hideAdClickedProgress, either inside the fetch callback or at once when
     * the id is null or empty or the datasource is null. A missing sponsor falls back to
     * fallbackUrl with false as the second launchUrlIntent argument, and a found one opens the
     * sponsor screen tagged as an AD engagement.
     */
    fun onSponsorRedirect(
        sponsorInfoId: String?,
        businessDatasource: IBusinessService?,
        view: IAdRedirectView?,
        fallbackUrl: String?,
        customColorCode: String? = null,
    ) {
        if (sponsorInfoId != null && !TextUtils.isEmpty(sponsorInfoId) && businessDatasource != null) {

            // Fetch sponsor info with its medias
            businessDatasource?.fetchSponsorInfoWithMedias(
                sponsorInfoId,
            ) { sponsorInfoWithMedias ->
                if (sponsorInfoWithMedias == null) {

                    // Display fallback URL if no sponsor found
                    if (fallbackUrl != null && !TextUtils.isEmpty(fallbackUrl)) {
                        view?.launchUrlIntent(fallbackUrl, false)
                    }
                } else {

                    // Jump to sponsor screen
                    view?.launchSponsorScreen(
                        sponsorInfoId,
                        sponsorInfoWithMedias,
                        SponsorLeadEngagmentType.AD,
                        customColorCode,
                    )
                }

                // Hide button progress
                view?.hideAdClickedProgress()
            }
        } else {

            // Hide button progress
            view?.hideAdClickedProgress()
        }
    }

    /**
     * Unlike the view-based variant, a null or empty sponsorInfoId also leads to the fallback URL.
     * A null context suppresses all navigation, but the fetch still runs when the id is set.
     */
    fun onCustomerSponsorInfoRedirect(
        context: Context?,
        businessService: IBusinessService?,
        sponsorInfoId: String?,
        fallbackUrl: String?,
        customColorCode: String? = null,
    ) {
        if (!sponsorInfoId.isNullOrEmpty()) {

            // Fetch sponsor info with its medias
            businessService?.fetchSponsorInfoWithMedias(
                sponsorInfoId,
            ) { sponsorInfoWithMedias ->
                if (sponsorInfoWithMedias == null) {

                    // Display fallback URL if no sponsor found
                    if (!fallbackUrl.isNullOrEmpty() && context != null) {
                        context.navigateTo(
                            NavigableDestination.Deeplink(fallbackUrl, false)
                        )
                    }
                } else {

                    // Jump to sponsor screen
                    if (context != null) {
                        context.navigateTo(
                            NavigableDestination.SponsorInfoPage(
                                sponsorInfoId,
                                sponsorInfoWithMedias,
                                customColorCode,
                            )
                        )
                    }
                }
            }
        } else {

            // Display fallback URL if no sponsor info id
            if (!fallbackUrl.isNullOrEmpty() && context != null) {
                context.navigateTo(
                    NavigableDestination.Deeplink(fallbackUrl, false)
                )
            }
        }
    }

    /**
     * Sponsor ads go through fetchSponsorInfoWithMedias. A found sponsor opens its page and tracks
     * an ad-click event with the ad type's apiName, and a missing one falls back to openAdUrl. Ads
     * without a sponsor id go straight to openAdUrl. onRedirectionSuccess runs after either branch
     * of the fetch callback or right after openAdUrl, and a null context or ad does nothing.
     */
    fun onAdRedirect(
        context: Context?,
        customAd: INomadAd?,
        onRedirectionSuccess: () -> Unit = {},
    ) {
        if (context != null && customAd != null) {
            val sponsorInfoId: String? = customAd.getSponsorInfoId()
            val businessService = ServiceProvider.getOptionalFeatureService<IBusinessService?>(
                FeatureOptional.BUSINESS
            )
            // Resolved before the asynchronous fetch so the callback below can capture it for
            // click tracking.
            val analyticsManager =
                ServiceProvider.getCoreService<IAnalyticsManager>(FeatureCore.ANALYTICS)

            // Check if ad has sponsor attached to it
            if (!sponsorInfoId.isNullOrEmpty()) {
                if (businessService != null) {

                    // Fetch sponsor info with its medias
                    businessService.fetchSponsorInfoWithMedias(
                        sponsorInfoId,
                    ) { sponsorInfoWithMedias ->
                        if (sponsorInfoWithMedias == null) {

                            // Open ad URL if no sponsor info
                            openAdUrl(context, customAd)
                        } else {

                            // Open sponsor screen
                            context.navigateTo(
                                NavigableDestination.SponsorInfoPage(
                                    sponsorInfoId,
                                    sponsorInfoWithMedias,
                                )
                            )

                            // Send analytics event
                            BusinessAnalyticsUtils.trackAdClickedEvent(
                                analyticsManager,
                                customAd.getAdType()?.apiName,
                                sponsorInfoWithMedias.sponsorInfo
                            )
                        }

                        // Callback after redirection success
                        onRedirectionSuccess()
                    }
                }
            } else {

                // Open custom ad URL
                openAdUrl(context, customAd)

                // Callback after redirection success
                onRedirectionSuccess()
            }
        }
    }

    /**
     * Picks one target by priority: the website URL, else the deeplink, else performClick on the
     * clicked asset. Both URL cases use the ad's external-browser flag. Nothing happens for a null
     * context or ad.
     */
    fun openAdUrl(context: Context?, customAd: INomadAd?) {
        if (context != null && customAd != null) {
            val analyticsManager = ServiceProvider.getCoreService<IAnalyticsManager>(FeatureCore.ANALYTICS)
            val urlIfNotSponsor = customAd.getWebsiteUrlIfNoSponsorInfo()
            val clickedValueKey = customAd.getClickedAsset()
            val deeplink = customAd.getDeeplink()
            val openUrlInExternalWebBrowser = customAd.isShouldOpenUrlInExternalWebBrowser()
            if (!urlIfNotSponsor.isNullOrEmpty()) {
                context.navigateTo(
                    NavigableDestination.Deeplink(urlIfNotSponsor, openUrlInExternalWebBrowser)
                )
            } else if (!deeplink.isNullOrEmpty()) {
                context.navigateTo(
                    NavigableDestination.Deeplink(deeplink, openUrlInExternalWebBrowser)
                )
            } else if (!clickedValueKey.isNullOrEmpty()) {
                customAd.performClick {
                    // No need to do something here
                }
            }

            // Track ad redirect url analytics event
            if (!clickedValueKey.isNullOrEmpty()) {
                val redirectUrl = customAd.getClickedAssetValue()
                if (!redirectUrl.isNullOrEmpty()) {
                    AnalyticsUtils.trackAdRedirectUrl(analyticsManager, redirectUrl)
                }
            }
        }
    }

    @Deprecated(
        message = "Use onSponsorRedirect(context, ad)"
    )
    /**
     * View-based counterpart of onAdRedirect: launchSponsorScreen and openAdUrl(analyticsManager,
     * templateAd, view) replace navigation, and hideAdClickedProgress replaces
     * onRedirectionSuccess. The click event uses the caller's adFormat rather than the ad type.
     */
    fun onSponsorRedirect(
        analyticsManager: IAnalyticsManager?,
        businessDatasource: IBusinessService?,
        templateAd: INomadAd?,
        view: IAdRedirectView?,
        adFormat: String?,
    ) {
        val sponsorInfoId = templateAd?.getSponsorInfoId()
        // Check if ad has sponsor attached to it
        if (sponsorInfoId != null && sponsorInfoId.isNotEmpty()) {
            // A null datasource opens nothing and only hides the button progress.
            if (businessDatasource != null) {

                // Fetch sponsor info with its medias
                businessDatasource.fetchSponsorInfoWithMedias(
                    sponsorInfoId,
                ) { sponsorInfoWithMedias ->
                    if (sponsorInfoWithMedias == null) {

                        // Open ad URL if no sponsor info
                        openAdUrl(analyticsManager, templateAd, view)
                    } else {

                        // Open sponsor screen
                        view?.launchSponsorScreen(
                            sponsorInfoId,
                            sponsorInfoWithMedias,
                            SponsorLeadEngagmentType.AD
                        )

                        // Send analytics event
                        BusinessAnalyticsUtils.trackAdClickedEvent(
                            analyticsManager,
                            adFormat,
                            sponsorInfoWithMedias.sponsorInfo
                        )
                    }

                    // Hide button progress
                    view?.hideAdClickedProgress()
                }
            } else {

                // Hide button progress
                view?.hideAdClickedProgress()
            }
        } else {

            // Open custom ad URL
            openAdUrl(analyticsManager, templateAd, view)

            // Hide button progress
            view?.hideAdClickedProgress()
        }
    }

    @Deprecated(
        message = "Use openAdUrl(context, ad)"
    )
    /**
     * Same priority and tracking as openAdUrl(context, customAd), but URLs go to the view. A null
     * templateAd makes every value null and the flag false, so nothing runs. A null view drops the
     * URL launch, while performClick and tracking still happen.
     */
    fun openAdUrl(analyticsManager: IAnalyticsManager?, templateAd: INomadAd?, view: IAdRedirectView?) {
        val urlIfNotSponsor = templateAd?.getWebsiteUrlIfNoSponsorInfo()
        val clickedValueKey = templateAd?.getClickedAsset()
        val deeplink = templateAd?.getDeeplink()
        val openUrlInExternalWebBrowser = templateAd?.isShouldOpenUrlInExternalWebBrowser() ?: false
        if (urlIfNotSponsor != null && urlIfNotSponsor.isNotEmpty()) {
            view?.launchUrlIntent(urlIfNotSponsor, openUrlInExternalWebBrowser)
        } else if (deeplink != null && deeplink.isNotEmpty()) {
            view?.launchUrlIntent(deeplink, openUrlInExternalWebBrowser)
        } else if (clickedValueKey != null && clickedValueKey.isNotEmpty()) {
            templateAd?.performClick {
                // No need to do something here
            }
        }

        // Track ad redirect url analytics event
        if (clickedValueKey != null && clickedValueKey.isNotEmpty()) {
            val redirectUrl = templateAd?.getClickedAssetValue()
            if (redirectUrl != null && redirectUrl.isNotEmpty()) {
                AnalyticsUtils.trackAdRedirectUrl(analyticsManager, redirectUrl)
            }
        }
    }

    /**
     * The context only gates the call and is not passed on, so with a null context the callback is
     * not invoked here. A null media sends a null id to fetchMediaFile.
     */
    fun fetchSponsorMedia(context: Context?, media: Media?, callback: ContentCallback<MediaWithFile>) {
        if (context != null) {
            val mediaService = ServiceProvider.getCoreService<MediaService>(FeatureCore.MEDIAS)
            mediaService.fetchMediaFile(
                media?.id,
                null,
                null,
                callback,
            )
        }
    }
}
