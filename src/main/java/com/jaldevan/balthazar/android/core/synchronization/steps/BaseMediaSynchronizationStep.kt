/*
 * Works out which media files and thumbnails are missing locally, downloads them, and signals that
 * the step is done once every download has been accounted for. A subclass fills fullMediasList and
 * calls filterForceSyncAndLaunchDownload or launchFileDownloads. That call narrows the list using
 * the mode flags, onDemand and subscription rules, then launches two coroutines on the main-thread
 * uiScope. Each coroutine checks file existence on the IO dispatcher and starts network downloads.
 * Every finished, failed or skipped item decrements one of two shared counters, and
 * dispatchStepCompleted fires when both drop below one. forceStopStep cancels the shared job so
 * that later callbacks change nothing.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import android.text.TextUtils
import android.util.Log
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The mode should be one of the MODE_ constants below. Any other value leaves the field defaults
 * in place: fetch first, all media allowed, not a new library book. A null nomadPlusManager is
 * treated as an unsubscribed user.
 */
abstract class BaseMediaSynchronizationStep(
        stepListener: SynchronizationStepListener?,
        val networkManager: NetworkManager,
        val storageManager: IContentManager,
        val nomadPlusManager: INomadPlusManager?,
        val mode: Int)
    : BaseSynchronizationStep(stepListener) {

    /**
     * Every media step reports the edito synchronization type, whatever its mode.
     */
    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    /**
     * The job is the parent of uiScope. Cancelling it in forceStopStep stops pending check
     * coroutines and makes onDownloadFileCompleted ignore late callbacks.
     */
    var job: Job? = null
    var uiScope: CoroutineScope? = null

    protected var fetchMediasListFirst: Boolean = true
    /**
     * This is the input list the subclass fills. Filtering always works on copies, so the list
     * itself is never trimmed here.
     */
    protected var fullMediasList = mutableListOf<Media>()
    protected var mediaListMatchingForceSyncCriteria = mutableListOf<Media>()
    /**
     * This stays null until launchFileDownloads runs. forceStopStep clears it in place.
     */
    protected var filteredMediasList: MutableList<Media>? = null
    protected var filteredMediaThumbnailsList: MutableList<Media>? = null
    protected var onlyDownloadForceSyncMedia: Boolean = false
    protected var isSyncingNewLibraryBook: Boolean = false

    /**
     * Each counter starts as its list size, is reset to the number of files actually missing, and
     * then counts down once per callback. Values can go below zero, which is why completion tests
     * for less than one.
     */
    protected var fileDownloadRemainingCount = 0
    protected var thumbnailsDownloadRemainingCount = 0

    init {
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)

        // Modes 0, 4 and 5 keep only forceSync media. Mode 1 keeps every media and is the only
        // mode that skips fetching the list first. Modes 3, 4 and 5 mark a new library book.
        when (mode) {
            MODE_FOREGROUND_MAIN_SYNCHRONIZATION    -> {
                onlyDownloadForceSyncMedia = true
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = false
            }
            MODE_BACKGROUND_FILES_SYNCHRONIZATION   -> {
                onlyDownloadForceSyncMedia = false
                fetchMediasListFirst = false
                isSyncingNewLibraryBook = false
            }
            MODE_BACKGROUND_MAIN_SYNCHRONIZATION    -> {
                onlyDownloadForceSyncMedia = false
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = false
            }
            MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION  -> {
                onlyDownloadForceSyncMedia = false
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = true
            }
            MODE_LIBRARY_BOOK_FIRST_DOWNLOAD -> {
                onlyDownloadForceSyncMedia = true
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = true
            }
            MODE_LIBRARY_BOOK_ADAPTIVE_DOWNLOAD -> {
                onlyDownloadForceSyncMedia = true
                fetchMediasListFirst = true
                isSyncingNewLibraryBook = true
            }
        }


    }

    companion object {
        private const val LOG_TAG = "BaseMediaSynchronizationStep"

        // Modes
        const val MODE_FOREGROUND_MAIN_SYNCHRONIZATION = 0
        const val MODE_BACKGROUND_FILES_SYNCHRONIZATION = 1
        const val MODE_BACKGROUND_MAIN_SYNCHRONIZATION = 2
        const val MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION = 3
        const val MODE_LIBRARY_BOOK_FIRST_DOWNLOAD = 4
        const val MODE_LIBRARY_BOOK_ADAPTIVE_DOWNLOAD = 5 // Same download logic as MODE_LIBRARY_BOOK_FIRST_DOWNLOAD
    }


    /**
     * Modes 0, 4 and 5 restrict downloads to forceSync media. Example: A (forceSync, not onDemand)
     * is kept, B (forceSync, onDemand) is dropped, and C (not forceSync) is dropped, leaving a
     * size of 1.
     */
    protected fun filterForceSyncAndLaunchDownload(isForCurrentSchoolYear: Boolean,
                                                   downloadThumbnails: Boolean, libraryBookId: String?, unlockedByProductId: String?) {
        // Build medias lists
        mediaListMatchingForceSyncCriteria = mutableListOf()
        mediaListMatchingForceSyncCriteria.addAll(fullMediasList)

        if(onlyDownloadForceSyncMedia) {
            // Filter list with only forceSync medias
            mediaListMatchingForceSyncCriteria.removeAll {
                !it.forceSync || it.onDemand
            }
            log("", "Medias list after removing not forceSync medias ${mediaListMatchingForceSyncCriteria.size} in mode = $mode")
        }

        launchFileDownloads(isForCurrentSchoolYear, downloadThumbnails, libraryBookId, unlockedByProductId)
    }

    /**
     * This reuses whatever mediaListMatchingForceSyncCriteria holds at the time of the call. If
     * that list is empty, the check coroutine finds nothing, calls onDownloadFileCompleted once,
     * and the step completes straight away.
     */
    protected fun launchFileDownloads(isForCurrentSchoolYear: Boolean,
                                      downloadThumbnails: Boolean, libraryBookId: String?, unlockedByProductId: String?) {
         // filteredMedias
        filteredMediasList = mutableListOf()
        filteredMediasList!!.addAll(mediaListMatchingForceSyncCriteria)
        log("", "   Medias files before onDemand filtering for $libraryBookId,  size =${filteredMediasList!!.size}")

        // Filter onDemand for local library book content (children content or non subscribed book)
        val hasUserNomadPlus = (nomadPlusManager?.isUserSubscribed() ?: false)
        // For now, mainContent = current SchoolYear.
        val subscribedToProduct = hasUserNomadPlus || (nomadPlusManager?.isUserSubscribedToProduct(unlockedByProductId)
                ?: false)
        // onDemand media are kept only when both conditions hold. Example: current school year
        // with no subscription removes them, and a subscription to the product without the current
        // school year also removes them.
        if(isForCurrentSchoolYear && subscribedToProduct) {
            log("", "  Keep onDemand medias for $libraryBookId > mainContent : $isForCurrentSchoolYear / subscribedToProduct: $subscribedToProduct")
        }
        else {
            filteredMediasList?.removeAll {
                it.onDemand
            }
            log("", "Ignore onDemand medias for $libraryBookId > mainContent : $isForCurrentSchoolYear / subscribedToProduct: $subscribedToProduct")
        }

        log("", "   Medias files after onDemand filtering for $libraryBookId,  size =${filteredMediasList!!.size}")

        // The count is set before the coroutine starts, so the step cannot complete until the
        // existence check replaces it with the real number.
        fileDownloadRemainingCount = filteredMediasList!!.size

        // Check only if thumbnail files exists or not and download them.
        if(downloadThumbnails) {
            // Thumbnails come from the list before the onDemand filter, so thumbnails of onDemand
            // media are still checked and downloaded.
            filteredMediaThumbnailsList = mutableListOf()
            filteredMediaThumbnailsList!!.addAll(mediaListMatchingForceSyncCriteria)

            // Remove non existing thumbnail urls
            filteredMediaThumbnailsList!!.removeAll {
                TextUtils.isEmpty(it.thumbnailUrl)
            }
            log("", "Media Thumbnails files to check,  size =${filteredMediaThumbnailsList!!.size}")

            // Setting this before the check runs stops file downloads that finish first from
            // dispatching completion while thumbnails are still pending. When thumbnails are
            // skipped it stays at zero and only the file counter matters.
            thumbnailsDownloadRemainingCount = filteredMediaThumbnailsList!!.size

            getThumbnailsFilesNotDownloadedYet()
        }
        else {
            log("", "Ignoring Media thumbnails for this step")
        }

        // Check for existence + downloads
        getFilesNotDownloadedYet(libraryBookId)
    }

    // Checks existence and download in background
    private fun getFilesNotDownloadedYet(libraryBookId: String?) {
        log("", "getFilesNotDownloadedYet start")
        // The existence check runs on IO, and downloads are then started from the main thread. If
        // nothing is missing, a single completion call takes the counter to -1 and may finish the
        // step.
        uiScope?.launch {
            // Do IO
            val filesToDownload = withContext(Dispatchers.IO) {
                val notDownloadedList = doGetFilesNotDownloadYet(filteredMediasList, false)
                notDownloadedList
            }

            // update UI
            log("", "  Medias files (${filteredMediasList?.size
                            ?: 0}) not downloaded yet for $libraryBookId,  size =${filesToDownload.size}")
            fileDownloadRemainingCount = filesToDownload.size

            if (fileDownloadRemainingCount > 0) {
                for (download in filesToDownload) {
                    doDownloadFile(download.first!!, download.second)
                }
            } else {
                onDownloadFileCompleted(false)
            }
            log("", "getFilesNotDownloadedYet end")
        }
    }

    // Checks existence and download in background
    private fun getThumbnailsFilesNotDownloadedYet() {
        // This mirrors the media-file path but decrements the thumbnail counter.
        uiScope?.launch {
            // Do IO
            val filesToDownload = withContext(Dispatchers.IO) {
                val thumbs = doGetFilesNotDownloadYet(filteredMediaThumbnailsList, true)
                thumbs
            }

            // update UI
            log("", " Thumbnails files not downloaded yet,  size =${filesToDownload.size}")
            thumbnailsDownloadRemainingCount = filesToDownload.size

            if (thumbnailsDownloadRemainingCount > 0) {
                for (download in filesToDownload) {
                    doDownloadThumbnailFile(download.first!!, download.second)
                }
            } else {
                onDownloadFileCompleted(true)
            }
        }

    }

    // Check if current media files exist and if they don't, add them in a list to download
    internal fun doGetFilesNotDownloadYet(mediaList: List<Media>?, checkForThumbnail: Boolean): List<Pair<Media, File>> {
        val resultList = mutableListOf<Pair<Media, File>>()

        // Check media file existence
        var destFile: File? = null
        // The loop iterates over a copy taken at call time, because forceStopStep may clear the
        // shared list meanwhile.
        val readOnlyMediaIterator = mediaList?.toList()
        if (readOnlyMediaIterator != null) {
            for (aMedia in readOnlyMediaIterator) {
                if (checkForThumbnail) {
                    destFile = storageManager.getMediumThumbnailFile(aMedia)
                } else {
                    destFile = storageManager.getMediumFile(aMedia)
                }


                if (destFile != null && !destFile.exists()) {
                    resultList.add(Pair(aMedia, destFile))
                }
            }
        }

        // remove potential duplicates
        val uniqueKeys: MutableSet<String?> = HashSet()
        val iterator = resultList.listIterator()
        val noDuplicatesList = ArrayList<Pair<Media, File>>()
        for (aFileTrail in iterator) {
            val id = aFileTrail.first.id
            if (uniqueKeys.add(id)) {
                noDuplicatesList.add(aFileTrail)
            }
        }

        return noDuplicatesList
    }

    override fun isBlockingStep(): Boolean {
        // stops synchronization on error.
        return true
    }

    /**
     * Videos and streams are counted as completed without downloading, so the counter still
     * reaches zero.
     */
    private fun doDownloadFile(currentMedia: Media, destFile: File?) {
        // Avoids downloading video here (not supported) or video stream.
        if (currentMedia.isVideo || currentMedia.isVideoStream || currentMedia.isYoutubeVideo) {
            onDownloadFileCompleted(false)
            return
        }
        if (destFile != null) {
            doDownloadFileByUrl(currentMedia.downloadUrl(), destFile, destFile, true, currentMedia)
        }
    }

    /**
     * The download is tried once at the media URL. On error it is retried exactly once with
     * urlCompressedFallback when the media reports a different fallback, since the retry passes
     * false. An empty URL is reported as a failure, which still counts toward completion.
     */
    private fun doDownloadFileByUrl(mediaUrl: String?, file: File, destFile: File, shouldTryFallbackUrl: Boolean,
                                    media: Media
    ) {
        if (com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(mediaUrl)) {
            onDownloadFileFailed(Error("Download error", "empty url"), destFile, false)
            return
        }
        networkManager.downloadFile(mediaUrl!!, file, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                onDownloadFileCompleted(false)
            }

            override fun onError(error: Error) {
                if (shouldTryFallbackUrl && media.hasDifferentFallbackUrl()) {
                    doDownloadFileByUrl(media.urlCompressedFallback, file, destFile, false, media)
                } else {
                    onDownloadFileFailed(error, destFile, false)
                }
            }
        })
    }

    /**
     * A failure here decrements the thumbnail counter, not the file counter.
     */
    private fun doDownloadThumbnailFile(currentMedia: Media, file: File?) {
        if (file == null) return
        if (com.jaldevan.balthazar.android.core.utils.TextUtils.isEmpty(currentMedia.thumbnailUrl)) {
            onDownloadFileFailed(Error("Download error", "empty appThumbnailUrl"), file, false)
            return
        }
        networkManager.downloadFile(currentMedia.thumbnailUrl, file, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                onDownloadFileCompleted(true)
            }

            override fun onError(error: Error) {
                onDownloadFileFailed(error, file, true)
            }
        })
    }

    /**
     * Completion is checked after every decrement, so whichever callback brings both counters
     * below one triggers the dispatch.
     */
    private fun onDownloadFileCompleted(forThumbnails: Boolean) {
        // Once the step has been force-stopped, late download callbacks are ignored.
        if (job?.isCancelled == true) return
        if (forThumbnails) --thumbnailsDownloadRemainingCount else --fileDownloadRemainingCount
        if (fileDownloadRemainingCount < 1 && thumbnailsDownloadRemainingCount < 1) {
            log("", " Dispatch step completed")
            dispatchStepCompleted()
        }
    }

    /**
     * A failure is logged, any partial file is deleted, and the item is then counted like a
     * success. A failed download therefore never stalls the step, and errors from deletion are
     * swallowed.
     */
    private fun onDownloadFileFailed(error: Error?, destFile: File, fromThumbnails: Boolean) {
        log(LOG_TAG, "onDownloadFileFailed " + destFile.name)
        if (error != null) {
            log(LOG_TAG, "onDownloadFileFailed " + error.error!!)
        }
        try {
            // Delete file to avoid using partial download state.
            if (destFile.exists()) {
                destFile.delete()
            }
        } catch (ignored: Exception) {
        }
        onDownloadFileCompleted(fromThumbnails)
    }

    /**
     * The counters are zeroed and the lists cleared before the job is cancelled, and completion is
     * dispatched directly. Network callbacks that arrive afterwards return early because the job
     * is cancelled.
     */
    fun forceStopStep() {
        try {
            Timber.e("Force stops Medias Step")
            fileDownloadRemainingCount = 0
            filteredMediasList?.clear()

            thumbnailsDownloadRemainingCount = 0
            filteredMediaThumbnailsList?.clear()

            job?.cancel()
            dispatchStepCompleted()
        } catch (e: Exception) {
            Timber.e("Could not stop medias step in background mode")
        }
    }

    fun isBackgroundSync(): Boolean {
        // Only modes 1 and 2 count as background here. Mode 3 does not, despite its constant name.
        return (MODE_BACKGROUND_FILES_SYNCHRONIZATION == mode || MODE_BACKGROUND_MAIN_SYNCHRONIZATION == mode)
    }

    override fun log(tag: String, message: String) {
        // The concrete subclass name is used as the logcat tag, and the tag argument is prefixed
        // to the message at verbose level.
        Log.v(javaClass.simpleName, "$tag: $message")
    }
}
