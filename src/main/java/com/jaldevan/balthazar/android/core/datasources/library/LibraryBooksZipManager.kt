package com.jaldevan.balthazar.android.core.datasources.library

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import timber.log.Timber
import java.io.File

/**
 * The pre-v7 library zips (premium and free): each zip holds one folder a library book, with its
 * content files, that LibraryBookFilesImporter imports from the library files folder. A zip is
 * downloaded next to that folder, unzipped into it on a background thread, and removed by
 * cleanZipFiles once the step has saved.
 */
class LibraryBooksZipManager(
    context: Context,
    private val networkManager: NetworkManager,
    private val contentManager: IStaticContentManager
) {

    interface CleanZipFilesCallback {
        fun onSuccess()
        fun onError()
    }

    private val appContext = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun zipFile(zipName: String) = File(FileContentStorage.getContentCacheFilesDir(appContext), "$zipName.zip")

    /** Calls back on the main thread with the library book ids (the zip's folders). */
    fun donwloadAndUnzip(zipUrl: String?, zipName: String, callback: FileUtils.UnzipFileCallback) {
        val zip = zipFile(zipName)
        networkManager.downloadFile(zipUrl, zip, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                Thread {
                    val libraryBookIds = ArrayList<String>()
                    val unzipped = try {
                        FileUtils.extractZipToFoldersAllowEmpty(zip.path, FileContentStorage.getLibraryFilesDir(appContext).path, libraryBookIds)
                    } catch (e: Exception) {
                        Timber.e(e, "Could not unzip %s", zip.name)
                        false
                    }
                    mainHandler.post {
                        if (unzipped) callback.onFileUnzippedSuccess(libraryBookIds) else callback.onFileUnzippedError()
                    }
                }.start()
            }

            override fun onError(error: Error) {
                Timber.e("Could not download library zip %s: %s", zipName, error.error)
                callback.onFileUnzippedError()
            }
        })
    }

    /** Removes the downloaded zips (their content stays in the library files folder). */
    fun cleanZipFiles(callback: CleanZipFilesCallback) {
        val removed = listOf("premium", "free").map { zipFile(it) }.all { !it.exists() || it.delete() }
        if (removed) callback.onSuccess() else callback.onError()
    }
}
