/*
 * Loads images into an ImageView through the shared Picasso instance, from a URL string, a File, a
 * Uri or a drawable resource id. Each loader checks its source first. When the source is null,
 * empty, missing on disk or not a positive id, the view is cleared instead of starting a request.
 * A valid source goes through completePicassoRequest, which adds the optional resize, center-crop
 * or center-inside and any transformations. The request then goes into the view, through
 * intoImageViewWithCallback for the URL and File loaders or a plain into otherwise. Exceptions
 * raised while setting up the request are logged and swallowed, and invalidateCacheForMediaFile
 * evicts a file's entry from Picasso's cache.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation
import java.io.File
import timber.log.Timber

/**
 * The callbacks can fire only for requests that reach Picasso; a null or empty url clears the view
 * without calling either of them.
 */
fun ImageView.loadWithUrl(
        url: String?,
        resizeToTargetWidth: Int? = null,
        resizeToTargetHeight: Int? = null,
        applyScaleType: ImageView.ScaleType? = null,
        onImageLoadedSuccess: (() -> Unit)? = null,
        onImageLoadingFailed: (() -> Unit)? = null,
        vararg picassoTransformations: Transformation
) {
    if (!url.isNullOrEmpty()) {
        try {
            val requestCreator = Picasso.get().load(url).let {
                completePicassoRequest(it, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            }
            intoImageViewWithCallback(requestCreator, this, onImageLoadedSuccess, onImageLoadingFailed)
        } catch (e: Exception) {
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        // Resource id 0 sets no drawable, so the view stops showing whatever image it held before.
        setImageResource(0)
    }
}

// The same load in the call form the ad views use (resize/resizeHeight, onSuccess/onError)
fun ImageView.loadWithUrl(
        url: String?,
        resize: Int?,
        resizeHeight: Int?,
        vararg picassoTransformations: Transformation,
        onSuccess: (() -> Unit)? = null,
        onError: (() -> Unit)? = null
) = loadWithUrl(url, resize, resizeHeight, null, onSuccess, onError, *picassoTransformations)

/**
 * Only a success callback can be passed, and because it follows the vararg it must be given by
 * name; a failed load reaches no caller callback.
 */
fun ImageView.loadWithFile(
        imageFile: File?,
        resizeToTargetWidth: Int? = null,
        resizeToTargetHeight: Int? = null,
        applyScaleType: ImageView.ScaleType? = null,
        vararg picassoTransformations: Transformation,
        onImageLoadedSuccess: (() -> Unit)? = null
) {
    // exists() is checked first, so a deleted or not yet written file clears the view rather than
    // starting a request.
    if (imageFile != null && imageFile.exists()) {
        try {
            val requestCreator = Picasso.get().load(imageFile).let {
                completePicassoRequest(it, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            }
            intoImageViewWithCallback(requestCreator, this, onImageLoadedSuccess)
        } catch (e: Exception){
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        setImageResource(0)
    }
}

/**
 * No callback is attached here, so the caller is not told when the load finishes or fails.
 */
fun ImageView.loadWithUri(
        imageUri: Uri?,
        resizeToTargetWidth: Int? = null,
        resizeToTargetHeight: Int? = null,
        applyScaleType: ImageView.ScaleType? = null,
        vararg picassoTransformations: Transformation
) {
    if (imageUri != null) {
        try {
            Picasso.get().load(imageUri).let {
                completePicassoRequest(it, resizeToTargetWidth, resizeToTargetHeight, applyScaleType, *picassoTransformations)
            }.into(this)
        } catch (e: Exception){
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        setImageResource(0)
    }
}

fun ImageView.loadWithResourceId(
        drawableResourceId: Int,
        resizeToTargetWidth: Int? = null,
        resizeToTargetHeight: Int? = null,
        applyScaleType: ImageView.ScaleType? = null,
        vararg picassoTransformations: Transformation
) {
    // Zero or negative ids are treated as no image and clear the view.
    if (drawableResourceId > 0) {
        try {
            Picasso.get().load(drawableResourceId).let {
                completePicassoRequest(it, resizeToTargetWidth, resizeToTargetHeight, applyScaleType ,*picassoTransformations)
            }.into(this)
        } catch (e: Exception){
            Timber.e("Error displaying image with Picasso")
        }
    } else {
        setImageResource(0)
    }
}

/**
 * A Callback object is attached only when at least one lambda is set; otherwise the plain into
 * overload is used. On error the wrapper logs before calling the failure lambda, and a missing
 * lambda on either side is skipped.
 */
private fun intoImageViewWithCallback(
        creator: RequestCreator,
        imageView: ImageView,
        onImageLoadedSuccess: (() -> Unit)? = null,
        onImageLoadingFailed: (() -> Unit)? = null
) {
    if (onImageLoadedSuccess != null || onImageLoadingFailed != null) {
        creator.into(imageView, object : Callback {
            override fun onSuccess() {
                onImageLoadedSuccess?.invoke()
            }

            override fun onError(e: Exception?) {
                Timber.e("Error loading image with Picasso")
                onImageLoadingFailed?.invoke()
            }
        })
    }
    else {
        creator.into(imageView)
    }
}

private fun completePicassoRequest(
        requestCreator: RequestCreator,
        targetWidth: Int?,
        targetHeight: Int?,
        applyScaleType: ImageView.ScaleType? = null,
        vararg picassoTransformations: Transformation
): RequestCreator {
    // Both sizes must be non-null and at least one positive: (300, 0) resizes, with Picasso
    // deriving the zero side from the aspect ratio, while (0, 0) or a null side keeps the decoded
    // size.
    if (targetWidth != null && targetHeight != null && (targetWidth > 0 || targetHeight > 0)) {
        requestCreator.resize(targetWidth, targetHeight)
    }
    // Only CENTER_CROP and CENTER_INSIDE map to Picasso operations; null or any other scale type
    // leaves the request unchanged.
    applyScaleType?.let {
        when(it) {
            ImageView.ScaleType.CENTER_CROP -> requestCreator.centerCrop()
            ImageView.ScaleType.CENTER_INSIDE -> requestCreator.centerInside()
            else -> {}
        }
    }
    // Transformations are added to the request in argument order.
    picassoTransformations.forEach {
        requestCreator.transform(it)
    }
    return requestCreator
}

fun invalidateCacheForMediaFile(file: File?){
    // A null file is ignored; otherwise Picasso drops its cached bitmap for that file, so the next
    // load reads it from disk again.
    file?.let { Picasso.get().invalidate(it) }
}
