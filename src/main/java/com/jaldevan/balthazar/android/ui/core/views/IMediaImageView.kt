/*
 * Loads an image into a view from a media id, a cached MediaWithFile or a URL, trying a content
 * URI first, then an existing local file, then a remote download. Every path ends in loadWithUri,
 * loadWithFile or loadWithUrl on imageView, or in Lottie playback. When nothing is cached, the
 * media service's fetchMedia is called and the image is only set inside its success callback. PDF
 * media show a thumbnail rather than the file. Lottie media play only when the implementing object
 * is itself a LottieAnimationView.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.loadWithFile
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUri
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.squareup.picasso.Transformation
import java.io.FileInputStream
import timber.log.Timber

/**
 * Implementers only supply imageView; every loading method has a default body here, so a view
 * gains the whole lookup-and-fallback chain by implementing the interface.
 */
interface IMediaImageView {

    val imageView: ImageView

    /**
     * Resolved through ServiceProvider on every read rather than stored, so each method call looks
     * the service up again.
     */
    private val mediaDatasource: IMediaService
        get() {
            return ServiceProvider.getCoreService(FeatureCore.MEDIAS)
        }

    /**
     * A null mediaId loads nothing. A cached record wins over a remote fetch, and fetchMedia is
     * reached only when getMediaWithFile returns null.
     */
    fun setMediaId(
            mediaId: String?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null,
            vararg picassoTransformations: Transformation
    ) {
        if (mediaId != null){

            // local cached
            val mediaWithFile = mediaDatasource.getMediaWithFile(mediaId);
            if (mediaWithFile != null) {
                // pdf file
                if (mediaWithFile.media?.isPDFFile == true) {
                    // thumbnail exists locally
                    val mediaThumbnailWithFile = mediaDatasource.getMediaThumbnailWithFile(mediaId)
                    if (mediaThumbnailWithFile != null) {
                        // The Picasso transformations are not forwarded here, so PDF thumbnails
                        // never get, for example, the rounded corners asked for through
                        // setMediaIdWithRoundedCorners.
                        setMediaThumbnailWithFile(mediaThumbnailWithFile, resizeToTargetWidth, resizeToTargetHeight,applyScaleType)
                    } else {
                        // load remote thumbnail
                        setMediaPdfThumbnailWithUrl(mediaWithFile.media?.thumbnailUrl, resizeToTargetWidth, resizeToTargetHeight, applyScaleType)
                    }
                } else {
                    // Non-PDF cached media may still trigger a remote fetch inside
                    // setMediaWithFile if the record has neither a URI nor a file.
                    setMediaWithFile(mediaWithFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
                }
            } else {
                // not cached locally: fetch remote media
                mediaDatasource.fetchMedia(
                        mediaId = mediaId,
                        onMediaSuccess = { media ->
                            // handle thumbnail
                            if (media?.isPDFFile == true) {
                                // As in the cached branch, a fetched PDF shows its thumbnailUrl
                                // and drops the transformations.
                                setMediaPdfThumbnailWithUrl(media.thumbnailUrl, resizeToTargetWidth, resizeToTargetHeight, applyScaleType)
                            } else {
                                // fetch remote file
                                doFetchRemoteFile(media, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
                            }
                        },
                        onMediaFailure = {
                            Timber.e("Error fetching /media by id")
                        }
                )
            }
        }
    }

    /**
     * The radius is given in dp and converted with getAsPx before building the transformation.
     * With the default of 8 dp, the pixel radius depends on the screen density. It is the only
     * transformation passed to setMediaId.
     */
    fun setMediaIdWithRoundedCorners(
            mediaId: String?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null,
            cornerRadiusInDp:Int=8
    ) {
        setMediaId(
                mediaId,
                resizeToTargetWidth,
                resizeToTargetHeight,
                applyScaleType,
                ImageTransformations.roundedCornersTransformation(getAsPx(cornerRadiusInDp))
        )
    }

    /**
     * Loads the thumbnail URL directly with no cache lookup and no transformations.
     */
    fun setMediaPdfThumbnailWithUrl(
            thumbnailUrl: String?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null
    ) {
        imageView.loadWithUrl(
                url = thumbnailUrl,
                resizeToTargetWidth = resizeToTargetWidth,
                resizeToTargetHeight = resizeToTargetHeight,
                applyScaleType = applyScaleType
        )
    }

    /**
     * Precedence is mediaUri, then a file that exists, then the remote thumbnailUrl. A null
     * argument falls through to loadWithUrl with a null url. The transformations are applied only
     * in the file and remote branches, not to the URI.
     */
    fun setMediaThumbnailWithFile(
            mediaThumbnailWithFile: MediaWithFile?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null,
            vararg picassoTransformations: Transformation
    ) {
        if (mediaThumbnailWithFile?.mediaUri != null) {
            imageView.loadWithUri(
                    mediaThumbnailWithFile.mediaUri,
                    resizeToTargetWidth,
                    resizeToTargetHeight,
                    applyScaleType)
        } else if (mediaThumbnailWithFile?.isFileExists() == true) {
            // load local thumbnail file
            imageView.loadWithFile(
                    mediaThumbnailWithFile.mediaFile,
                    resizeToTargetWidth,
                    resizeToTargetHeight,
                    applyScaleType,
                    *picassoTransformations
            )
        } else {
            // load remote thumbnail
            imageView.loadWithUrl(
                    mediaThumbnailWithFile?.media?.thumbnailUrl,
                    resizeToTargetWidth,
                    resizeToTargetHeight,
                    applyScaleType,
                    picassoTransformations = *picassoTransformations
            )
        }
    }

    /**
     * The local flag guarantees a single load: either the cached record or downloadUrl, never
     * both. A null or empty mediaId, for example "", skips the cache and goes straight to
     * downloadUrl.
     */
    fun setMediaUrl(
            mediaId: String?=null,
            downloadUrl: String?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null,
            vararg picassoTransformations: Transformation
    ) {
        var local = false
        if (mediaId != null && mediaId.isNotEmpty()) {
            val mediaWithFile = mediaDatasource.getMediaWithFile(mediaId);
            // Only an existing file counts as local. A cached record holding just a mediaUri still
            // falls back to downloadUrl, although setMediaWithFile would prefer that URI if a file
            // also existed.
            if (mediaWithFile?.isFileExists() == true) {
                local = true
                setMediaWithFile(mediaWithFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            }
        }
        if (!local){
            imageView.loadWithUrl(
                    downloadUrl,
                    resizeToTargetWidth,
                    resizeToTargetHeight,
                    applyScaleType,
                    picassoTransformations = *picassoTransformations
            );
        }
    }

    /**
     * onImageLoadedSuccess is forwarded to the file and remote branches but not to loadWithUri. A
     * null mediaWithFile, or one with neither a file nor media, loads nothing.
     */
    fun setMediaWithFile(
        mediaWithFile: MediaWithFile?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null,
            vararg picassoTransformations: Transformation,
            onImageLoadedSuccess: (() -> Unit)? = null
    ) {

        // A URI takes priority even when a local file is also set.
        if (mediaWithFile?.mediaUri != null) {
            imageView.loadWithUri(
                    mediaWithFile.mediaUri,
                    resizeToTargetWidth,
                    resizeToTargetHeight,
                    applyScaleType,
                    *picassoTransformations);
        } else {
            // A non-null mediaFile may still be missing on disk; doLoadLocalFile checks existence
            // and falls back to a remote download.
            if (mediaWithFile?.mediaFile != null) {
                // check local file validity
                doLoadLocalFile(mediaWithFile, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, onImageLoadedSuccess = onImageLoadedSuccess)
            } else if (mediaWithFile?.media != null) {
                // fetch media remotely
                mediaDatasource.fetchMedia(
                        mediaId = mediaWithFile.media?.id.orEmpty(),
                        onMediaSuccess = { media ->
                            doFetchRemoteFile(media, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations, onImageLoadedSuccess = onImageLoadedSuccess)
                        },
                        onMediaFailure = {
                            Timber.e("Error fetching /media by id")
                        }
                )
            }
        }
    }

    /**
     * Falls back to doFetchRemoteFile when the file is null or absent. Otherwise it plays Lottie
     * media or loads the file as a bitmap. In the bitmap branch the earlier null check makes the
     * `!!` on mediaFile hold.
     */
    private fun doLoadLocalFile(mediaWithFile: MediaWithFile?,
                                resizeToTargetWidth: Int?=null,
                                resizeToTargetHeight: Int?=null,
                                applyScaleType: ImageView.ScaleType?=null,
                                vararg transformations: Transformation,
                                onImageLoadedSuccess: (() -> Unit)? = null
    )
    {
        // no local file!
        if (mediaWithFile?.mediaFile == null || mediaWithFile.mediaFile?.exists() == false) {
            // try download remote file
            doFetchRemoteFile(mediaWithFile?.media, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *transformations, onImageLoadedSuccess = onImageLoadedSuccess)
        } else {
            // load lottie animation
            if (mediaWithFile.media?.isLottieAnimation == true) {
                // Errors from opening the stream or parsing the animation are caught and only
                // logged, so the view is left unchanged.
                try {
                    // Lottie media are shown only when the implementer is itself a
                    // LottieAnimationView. Any other view shows nothing for them, and
                    // onImageLoadedSuccess is never called on this path.
                    if (this is LottieAnimationView) {
                        this.setFailureListener { Timber.e("Error playing local lottie file") }
                        // The media id is passed as Lottie's cache key, so the same id reuses the
                        // parsed composition.
                        this.setAnimation(mediaWithFile.mediaFile?.let { FileInputStream(it) }, mediaWithFile.media?.id)
                        this.playAnimation()
                    }
                } catch (e: Exception) {
                    Timber.e("Error playing lottie file")
                }
            } else {
                // load standard image
                this.imageView.loadWithFile(
                        imageFile = mediaWithFile.mediaFile!!,
                        resizeToTargetWidth = resizeToTargetWidth,
                        resizeToTargetHeight = resizeToTargetHeight,
                        applyScaleType = applyScaleType,
                        onImageLoadedSuccess = onImageLoadedSuccess,
                        picassoTransformations = *transformations
                )
            }
        }
    }

    /**
     * Chooses between Lottie playback from the download URL and a Picasso load. A null media
     * reaches loadWithUrl with a null url.
     */
    private fun doFetchRemoteFile(
            media: Media?,
            resizeToTargetWidth: Int?=null,
            resizeToTargetHeight: Int?=null,
            applyScaleType: ImageView.ScaleType?=null,
            vararg transformations: Transformation,
            onImageLoadedSuccess: (() -> Unit)? = null
    ) {
        // play lottie animation
        if (media?.isLottieAnimation == true) {
            try {
                // Same LottieAnimationView requirement as for local files; other views ignore
                // remote Lottie media, and the success callback is not invoked here.
                if (this is LottieAnimationView) {
                    this.setFailureListener { Timber.e("Error playing remote lottie file") }
                    // downloadUrl() supplies the source and the media id is the cache key,
                    // matching the local path so both share cached compositions.
                    this.setAnimationFromUrl(media.downloadUrl(), media.id)
                    this.playAnimation()
                }
            } catch (e: Exception) {
                // Failures inside the try are swallowed after logging; the failure listener set
                // above covers errors Lottie reports later during loading.
                Timber.e("Error playing lottie file")
            }
        } else {
            // load standard image
            imageView.loadWithUrl(
                    url = media?.downloadUrl(),
                    resizeToTargetWidth = resizeToTargetWidth,
                    resizeToTargetHeight = resizeToTargetHeight,
                    applyScaleType = applyScaleType,
                    onImageLoadedSuccess = onImageLoadedSuccess,
                    picassoTransformations = *transformations
            )
        }
    }
}
