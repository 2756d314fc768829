/*
 * Builds Picasso Transformation objects from the wasabeef transformations library, a new instance
 * on each call, to be passed to a Picasso request's transform.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import com.squareup.picasso.Transformation
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.ColorFilterTransformation
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import jp.wasabeef.picasso.transformations.GrayscaleTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * The image transformations the app's images are loaded with (radii in pixels).
 */
object ImageTransformations {

    /**
     * A margin of 0 puts the rounding right at the image edge, and all four corners are rounded.
     */
    @JvmStatic
    fun roundedCornersTransformation(radius: Int): Transformation = RoundedCornersTransformation(radius, 0)

    /**
     * The TOP corner type rounds only the two top corners; the bottom and right variants below
     * work the same way for their sides.
     */
    @JvmStatic
    fun roundedTopCornersTransformation(radius: Int): Transformation =
        RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP)

    @JvmStatic
    fun roundedBottomCornersTransformation(radius: Int): Transformation =
        RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.BOTTOM)

    @JvmStatic
    fun roundedRightCornersTransformation(radius: Int): Transformation =
        RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.RIGHT)

    @JvmStatic
    fun grayScaleTransformation(): Transformation = GrayscaleTransformation()

    @JvmStatic
    fun colorFilterTransformation(color: Int): Transformation = ColorFilterTransformation(color)

    @JvmStatic
    fun cropCircleTransformation(): Transformation = CropCircleTransformation()

    /**
     * The bitmap is downscaled by the sampling factor before blurring with the radius, so a larger
     * sampling blurs faster but coarser.
     */
    @JvmStatic
    fun blurTransformation(context: Context, radius: Int, sampling: Int): Transformation = BlurTransformation(context, radius, sampling)
}
