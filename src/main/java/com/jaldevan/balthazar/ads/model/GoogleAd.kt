/*
 * Wraps a Google Mobile Ads custom-format native ad as an INomadAd. Each text asset is read once
 * during construction, trimmed, and stored as a non-null string, so the getters return "" when the
 * ad or the asset is missing. Click, impression and destroy calls are passed to the SDK ad, and
 * any exception is logged instead of thrown. The video methods create a MediaView, bind the ad's
 * media content to it on first play, and control playback through the ad's VideoController.
 * destroy saves the playback position first, so getAdVideoCurrentTime can still report it
 * afterwards.
 */
package com.jaldevan.balthazar.ads.model

import android.content.Context
import android.view.View
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import timber.log.Timber

/**
 * Asset names of the custom native format. Each value matches the literal that GoogleAd passes to
 * getText for the same field.
 */
const val TEMPLATE_OPEN_URL_IN_EXTERNAL_BROWSER = "openURLinExternalBrowser"
const val TEMPLATE_TITLE_KEY = "title"
const val TEMPLATE_CTA_LABEL_KEY = "CTALabel"
const val TEMPLATE_DISPLAY_COLOR_CODE_KEY = "displayColorCode"
const val TEMPLATE_IMAGE_CLOUDINARY_ID_KEY = "cloudinaryId"
const val TEMPLATE_LOGO_URL_KEY = "logoUrl"
const val TEMPLATE_REDIRECTION_URL_KEY = "websiteIfNoMiniapp"
const val TEMPLATE_SPONSOR_ID_KEY = "sponsorId"
const val TEMPLATE_SPONSOR_INFO_ID_KEY = "sponsorinfoId"
const val TEMPLATE_LINEITEM_ID_KEY = "lineItemId"
const val TEMPLATE_CREATIVE_ID_KEY = "creativeId"
const val TEMPLATE_DEEPLINK_KEY = "deeplink"

/**
 * The ad may be null. Every member uses safe calls, so a null ad gives empty strings, false or
 * null results, and no-op actions.
 */
