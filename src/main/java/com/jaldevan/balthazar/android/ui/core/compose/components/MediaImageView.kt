/*
 * Wraps the view-based MediaImageView in Compose through AndroidView, with variants that load
 * media by id, by MediaWithFile or by URL. Each variant builds the view once in the factory block,
 * where it sets layout params, scale type, bounds and sometimes tint. Most variants then load
 * media in the update block, which runs after creation and again on recomposition. Variants taking
 * a MediaWithFile or a URL send video streams to VideoStreamView instead. A tint that fails to
 * parse is logged through Timber and then skipped.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.isVideoStream
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.toColorCode
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.squareup.picasso.Transformation
import timber.log.Timber

/**
 * Loads an image by media id. Layout and tint options take effect only when the view is created,
 * while the id, target size, scale type and transformations are passed again on every update.
 */
@Composable
fun MediaImage(
    modifier: Modifier = Modifier,
    mediaId: String?,
    tintColor: Int? = null,
    imageScaleType: ScaleType? = null,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    adjustViewBounds: Boolean = false,
    vararg picassoTransformations: Transformation
){
    AndroidView(factory = { context ->
        MediaImageView(context).apply {
            // With this flag the width matches the parent and the height wraps, so
            // adjustViewBounds can size the height to the image's aspect ratio.
            if(adjustViewBounds){
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                this.adjustViewBounds = true
            }
            // A null tintColor leaves the view's tint list untouched.
            tintColor?.let {
                imageTintList = ColorStateList.valueOf(it)
            }
        }

    }, modifier = modifier) { mediaImageView ->
        mediaImageView.setMediaId(mediaId, resizeToTargetWidth, resizeToTargetHeight, imageScaleType, *picassoTransformations)
    }
}

/**
 * ColorStateList needs an Android int color, so the Compose color is turned into a color code
 * string and parsed with Color.parseColor.
 */
@Composable
fun MediaImage(
    modifier: Modifier = Modifier,
    mediaId: String?,
    composeColorTint: androidx.compose.ui.graphics.Color){
    AndroidView(factory = { context ->
        MediaImageView(context)
    }, modifier = modifier) { mediaImageView ->
        mediaImageView.setMediaId(mediaId)
        // Color.parseColor throws IllegalArgumentException on a string it cannot read; the catch
        // only logs, so the earlier tint stays in place.
        try {
            mediaImageView.imageTintList = ColorStateList.valueOf(Color.parseColor(composeColorTint.toColorCode()))
        }
        catch (e:Exception){
            Timber.e("Could not apply tint")
        }
    }
}

/**
 * Chooses between video and image. Video stream media goes to VideoStreamView; anything else,
 * including a null mediaWithFile, goes to MediaImageView.
 */
