package com.jaldevan.balthazar.android.core.network.retrofit

import com.downloader.Error
import com.downloader.OnDownloadListener
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import timber.log.Timber

/**
 * Bridges download events to an optional callback; a null callback makes both events no-ops apart
 * from the warning log.
 */
internal class RetrofitDownloadListener(
    private val callback: NetworkCallback<Void>?,
    private val fileUrl: String?
) :
    OnDownloadListener {

    override fun onDownloadComplete() {
        @Suppress("UNCHECKED_CAST")
        (callback as NetworkCallback<Void?>?)?.onSuccess(null)
    }

    override fun onError(error: Error?) {
        // The error is not passed on, so callers only learn that the download failed (a network error).
        callback?.onError(com.jaldevan.balthazar.android.core.model.error.Error(com.jaldevan.balthazar.android.core.model.error.Error.ERROR_NETWORK, null))
        Timber.w("Download failed for ${fileUrl}, ${error?.serverErrorMessage ?: "?"}")
    }

}
