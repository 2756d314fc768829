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
    fun forceMediaDownloading(context: Context?, media: Media?, callback: NetworkCallback<File>) {
        val mediaId = media?.id
        val url = media?.downloadUrl()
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
