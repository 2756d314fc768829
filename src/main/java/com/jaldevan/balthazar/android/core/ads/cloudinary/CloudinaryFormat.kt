package com.jaldevan.balthazar.android.core.ads.cloudinary

/**
 * Cloudinary format
 *
 * @property format cloudinary parameter format value
 */
enum class CloudinaryFormat(val format: String) {
    /**
     * The string is the Cloudinary format parameter value and must match a format name Cloudinary
     * accepts.
     */
    PNG("png"),
    JPG("jpg")
}
