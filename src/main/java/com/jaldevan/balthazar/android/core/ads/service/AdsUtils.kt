/*
 * Decides where quiz banner and interstitial ads start and how often they repeat. It prefers
 * values from the remote app configuration and falls back to built-in defaults when the
 * configuration is null or a value is out of range. It also reads text assets from custom template
 * ads.
 */
package com.jaldevan.balthazar.android.core.ads.service

import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations

object AdsUtils {

    /**
     * These built-in values are used only when the configuration is null or holds a value the
     * getters below reject.
     */
    private const val ADS_START_INDEX_QUIZ_BANNER = 1
    private const val ADS_INTERVAL_QUIZ_BANNER = 4

    private const val ADS_START_INDEX_QUIZ_INTERSTITIAL = 3
    private const val ADS_INTERVAL_QUIZ_INTERSTITIAL = 4

    /**
     * A frequency counts only when it is strictly positive. An adQuizInterstitialFreq of 0 or -2
     * yields 4, a value of 6 is returned as is, and a null configuration also yields 4.
     */
    fun getAdQuizInterstitialInterval(appConfigurations: AppConfigurations?) =
        if (appConfigurations != null && appConfigurations.adQuizInterstitialFreq > 0) appConfigurations.adQuizInterstitialFreq else ADS_INTERVAL_QUIZ_INTERSTITIAL

    fun getAdQuizBannerInterval(appConfigurations: AppConfigurations?) =
        if (appConfigurations != null && appConfigurations.adQuizBannerFreq > 0) appConfigurations.adQuizBannerFreq else ADS_INTERVAL_QUIZ_BANNER

    /**
     * Start indexes accept zero, unlike the intervals. An adQuizBannerStartIndex of 0 stays 0, and
     * only a negative value such as -1 falls back to 1.
     */
    fun getAdQuizBannerStartIndex(appConfigurations: AppConfigurations?) =
        if (appConfigurations != null && appConfigurations.adQuizBannerStartIndex >= 0) appConfigurations.adQuizBannerStartIndex else ADS_START_INDEX_QUIZ_BANNER

    fun getAdQuizInterstitialStartIndex(appConfigurations: AppConfigurations?): Int =
        if (appConfigurations != null && appConfigurations.adQuizInterstitialStartIndex >= 0) appConfigurations.adQuizInterstitialStartIndex else ADS_START_INDEX_QUIZ_INTERSTITIAL

    /**
     * The text assets of an older custom template ad, under the names the current GoogleAd reads
     * (trimmed; empty when the ad lacks the asset).
     */
    private fun NativeCustomTemplateAd.assetText(name: String): String = getText(name)?.toString()?.trim() ?: ""

    fun getSponsorInfoId(ad: NativeCustomTemplateAd): String = ad.assetText("sponsorinfoId")

    fun getSponsorId(ad: NativeCustomTemplateAd): String = ad.assetText("sponsorId")

    fun getCloudinaryId(ad: NativeCustomTemplateAd): String = ad.assetText("cloudinaryId")

    fun getDeeplink(ad: NativeCustomTemplateAd): String = ad.assetText("deeplink")

    /** The website the ad opens when it has no sponsor page. */
    fun getUrl(ad: NativeCustomTemplateAd): String = ad.assetText("websiteIfNoMiniapp")
}