internal class GoogleAd(
    val nativeCustomFormatAd: NativeCustomFormatAd?,
    private val adType: AdType
): INomadAd {

    override fun getAdType(): AdType? = adType

    /**
     * Property initializers run in declaration order during construction. These values are
     * snapshots taken then and are not re-read from the ad later.
     */
    private val sponsorId: String = nativeCustomFormatAd?.getText("sponsorId").cleanValue()
    override fun getSponsorId(): String = sponsorId
    private val sponsorInfoId: String = nativeCustomFormatAd?.getText("sponsorinfoId").cleanValue()
    override fun getSponsorInfoId(): String = sponsorInfoId
    private val cloudinaryId: String = nativeCustomFormatAd?.getText("cloudinaryId").cleanValue()
    override fun getCloudinaryId(): String = cloudinaryId
    private val deeplink: String = nativeCustomFormatAd?.getText("deeplink").cleanValue()
    override fun getDeeplink(): String = deeplink
    private val websiteUrlIfNoSponsorInfo: String = nativeCustomFormatAd?.getText("websiteIfNoMiniapp").cleanValue()
    override fun getWebsiteUrlIfNoSponsorInfo(): String = websiteUrlIfNoSponsorInfo
    /**
     * Reads the asset named by getClickedAsset(); it is a function, not a stored field, so it
     * already returns "cloudinaryId" while this initializer runs even though it is declared below.
     */
    private val clickedAssetValue: String = nativeCustomFormatAd?.getText(getClickedAsset()).cleanValue()
    override fun getClickedAssetValue(): String = clickedAssetValue
    /**
     * The same asset name is passed to performClick, so clicks are reported against the
     * cloudinaryId asset.
     */
    override fun getClickedAsset(): String = "cloudinaryId"
    private val openUrlInExternalWebBrowserStringValue: String = nativeCustomFormatAd?.getText("openURLinExternalBrowser").cleanValue()
    /**
     * The comparison ignores case, so "TRUE" or "True" gives true. An empty value or any other
     * text gives false.
     */
    override fun isShouldOpenUrlInExternalWebBrowser(): Boolean =
        "true".equals(openUrlInExternalWebBrowserStringValue, true)
    private val logoUrl: String = nativeCustomFormatAd?.getText("logoUrl").cleanValue()
    override fun getLogoUrl(): String = logoUrl
    private val displayColorCode: String = nativeCustomFormatAd?.getText("displayColorCode").cleanValue()
    override fun getDisplayColorCode(): String = displayColorCode
    private val title: String = nativeCustomFormatAd?.getText("title").cleanValue()
    override fun getTitle(): String = title
    private val buttonLabel: String = nativeCustomFormatAd?.getText("CTALabel").cleanValue()
    override fun getButtonLabel(): String = buttonLabel
    private val lineItemId: String = nativeCustomFormatAd?.getText("lineItemId").cleanValue()
    override fun getLineItemId(): String = lineItemId
    private val creativeId: String = nativeCustomFormatAd?.getText("creativeId").cleanValue()
    override fun getCreativeId(): String = creativeId

    /**
     * The callback runs only if performClick did not throw. When the ad is null, the callback
     * still runs, because the safe call just does nothing.
     */
    override fun performClick(onAdClicked: ((INomadAd) -> Unit)?) {
        try {
            nativeCustomFormatAd?.performClick(getClickedAsset())
            onAdClicked?.invoke(this)
        } catch (e: Exception) {
            Timber.e("Could not click on Google Ad")
        }
    }

    override fun recordImpression() {
        try {
            nativeCustomFormatAd?.recordImpression()
        } catch (e: Exception) {
            Timber.e("Could not recordImpression() on Google Ad")
        }
    }

    /**
     * The time is read before destroy so that later calls to getAdVideoCurrentTime can fall back
     * to it once the SDK stops reporting a positive time.
     */
    override fun destroy() {
        try {
            lastKnownVideoCurrentTimeBeforeDestroy = getAdVideoCurrentTime()
            nativeCustomFormatAd?.destroy()
        } catch (e: Exception) {
            Timber.e("Could not destroy Google Ad")
        }
    }

    /**
     * The trim removes every character up to and including the space, control characters included.
     * A null asset becomes "".
     */
    private fun CharSequence?.cleanValue(): String = this?.toString()?.trim { it <= ' ' } ?: ""

    override fun hasVideoContent(): Boolean {
        return nativeCustomFormatAd?.mediaContent?.hasVideoContent() == true
    }

    override fun getAdVideoRatio(): Float {
        // A missing media content, or an aspect ratio of 0 or less, returns the fixed ratio
        // 0.5625.
        return nativeCustomFormatAd?.mediaContent?.aspectRatio?.takeIf { it > 0 } ?: 0.5625F
    }

    // Used to keep the last known video current time when we destroy the ad
    private var lastKnownVideoCurrentTimeBeforeDestroy: Float? = null
    override fun getAdVideoCurrentTime(): Float? {
        // A reported time of 0.0 is treated as unknown. For example, with 0.0 before any destroy
        // the result is null, and after destroy it is the saved time.
        return nativeCustomFormatAd?.mediaContent?.currentTime?.takeIf { it > 0.0F } ?: lastKnownVideoCurrentTimeBeforeDestroy
    }

    override fun getAdVideoDuration(): Float? {
        return nativeCustomFormatAd?.mediaContent?.duration
    }

    override fun getAdVideoView(
        context: Context,
        onAdVideoPlaying: (() -> Unit)?,
        onAdVideoEnded: (() -> Unit)?
    ): View? {
        val mediaContent = nativeCustomFormatAd?.mediaContent
        // The lifecycle callbacks are set on the ad's shared controller, replacing any callbacks
        // set earlier. The returned MediaView has no content yet; playVideoView binds it.
        return if (mediaContent != null && mediaContent.hasVideoContent()) {
            nativeCustomFormatAd?.mediaContent?.videoController?.setVideoLifecycleCallbacks(object: VideoController.VideoLifecycleCallbacks() {
                override fun onVideoPlay() {
                    super.onVideoPlay()
                    onAdVideoPlaying?.invoke()
                }

                // Pause is not forwarded to the caller; only play and end events reach the
                // lambdas.
                override fun onVideoPause() {
                    super.onVideoPause()
                }

                override fun onVideoEnd() {
                    super.onVideoEnd()
                    onAdVideoEnded?.invoke()
                }
            })
            MediaView(context)
        } else null
    }

    /**
     * Views that are not a MediaView are ignored. Stop and mute act at once, while play and pause
     * are posted to the view.
     */
    override fun stopVideoView(mediaView: View?) {
        if (mediaView is MediaView) {
            nativeCustomFormatAd?.mediaContent?.videoController?.stop()
        }
    }

    override fun playVideoView(mediaView: View?) {
        if (mediaView is MediaView) {
            // post defers the work to the view's message queue. The content is assigned only while
            // the view has none, so repeated play calls do not rebind it.
            mediaView.post {
                if (mediaView.mediaContent == null) {
                    mediaView.mediaContent = nativeCustomFormatAd?.mediaContent
                }
                nativeCustomFormatAd?.mediaContent?.videoController?.play()
            }
        }
    }

    override fun pauseVideoView(mediaView: View?) {
        if (mediaView is MediaView) {
            mediaView.post {
                nativeCustomFormatAd?.mediaContent?.videoController?.pause()
            }
        }
    }

    override fun muteVideoView(mediaView: View?, isMute: Boolean) {
        if (mediaView is MediaView) {
            nativeCustomFormatAd?.mediaContent?.videoController?.mute(isMute)
        }
    }

}
