package com.jaldevan.balthazar.android.core.storage.file

import android.content.Context
import android.net.Uri
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import timber.log.Timber

class MediaAssetsManager private constructor(context: Context) {

    private val context: Context

    init {
        // The application context is kept rather than the one passed in, so the long-lived
        // instance does not hold on to an Activity.
        this.context = context.applicationContext
        // Reset Temp Dir
        FileBackgroundUtils.deleteFile(FileContentStorage.getTemporaryMediaFilesDir(context))
    }

    companion object {
        private const val ASSETS_THUMBNAILS_MEDIA_DIR = "mediasThumb/"
        private const val ASSETS_MEDIA_DIR = "medias/"
        @Volatile
        private var instance: MediaAssetsManager? = null
        /**
         * Double-checked locking: the volatile field lets the unlocked first check see a fully
         * built instance. The second check inside the lock stops two threads from both
         * constructing one, which would also wipe the temp directory twice.
         */
        fun getInstance(context: Context): MediaAssetsManager? {
            if (instance == null) {
                synchronized(MediaAssetsManager::class.java) {
                    if (instance == null) {
                        instance = MediaAssetsManager(context)
                    }
                }
            }
            return instance
        }

        fun getAssetMediaUri(mediaId: String?): Uri? {
            return if (mediaId != null) Uri.parse("file:///android_asset/" + ASSETS_MEDIA_DIR + mediaId) else null
        }

        fun getAssetMediaThumbnailUri(mediaId: String?): Uri? {
            return if (mediaId != null) Uri.parse("file:///android_asset/" + ASSETS_THUMBNAILS_MEDIA_DIR + mediaId) else null
        }

        fun getAssetMediaUri(media: Media?): Uri? {
            return if (media != null && media.id != null) getAssetMediaUri(media.id) else null
        }

        fun getAssetMediaThumbnailUri(media: Media?): Uri? {
            return if (media != null && media.id != null) getAssetMediaThumbnailUri(media.id) else null
        }

        fun getAssetMediaFilename(media: Media?): String? {
            // Returns the path relative to the assets root, the same string that getAssetMediaFile
            // passes to assets.open.
            return if (media == null || media.id == null) null else ASSETS_MEDIA_DIR + media.id
        }
    }

    fun getAssetMediaFile(media: Media?): File? {
        // Any failure while opening or copying the asset, such as an unknown asset name, is logged
        // and reported as null.
        return if (media == null || media.id() == null) {
            null
        } else try {
            val ims = context.assets.open(ASSETS_MEDIA_DIR + media.id())
            createFileFromInputStream(ims, media.id()!!)
        } catch (e: Exception) {
            Timber.e("Error converting asset file to File for media id " + media.id())
            null
        }
    }

    private fun createFileFromInputStream(inputStream: InputStream?, mediaId: String): File? {
        if (inputStream == null) {
            return null
        }
        var mediaFile: File? = null
        var fos: OutputStream? = null
        try {
            val mediaFilesDir = FileContentStorage.getTemporaryMediaFilesDir(context)
            // The copy is named after the media id inside the temp directory, so copying the same
            // id again overwrites the earlier file.
            mediaFile = File(mediaFilesDir, mediaId)
            fos = FileOutputStream(mediaFile)
            val buf = ByteArray(1024)
            var len: Int = inputStream.read(buf)
            // read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
            // until then.
            while (len > 0) {
                fos.write(buf, 0, len)
                len = inputStream.read(buf)
            }
            fos.close()
            inputStream.close()
        } catch (e: Exception) {
            // On a copy error a partly written file may stay on disk, but it is not returned.
            mediaFile = null
            Timber.e("Error converting asset file to File for media id =$mediaId")
        } finally {
            // Closing again here covers the error path, where the close calls inside the try were
            // skipped.
            try {
                inputStream.close()
            } catch (e: IOException) {
                Timber.e("Could not close stream")
            }
            try {
                fos?.close()
            } catch (e: IOException) {
                Timber.e("Could not close stream")
            }
        }
        return mediaFile
    }

}
