/*
 * Shows an ad's picture in an ImageView, using either a preloaded bitmap or an image downloaded
 * from a URL that AdsService builds, and makes the view visible once the image is shown. Each
 * public setter first checks the ad and its image id, then builds a URL and passes it to
 * doLoadImage. doLoadImage calls loadWithUrl with an optional resize and Picasso transformations.
 * The banner setters keep the ad in referencedAd so that detaching the view destroys it, while the
 * interstitial setters never store the ad.
 */
package com.jaldevan.balthazar.android.core.ads.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.jaldevan.R
import com.squareup.picasso.Transformation

import timber.log.Timber

class NomadAdView : ImageView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        initView()
    }

    /**
     * This holds the last ad passed to a banner setter. It is destroyed and cleared in
     * onDetachedFromWindow, and the interstitial setters leave it untouched.
     */
    private var referencedAd: INomadAd? = null

    fun initView() {
    }

    fun setAdInterstitial(
        ad: INomadAd?,
        preloadedImageBitmap: Bitmap?,
        onImageLoadedSuccess: (() -> Unit)? = null,
        onImageLoadingFailed: (() -> Unit)? = null
    ) {
        // A recycled bitmap cannot be drawn, so it is handled like a missing one and the image is
        // downloaded instead.
        if (preloadedImageBitmap != null && !preloadedImageBitmap.isRecycled) {
            try {
                // If interstitial ad is well preloaded, use cache bitmap image
                this.setImageBitmap(preloadedImageBitmap)
                visibility = View.VISIBLE
                onImageLoadedSuccess?.invoke()
            } catch (e: Exception) {
                Timber.e("Could not load cached bitmap image, try to fetch it")
                // This falls back to the download path. If the ad or its image id is null, that
                // path returns silently and neither callback runs.
                loadImageFromCloudinary(ad, this, onImageLoadedSuccess, onImageLoadingFailed)
            }
        } else {
            loadImageFromCloudinary(ad, this, onImageLoadedSuccess, onImageLoadingFailed)
        }
    }

    private fun loadImageFromCloudinary(
        ad: INomadAd?,
        view: NomadAdView,
        onImageLoadedSuccess: (() -> Unit)?,
        onImageLoadingFailed: (() -> Unit)?
    ) {
        // A null ad or null image id returns without calling either callback, so a caller waiting
        // on one of them is not notified.
        if (ad == null || ad.getCloudinaryId() == null) {
            return
        }
        val adURL = AdsService.getDownloadUrlForInterstitialAd(context, ad)
        // The view's current width is used here, which is 0 before layout. In that case
        // doLoadImage passes no target height.
        doLoadImage(adURL, onImageLoadedSuccess, onImageLoadingFailed, view.width)
    }

    fun setAdQuizInterstitial(
        ad: INomadAd?,
        onImageLoadedSuccess: (() -> Unit)? = null,
        onImageLoadingFailed: (() -> Unit)? = null
    ) {
        if (ad == null || ad.getCloudinaryId() == null) {
            return
        }
        // The screen width is used instead of the view's own width, so sizing does not depend on
        // the view having been laid out.
        val width = UIUtils.getScreenWidth(context)
        val adURL = AdsService.getDownloadUrlForInterstitialAd(context, ad)
        doLoadImage(adURL, onImageLoadedSuccess, onImageLoadingFailed, width)
    }

    fun setAdBannerRounded(
        ad: INomadAd?,
        targetWidth: Int,
        onImageLoadedSuccess: (() -> Unit)? = null,
        onImageLoadingFailed: (() -> Unit)? = null
    ) {
        if (ad == null || ad.getCloudinaryId() == null) {
            return
        }
        val imageURL = AdsService.getDownloadUrlForBannerAd(context, ad, targetWidth)
        // Corners are rounded by a Picasso transformation using the card_radius dimension in
        // pixels. No resize width is passed, so targetWidth only affects the URL that AdsService
        // builds.
        val radius = context.resources.getDimensionPixelSize(R.dimen.card_radius)
        val rounded = ImageTransformations.roundedCornersTransformation(radius)
        // The ad is stored before loading starts, so it is destroyed on detach even if the load
        // fails.
        this.referencedAd = ad
        doLoadImage(imageURL, onImageLoadedSuccess, onImageLoadingFailed, null, rounded)
    }

    fun setAdBanner(
        ad: INomadAd?,
        targetWidth: Int,
        onImageLoadedSuccess: (() -> Unit)? = null,
        onImageLoadingFailed: (() -> Unit)? = null
    ) {
        if (ad == null || ad.getCloudinaryId() == null) {
            return
        }
        val imageURL = AdsService.getDownloadUrlForBannerAd(context, ad, targetWidth)
        this.referencedAd = ad
        doLoadImage(imageURL, onImageLoadedSuccess, onImageLoadingFailed)
    }

    private fun doLoadImage(
        adUrl: String?,
        onImageLoadedSuccess: (() -> Unit)?,
        onImageLoadingFailed: (() -> Unit)?,
        resizeWidth: Int? = null,
        vararg picassoTransformations: Transformation
    ) {
        try {
            // A positive width, for example 1080, is paired with a height of 0. A null or
            // non-positive width gets no height at all.
            val resizeHeight = if (resizeWidth != null && resizeWidth > 0) 0 else null
            this.loadWithUrl(
                adUrl,
                resizeToTargetWidth = resizeWidth,
                resizeToTargetHeight = resizeHeight,
                picassoTransformations = *picassoTransformations,
                onImageLoadedSuccess = {
                    onImageLoadedSuccess?.invoke()
                    visibility = View.VISIBLE
                },
                onImageLoadingFailed = onImageLoadingFailed
            )
        } catch (e: Exception) {
            Timber.e("Could not load image")
        }
    }

    /**
     * When the view leaves the window, the banner ad is destroyed and the reference dropped, so a
     * later detach finds nothing to destroy again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        referencedAd?.destroy()
        referencedAd = null
    }
}
