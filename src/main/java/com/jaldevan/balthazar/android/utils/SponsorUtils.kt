package com.jaldevan.balthazar.android.utils

import android.content.Context
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import java.io.File

/**
 * Sponsor helpers of the older partner screens.
 */
object SponsorUtils {

    /**
     * Gives the file of a sponsor media, downloading it now into the media files folder (where the
     * media synchronization keeps them, named by media id) when it is not there yet.
     */
    @JvmStatic
    fun forceMediaDownloading(context: Context?, media: Media?, callback: NetworkCallback<File>) =
        forceMediaDownloading(context, media?.id, media?.downloadUrl(), callback)

    /** The same for a media of the current content model. */
    @JvmStatic
    fun forceMediaDownloading(context: Context?, media: com.jaldevan.balthazar.android.content.model.Media?, callback: NetworkCallback<File>) =
        forceMediaDownloading(context, media?.id, media?.downloadUrl(), callback)

    private fun forceMediaDownloading(context: Context?, mediaId: String?, url: String?, callback: NetworkCallback<File>) {
        if (context == null || mediaId.isNullOrEmpty() || url.isNullOrEmpty()) {
            callback.onError(Error("media", "No media to download"))
            return
        }
        val destFile = File(FileContentStorage.getMediaFilesDir(context), mediaId)
        if (destFile.exists()) {
            callback.onSuccess(destFile)
            return
        }
        ServiceProvider.getCoreService<NetworkManager>(FeatureCore.NETWORK).downloadFileNow(url, destFile, object : NetworkCallback<Void> {
            override fun onSuccess(response: Void) {
                callback.onSuccess(destFile)
            }

            override fun onError(error: Error) {
                callback.onError(error)
            }
        })
    }
}