@Composable
fun MediaImage(
    modifier: Modifier = Modifier,
    mediaWithFile: MediaWithFile?,
    htmlColorCode: String? = null,
    fillMaxWidth: Boolean = false,
    fillMaxHeight: Boolean = false,
    maxHeightInDp: Int? = null,
    imageScaleType: ScaleType? = null,
    resizeToTargetWidth: Int? = null,
    resizeToTargetHeight: Int? = null,
    displayMediaThumbnail: Boolean = false,
    adjustViewBounds: Boolean = false,
    isMediaPlaying: Boolean = true,
    isMediaVideoMuted: Boolean? = null,
    onMediaVideoMuteToggled: ((Boolean) -> Unit)? = null,
    onMediaDurationReadyInMs: ((duration:Long) -> Unit)? = null,
    onMediaVideoPlayedInSeconds: ((totalPlayedInSeconds:Long) -> Unit)? = null,
    mediaVideoBackgroundColor: androidx.compose.ui.graphics.Color? = null,
    vararg picassoTransformations: Transformation
){
    if(mediaWithFile?.media?.isVideoStream == true){
        // A null downloadUrl becomes an empty string through orEmpty, and a null mute flag becomes
        // muted.
        val mediaUrl = mediaWithFile.media?.downloadUrl()
        VideoStreamView(modifier = modifier,
            url = mediaUrl.orEmpty(),
            isPlaying = isMediaPlaying,
            isMuted = isMediaVideoMuted ?: true,
            onMuteToggled = onMediaVideoMuteToggled,
            backgroundColor = mediaVideoBackgroundColor,
            onVideoDurationReadyInMs = onMediaDurationReadyInMs,
            onVideoPlayedInSeconds = onMediaVideoPlayedInSeconds)
    }
    else {
        AndroidView(factory = { context ->
            MediaImageView(context).apply {
                // The branches are ordered: CENTER_CROP beats fillMaxWidth, which beats
                // fillMaxHeight, and with none of them the view keeps its default layout.
                // imageScaleType is set on the view only in this branch.
                if (ImageView.ScaleType.CENTER_CROP == imageScaleType) {
                    scaleType = imageScaleType
                    // For example, maxHeightInDp = 200 is converted by getAsPx to a pixel height
                    // for the box, while null makes the height MATCH_PARENT.
                    val maxHeightPx = maxHeightInDp?.getAsPx() ?: ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        maxHeightPx
                    )
                    // Bounds are not adjusted, so the cropped image fills a fixed box instead of
                    // resizing the view to the image's ratio.
                    this.adjustViewBounds = false
                } else if (fillMaxWidth) {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    this.adjustViewBounds = true
                } else if (fillMaxHeight) {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    this.adjustViewBounds = true
                }
            }

        }, modifier = modifier) { mediaImageView ->
            if (htmlColorCode != null) {
                try {
                    mediaImageView.imageTintList =
                        ColorStateList.valueOf(Color.parseColor(htmlColorCode))
                } catch (e: Exception) {
                    Timber.e("Could not apply tint")
                }
            }
            // The thumbnail path takes only the target size, so picassoTransformations are not
            // passed there.
            if (displayMediaThumbnail) {
                mediaImageView.setMediaThumbnailWithFile(
                    mediaThumbnailWithFile = mediaWithFile,
                    resizeToTargetWidth = resizeToTargetWidth,
                    resizeToTargetHeight = resizeToTargetHeight
                )
            } else {
                mediaImageView.setMediaWithFile(
                    mediaWithFile = mediaWithFile,
                    resizeToTargetWidth = resizeToTargetWidth,
                    resizeToTargetHeight = resizeToTargetHeight,
                    picassoTransformations = *picassoTransformations
                )
            }
        }
    }
}

/**
 * The view fills the parent's width and keeps the image's aspect ratio. Corners are rounded with a
 * radius of twice the card_radius dimension in pixels, read from the view's resources on each
 * update.
 */
@Composable
fun MediaImageRoundedCorners(
    modifier: Modifier = Modifier,
    mediaId: String?){
    AndroidView(factory = { context ->
        MediaImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adjustViewBounds = true
        }

    }, modifier = modifier) { mediaImageView ->
        // The media is loaded in the update block, so a new mediaId after first composition
        // is shown.
        mediaImageView.setMediaId(mediaId, picassoTransformations = *arrayOf(
            ImageTransformations.roundedCornersTransformation(radius = mediaImageView.context.resources.getDimensionPixelSize(R.dimen.card_radius) * 2)
        ))
    }
}

/**
 * Decides video or image from the URL string itself, so a null URL is checked by isVideoStream
 * before orEmpty turns it into an empty string.
 */
@Composable
fun MediaImageByUrl(
    modifier: Modifier = Modifier,
    mediaUrl:String?,
    composeColorTint: androidx.compose.ui.graphics.Color? = null){
    if(mediaUrl.isVideoStream()){
        VideoStreamView(modifier = modifier,
            url = mediaUrl.orEmpty(),
            isPlaying = true)
    }
    else{
        AndroidView(factory = { context ->
            MediaImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adjustViewBounds = true
            }

        }, modifier = modifier) { mediaImageView ->
            // Loading and tinting run in the update block, so later changes to mediaUrl or
            // composeColorTint are applied.
            mediaImageView.setMediaUrl(mediaId = null, downloadUrl = mediaUrl)
            // The tint is cleared when no color is given, so a tint from an earlier composition
            // does not carry over to a new one.
            if (composeColorTint == null) mediaImageView.imageTintList = null
            composeColorTint?.let {
                try {
                    mediaImageView.imageTintList = ColorStateList.valueOf(Color.parseColor(it.toColorCode()))
                }
                catch (e:Exception){
                    Timber.e("Could not apply tint")
                }
            }
        }
    }
}

