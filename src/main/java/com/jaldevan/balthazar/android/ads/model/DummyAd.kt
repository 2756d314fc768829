/*
 * Provides a placeholder INomadAd with no real content: text getters return empty strings, video
 * queries report no video, lifecycle and playback calls do nothing, and its type is always
 * INTERSTITIAL.
 */
package com.jaldevan.balthazar.android.ads.model

import android.content.Context
import android.view.View

class DummyAd : INomadAd {
    /**
     * These getters return empty strings, not null, so checks that only test for null treat the
     * fields as present.
     */
    override fun getSponsorId(): String? {
        return ""
    }

    override fun getSponsorInfoId(): String? {
        return ""
    }

    override fun getCloudinaryId(): String? {
        return ""
    }

    override fun getDeeplink(): String? {
        return ""
    }

    override fun getWebsiteUrlIfNoSponsorInfo(): String? {
        return ""
    }

    override fun getLogoUrl():String? {
        return ""
    }

    override fun getDisplayColorCode():String? {
        return ""
    }

    override fun getTitle(): String? {
        return ""
    }

    override fun getButtonLabel(): String? {
        return ""
    }

    override fun getCreativeId(): String? {
        return ""
    }

    override fun getLineItemId(): String? {
        return ""
    }

    override fun isShouldOpenUrlInExternalWebBrowser() = false

    /**
     * Unlike the no-op methods, a click still reaches the handler, with this placeholder passed as
     * the ad.
     */
    override fun performClick(onAdClicked: ((INomadAd) -> Unit)?) {
        onAdClicked?.invoke(this)
    }

    override fun hasVideoContent(): Boolean = false

    override fun getClickedAsset(): String? = ""

    override fun getClickedAssetValue(): String? = ""

    /**
     * Reports a ratio of 1 even though hasVideoContent is false.
     */
    override fun getAdVideoRatio(): Float = 1f

    /**
     * No view is ever built, so callers must handle null here.
     */
    override fun getAdVideoView(context: Context, onAdVideoPlaying: (() -> Unit)?, onAdVideoEnded: (() -> Unit)?): View? = null

    /**
     * Duration and current time are zero, not null.
     */
    override fun getAdVideoDuration(): Float? = 0f

    override fun getAdVideoCurrentTime(): Float? = 0f

    override fun recordImpression() {}

    override fun destroy() {}

    override fun playVideoView(mediaView: View?) {}

    override fun pauseVideoView(mediaView: View?) {}

    override fun stopVideoView(mediaView: View?) {}

    override fun muteVideoView(mediaView: View?, isMute: Boolean) {}

    override fun getAdType(): AdType? = AdType.INTERSTITIAL
}
