/*
 * Downloads a file through the content web service on a background thread and reports the outcome
 * on the main thread. doInBackground runs the call synchronously and returns whether the body was
 * written to the destination file. onPostExecute then invokes exactly one of the two lambdas.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.os.AsyncTask
import com.jaldevan.balthazar.android.core.network.webservices.ContentApiWebService
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import timber.log.Timber
import java.io.File

internal class DownloadFileAsyncTask(private val apiWebService: ContentApiWebService, private val fileUrl: String, private val destFile: File,
                                     private val onSuccess: (() -> Unit), private val onError: (() -> Unit))
    : AsyncTask<Void, Void, Boolean>() {

    override fun doInBackground(vararg params: Void): Boolean {
        // Stays false unless the response succeeds and the write helper reports success, so a
        // thrown exception, a null call or a failed status all end in onError.
        var writtenToDisk = false
        val call = apiWebService.downloadFile(fileUrl)

        try {
            val response = call?.execute()

            if (response != null && response.isSuccessful) {
                writtenToDisk = FileUtils.writeInputStreamToFile(response.body()!!.byteStream(), destFile)
            }
        }
        catch (e: Exception) {
            Timber.w(e, "Error while downloading file at: %s", fileUrl)
        }

        return writtenToDisk
    }

    override fun onPostExecute(fileDownloaded: Boolean?) {
        if (fileDownloaded != null && fileDownloaded) {
            onFileDownloadSuccess()
        }
        else {
            onFileDownloadError()
        }
    }

    private fun onFileDownloadSuccess() {
        onSuccess()
    }

    private fun onFileDownloadError() {
        onError()
    }
}