/**
 * Everything runs in the factory and the update block is empty, so the view keeps the media it
 * first loaded even if mediaId or mediaUrl change later.
 */
@Composable
fun MediaImageByUrlRoundedCorners(
    modifier: Modifier = Modifier,
    mediaId: String?,
    mediaUrl:String?){
    AndroidView(factory = { context ->
        val transformation = ImageTransformations.roundedCornersTransformation(radius = context.resources.getDimensionPixelSize(R.dimen.card_radius) * 2)
        MediaImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            adjustViewBounds = true
            setMediaUrl(mediaId = mediaId, downloadUrl = mediaUrl, picassoTransformations = *arrayOf(transformation))
        }

    }, modifier = modifier) { }
}

/**
 * The view is created with default settings and the grayscale transformation is applied on each
 * update.
 */
@Composable
fun MediaImageGrayScaled(
    modifier: Modifier = Modifier,
    mediaId: String?){
    AndroidView(factory = { context ->
        MediaImageView(context).apply {
        }

    }, modifier = modifier) { mediaImageView ->
        // Loaded in the update block, so later changes to mediaId are applied.
        mediaImageView.setMediaId(mediaId, picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation()))
    }
}

/**
 * Grayscale runs first and then a color filter parsed from a fixed ARGB string, in the order of
 * the array.
 */
@Composable
fun MediaImageGrayScaled(
    modifier: Modifier = Modifier,
    mediaWithFile:MediaWithFile?){
    AndroidView(factory = { context ->
        MediaImageView(context).apply {
        }

    }, modifier = modifier) { mediaImageView ->
        mediaImageView.setMediaWithFile(mediaWithFile, picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation(),
            ImageTransformations.colorFilterTransformation(Color.parseColor("#50FFFFFF"))))
    }
}

/**
 * Shows the image centered inside a white rounded drawable. The height is fixed, the width wraps
 * up to maxWidthInDp, and the media loads only once, in the factory.
 */
@Composable
fun MediaImageWithWhiteRoundedBackground(
    modifier: Modifier = Modifier,
    mediaWithFile:MediaWithFile?,
    internalPaddingDp:Int,
    maxWidthInDp:Int,
    heightInDp: Int){
    AndroidView(factory = { context ->
        MediaImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightInDp.getAsPx())
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            maxWidth = maxWidthInDp.getAsPx()
            adjustViewBounds = true
            // The one padding value is used on all four sides, inside the fixed height.
            val heightPadding = internalPaddingDp.getAsPx()
            setPadding(heightPadding, heightPadding, heightPadding, heightPadding)
            setBackgroundResource(R.drawable.white_always_radius_22dp)
            setMediaWithFile(mediaWithFile, applyScaleType = ImageView.ScaleType.CENTER)
        }

    }, modifier = modifier) { }
}

/**
 * height and maxWidth are in dp. They become pixels for the view and stay as dp for widthIn, so
 * height 40 and maxWidth 120 keep the width between 40dp and 120dp.
 */
@Composable
fun MediaImageLogo(
    mediaFile: MediaWithFile?,
    height:Int,
    maxWidth:Int,
    modifier: Modifier = Modifier) {
    AndroidView(factory = { context ->
        MediaImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height.getAsPx())
            scaleType = ImageView.ScaleType.CENTER
            this.maxWidth = maxWidth.getAsPx()
            adjustViewBounds = true
        }
    }, modifier = modifier.widthIn(min = height.dp, max = maxWidth.dp)){ mediaImageView ->
        mediaImageView.setMediaWithFile(mediaFile, applyScaleType = ImageView.ScaleType.CENTER)
    }
}
