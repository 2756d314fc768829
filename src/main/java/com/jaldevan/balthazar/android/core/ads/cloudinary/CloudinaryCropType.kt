package com.jaldevan.balthazar.android.core.ads.cloudinary

/**
 * Cloudinary crop type
 *
 * @property cropType cloudinary parameter crop value
 */
enum class CloudinaryCropType(val cropType: String) {
    /**
     * Each value is passed unchanged as the Cloudinary crop parameter, so the strings must match
     * Cloudinary's crop mode names.
     */
    SCALE("scale"),
    CROP("crop"),
    FILL("fill"),
    PAD("pad")
}
