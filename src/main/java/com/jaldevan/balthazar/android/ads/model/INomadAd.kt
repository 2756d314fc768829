package com.jaldevan.balthazar.android.ads.model

import android.content.Context
import android.view.View

interface INomadAd {
    fun getAdType(): AdType?

    /**
     * Returns the sponsor id linked to the ad.
     */
    fun getSponsorId(): String?

    /**
     * Returns the sponsor info id linked to the ad.
     */
    fun getSponsorInfoId(): String?

    /**
     * Returns the cloudinary id of the ad banner to display.
     */
    fun getCloudinaryId(): String?

    /**
     * Returns the deeplink in the nomad app.
     */
    fun getDeeplink(): String?

    /**
     * Returns the URL that must be opened in a web browser as a fallback if no sponsor info is associated with the ad.
     */
    fun getWebsiteUrlIfNoSponsorInfo(): String?

    /**
     * Returns the logo URL linked to the ad.
     */
    fun getLogoUrl(): String?

    /**
     * Returns the color code linked to the ad.
     */
    fun getDisplayColorCode(): String?

    /**
     * Returns the banner title linked to the ad.
     */
    fun getTitle(): String?

    /**
     * Returns the label of the call to action button linked to the ad.
     */
    fun getButtonLabel(): String?

    /**
     * Returns the creative id linked to the ad.
     */
    fun getCreativeId(): String?

    /**
     * Returns the line item id linked to the ad.
     */
    fun getLineItemId(): String?

    /**
     * Returns true if the welcome URL must be opened in the external web browser.
     */
    fun isShouldOpenUrlInExternalWebBrowser(): Boolean

    /**
     * Returns the clicked asset // ADMOB
     */
    fun getClickedAsset(): String?

    /**
     * Returns the clicked asset value // ADMOB
     */
    fun getClickedAssetValue(): String?

    /**
     * Performs the following operation for

    - the ads requests to the live system (ie. send the click event to Google)
    - the ads returned by the cache system (ie. do nothing)
     *
     * @param onAdClicked a non-null lambda is called when the ad has been clicked
     */
    fun performClick(onAdClicked: ((INomadAd) -> Unit)?)

    /**
     * Has the ad a video content or not.
     */
    fun hasVideoContent(): Boolean

    /**
     * Ratio used to size the video view; DummyAd returns 1f, a square fallback.
     */
    fun getAdVideoRatio(): Float

    /**
     * May return null when there is no video to show, as DummyAd does.
     */
    fun getAdVideoView(context: Context, onAdVideoPlaying: (() -> Unit)? = null, onAdVideoEnded: (() -> Unit)? = null): View?

    fun getAdVideoDuration(): Float?

    fun getAdVideoCurrentTime(): Float?

    /**
     * Records an impression on the ad.
     */
    fun recordImpression()

    /**
     * Destroys the ad.
     */
    fun destroy()

    /**
     * The playback control methods take a nullable view; implementations must tolerate null.
     */
    fun playVideoView(mediaView: View?)

    fun pauseVideoView(mediaView: View?)

    fun stopVideoView(mediaView: View?)

    fun muteVideoView(mediaView: View?, isMute:Boolean)
}
