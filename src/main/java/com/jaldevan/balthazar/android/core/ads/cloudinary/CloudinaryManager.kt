package com.jaldevan.balthazar.android.core.ads.cloudinary

import android.content.Context
import com.cloudinary.Transformation
import com.cloudinary.android.MediaManager

/**
 * Singleton class to manage Cloudinary
 *
 */
class CloudinaryManager private constructor(context: Context) {

    companion object {

        private const val CLOUDINARY_CLOUD_NAME_KEY = "cloud_name"
        private const val CLOUDINARY_CLOUD_NAME_VALUE = "demo-cloud"

        @Volatile
        private var instance: CloudinaryManager? = null

        /**
         * Get instance
         *
         * @param context application or activity context
         * @return Cloudinary instance
         */
        fun getInstance(context: Context): CloudinaryManager {
            // Checked again inside the lock so two threads racing past the first check create only
            // one instance.
            if (instance == null) {
                synchronized(CloudinaryManager::class.java) {
                    if (instance == null) {
                        // The application context is kept rather than the caller's, so an activity
                        // passed in is not held for the life of the singleton.
                        instance = CloudinaryManager(context.applicationContext)
                    }
                }
            }

            // Return the instance
            return instance!!
        }
    }

    private val cloudinary: MediaManager

    init {
        // MediaManager is set up once here, so every URL is built for this cloud name and over
        // HTTPS.
        MediaManager.init(
            context,
            mapOf(
                CLOUDINARY_CLOUD_NAME_KEY to CLOUDINARY_CLOUD_NAME_VALUE,
                "secure" to true
            )
        )
        cloudinary = MediaManager.get()
    }

    /**
     * Common transformation parameters that apply for every cloudinary-hosted images
     *
     * @return Transformation
     */
    private fun commonTransformation(): Transformation<out Transformation<*>> {
        // "auto" lets Cloudinary pick the format and an economy quality level for each request.
        return Transformation<Transformation<*>>().fetchFormat("auto").quality("auto:eco")
    }

    /**
     * Get image url
     *
     * @param cloudinaryId image id to load
     * @return image full url
     */
    fun getUrl(cloudinaryId: String?): String {
        return cloudinary.url().transformation(commonTransformation()).generate(cloudinaryId)
    }

    /**
     * Get image url to use in a list
     * Calculate optimal size of image using the given crop type
     *
     * @param cloudinaryId image id to load
     * @param width target width of image
     * @param cropType crop type to apply
     * @return image full url
     */
    fun getListUrl(cloudinaryId: String?, width: Int, cropType: CloudinaryCropType): String {
        // Width is applied before the crop mode, so the crop type decides how the image fits that
        // width.
        return cloudinary.url().transformation(
            commonTransformation()
                .width(width)
                ?.crop(cropType.cropType)
        ).generate(cloudinaryId)
    }

    /**
     * Get image url in the given format, with corners rounded by the given radius, to use in a list
     *
     * @param cloudinaryId image id to load
     * @param format image format to deliver
     * @param width target width of image
     * @param cropType crop type to apply
     * @param radius corner radius in pixels
     * @return image full url
     */
    fun getRoundedListUrl(cloudinaryId: String?, format: CloudinaryFormat, width: Int, cropType: CloudinaryCropType, radius: Int): String {
        return cloudinary.url().format(format.format).transformation(
            commonTransformation()
                .width(width)
                ?.crop(cropType.cropType)
                ?.radius(radius)
        ).generate(cloudinaryId)
    }

}
