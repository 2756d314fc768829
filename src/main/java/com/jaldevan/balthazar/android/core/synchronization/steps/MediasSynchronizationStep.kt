/*
 * Downloads the media files for a synchronization step, then their thumbnails, in batches of at
 * most FILE_DOWNLOAD_BATCH_COUNT. startStep either reuses the stored media list or fetches the
 * main list and/or a library-book list through NetworkManager. onMediaListReady merges these into
 * resultMediaList, and launchFileDownloads filters that list according to the mode flags. Each
 * item in a batch passes through handleMediaRewrite, and every outcome ends in
 * onDownloadFileCompleted, which decrements the batch counter and starts the next batch when it
 * reaches zero. The thumbnail pass runs the same cycle and then reports the step as completed;
 * saveStep persists the fetched lists.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import kotlinx.coroutines.CoroutineScope
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.math.min
import timber.log.Timber

/**
 * The mode must be one of the companion constants; any other value gets the same flags as
 * MODE_BACKGROUND_MAIN_SYNCHRONIZATION. When libraryBookId is null, only the main media list is
 * handled.
 */
class MediasSynchronizationStep(listener: SynchronizationStepListener,
                                private val networkManager: NetworkManager,
                                private val storageManager: IStaticContentManager,
                                private val nomadPlusManager: INomadPlusManager,
                                private val dynamicContentManager: IDynamicContentManager,
                                private val sharedPreferencesUtils: SharedPreferencesUtils,
                                private var libraryBookId: String?,
                                private val mode: Int,
                                private val mainContentFound: Boolean)
    : BaseSynchronizationStep(listener) {

    /**
     * When true, only media with forceSync and without onDemand are queued, on-demand main media
     * are never added, and the thumbnail pass queues nothing.
     */
    private val onlyDownloadForceSyncMedia: Boolean
    /**
     * When false, startStep starts from storageManager.storedMedias instead of the network.
     * saveStep also stores the library-book list only when this is true.
     */
    private val fetchMediasListFirst: Boolean
    /**
     * Passed as the third argument when saveStep stores the main media list.
     */
    private val saveMediaListWithoutLoadingInMemory: Boolean
    /**
     * When no list is already available, a true value makes startStep fetch only the library-book
     * list and skip the main list. It also keeps media from force-synced library books out of
     * resultMediaList.
     */
    private val isSyncingNewLibraryBook: Boolean

    /**
     * Combined list that drives both the file pass and the thumbnail pass; onMediaListReady
     * replaces it with a new ArrayList.
     */
    private var resultMediaList: MutableList<Media>? = null
    private var libraryBooksForcedSyncMedias: List<Media> = ArrayList()
    private var mainMediaList: List<Media> = ArrayList()
    private var libraryBookAddedMediaList: List<Media> = ArrayList()
    /**
     * Downloads of the current file batch that have not yet reported back; when it reaches zero,
     * the next batch starts.
     */
    private var fileDownloadRemainingCount: Int = 0
    /**
     * Media not yet handed to handleMediaRewrite; each batch removes up to
     * FILE_DOWNLOAD_BATCH_COUNT entries from the front.
     */
    private var remainingMediaListToDownload: MutableList<Media>? = null
    private var remainingThumbnailsListToDownload: MutableList<Media>? = null
    private var thumbnailsDownloadRemainingCount: Int = 0
    private var stepFailed = false

    /**
     * Each mode fixes all four flags. For example, MODE_LIBRARY_BOOK_FIRST_DOWNLOAD (4) fetches
     * only that book's list, downloads only force-synced media and queues no thumbnails.
     */
    init {
        if (mode == MODE_FOREGROUND_MAIN_SYNCHRONIZATION) {
            // Only force-synced media get downloaded
            onlyDownloadForceSyncMedia = true
            fetchMediasListFirst = true
            saveMediaListWithoutLoadingInMemory = false
            isSyncingNewLibraryBook = false
        } else if (MODE_AFTER_FOREGROUND_SYNCHRONIZATION == mode) {
            // Reuses the stored media list instead of fetching it
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = false
            saveMediaListWithoutLoadingInMemory = false
            isSyncingNewLibraryBook = false
        } else if (MODE_BACKGROUND_MAIN_SYNCHRONIZATION == mode) {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = true
            saveMediaListWithoutLoadingInMemory = false
            isSyncingNewLibraryBook = false
        } else if (MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION == mode) {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = true
            saveMediaListWithoutLoadingInMemory = true
            isSyncingNewLibraryBook = true
        } else if (MODE_LIBRARY_BOOK_FIRST_DOWNLOAD == mode) {
            onlyDownloadForceSyncMedia = true
            fetchMediasListFirst = true
            saveMediaListWithoutLoadingInMemory = false
            isSyncingNewLibraryBook = true
        } else {
            onlyDownloadForceSyncMedia = false
            fetchMediasListFirst = true
            saveMediaListWithoutLoadingInMemory = false
            isSyncingNewLibraryBook = false
        }
    }

    override fun getStepId(): String = "STEP_MEDIAS"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEDIAS_ALL

    /**
     * When fetchMediasListFirst is true, resultMediaList can only be non-empty if an earlier run
     * of this instance reached onMediaListReady. The first call on a fetching mode therefore
     * always goes to the network.
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        log(LOG_TAG, "startStep")
        stepFailed = false
        if (!fetchMediasListFirst) {
            resultMediaList = storageManager.storedMedias
        }

        // In the reuse branch, the main and library-book lists come from storage and are appended
        // onto resultMediaList by onMediaListReady.
        if (resultMediaList != null && !resultMediaList!!.isEmpty()) {
            Timber.i("/media list already exists, download files")
            mainMediaList = storageManager.mainMedias
            if (libraryBookId != null) {
                libraryBookAddedMediaList = storageManager.getMediasListForNotDownloadedLibraryBook(libraryBookId)
            }
            onMediaListReady()
        } else {
            if (isSyncingNewLibraryBook) {
                getMediaListForLibraryBook(libraryBookId)
            } else {
                getMainAndLibraryBookMedia()
            }
        }
    }

    /**
     * Fetches the main list with adamAppId. The last argument is true unless userFreeAdamAppId
     * equals adamAppId; for example, a null userFreeAdamAppId gives true. The call then chains to
     * the library-book fetch when an id is set, and either network error fails the step.
     */
    private fun getMainAndLibraryBookMedia() {
        val adamAppId = sharedPreferencesUtils.adamAppId
        val userFreeAdamAppId = sharedPreferencesUtils.userFreeAdamAppId
        val userFreeMatchesAdamApp = if (userFreeAdamAppId != null) userFreeAdamAppId!!.equals(adamAppId) else false
        // Start with main media
        networkManager.getMediaList(object : NetworkCallback<List<Media>> {
            override fun onSuccess(result: List<Media>) {
                mainMediaList = result
                if (libraryBookId == null) {
                    onMediaListReady()
                } else {
                    getMediaListForLibraryBook(libraryBookId)
                }
            }

            override fun onError(error: Error) {
                dispatchStepFailedInternal()
            }
        }, adamAppId, !userFreeMatchesAdamApp)
    }

    /**
     * Fetches the list for the given book with a false flag. Success always leads to
     * onMediaListReady, even when libraryBookId is null.
     */
    private fun getMediaListForLibraryBook(libraryBookId: String?) {
        // Then get library medias
        networkManager.getMediaList(object : NetworkCallback<List<Media>> {
            override fun onSuccess(result: List<Media>) {
                libraryBookAddedMediaList = result
                onMediaListReady()
            }

            override fun onError(error: Error) {
                dispatchStepFailedInternal()
            }
        }, libraryBookId, false)
    }

    /**
     * Builds the final list in this order: any existing entries, the main list, the library-book
     * list, then media from force-synced library books unless a new book is being synced. For
     * example, 0 + 10 + 5 + 3 gives 18 entries. The copy at 154 makes the addAll calls change a
     * new list rather than the one returned by storageManager.
     */
    private fun onMediaListReady() {
        if (resultMediaList == null || resultMediaList!!.isEmpty()) {
            resultMediaList = ArrayList()
        }
        resultMediaList = ArrayList(resultMediaList)
        resultMediaList!!.addAll(mainMediaList)
        resultMediaList!!.addAll(libraryBookAddedMediaList)
        if (!isSyncingNewLibraryBook) {
            libraryBooksForcedSyncMedias = storageManager.allMediasFromForceSyncedLibraryBooks
            resultMediaList!!.addAll(libraryBooksForcedSyncMedias)
        }
        Timber.i("Launching download for mainMediaList = %d", mainMediaList.size)
        Timber.i("Launching download for libraryBookAddedMediaList = %d", libraryBookAddedMediaList.size)
        Timber.i("Launching download for libraryBooksForcedSyncMedias = %d", libraryBooksForcedSyncMedias.size)
        launchFileDownloads()
    }

    /**
     * The main list is stored under a null id only when it is non-empty. In fetching modes with a
     * book id, the book's list is stored even when it is empty.
     */
    override fun saveStep() {
        log(LOG_TAG, "saveStep")
        if (!mainMediaList.isEmpty()) {
            storageManager.storeMediaList(mainMediaList, null, saveMediaListWithoutLoadingInMemory)
        }
        if (fetchMediasListFirst) {
            sharedPreferencesUtils.adamAppId
            if (null != libraryBookId) {
                storageManager.storeMediaList(libraryBookAddedMediaList, libraryBookId, false)
            }
        }
    }

    /**
     * The public dispatch overrides route through the internal versions, which log first. The
     * failure variant drops the given error and passes null to the base class.
     */
    override fun dispatchStepCompleted() {
        dispatchStepCompletedInternal()
    }

    override fun dispatchStepFailed(error: Error?) {
        dispatchStepFailedInternal()
    }

    internal fun dispatchStepCompletedInternal() {
        log(LOG_TAG, "dispatchStepCompleted")
        super.dispatchStepCompleted()
    }

    internal fun dispatchStepFailedInternal() {
        log(LOG_TAG, "dispatchStepFailed")
        super.dispatchStepFailed(null)
    }

    /**
     * A media is queued when it is not on demand and either is force-synced or the mode allows all
     * media. For subscribed users outside force-only modes, the on-demand entries of mainMediaList
     * are added after that filter, which skipped them.
     */
    private fun launchFileDownloads() {
        remainingMediaListToDownload = ArrayList()
        Timber.i("onlyDownloadForceSyncMedia ?=" + onlyDownloadForceSyncMedia)
        for (media in resultMediaList!!) {
            if (!media.onDemand && (media.forceSync || !onlyDownloadForceSyncMedia)) {
                remainingMediaListToDownload!!.add(media)
            }
        }

        if (!onlyDownloadForceSyncMedia && nomadPlusManager.isUserSubscribed()) {
            // On-demand main medias are downloaded only for subscribed users
            for (media in mainMediaList) {
                if (media.onDemand) {
                    remainingMediaListToDownload!!.add(media)
                }
            }
        }

        Timber.i("remainingMediaListToDownload size ?=" + remainingMediaListToDownload?.size)

        launchNextFileDownloadBatch()
    }

    /**
     * For example, 45 queued media run as batches of 20, 20 and 5, and a fourth call with an empty
     * queue moves to thumbnails. The counter is set before any item starts, so asynchronous
     * completions count down from the full batch size. Iterating over a copy keeps the indices
     * stable while items are removed from the queue.
     */
    private fun launchNextFileDownloadBatch() {
        val remainingMediaListToDownloadSize = remainingMediaListToDownload!!.size
        fileDownloadRemainingCount = min(remainingMediaListToDownloadSize, FILE_DOWNLOAD_BATCH_COUNT)

        val batchCountForThisRun = fileDownloadRemainingCount

        if (remainingMediaListToDownloadSize > 0) {
            val copyMediaList = ArrayList<Media>(remainingMediaListToDownload)
            for (i in 0 until batchCountForThisRun) {
                val currentMedia = copyMediaList[i]
                remainingMediaListToDownload!!.remove(currentMedia)
                handleMediaRewrite(currentMedia, false)
            }
        } else {
            Timber.i("Download medias files completed, next :  download thumbnails...")
            launchThumbnailsDownload()
        }
    }

    /**
     * Queues every media in resultMediaList that has a non-empty thumbnailUrl. In force-only modes
     * nothing is queued, so the step completes right after the file pass.
     */
    private fun launchThumbnailsDownload() {
        remainingThumbnailsListToDownload = ArrayList()
        for (media in resultMediaList!!) {
            if (!android.text.TextUtils.isEmpty(media.thumbnailUrl) && !onlyDownloadForceSyncMedia) {
                remainingThumbnailsListToDownload?.add(media)
            }
        }

        Timber.i("remainingMediaListToDownload for thumbnails size ?=" + remainingThumbnailsListToDownload?.size)

        launchNextThumbnailDownloadBatch()
    }

    /**
     * Mirrors the file batching with its own queue and counter. An empty queue is the normal end
     * of the step and dispatches completion.
     */
    private fun launchNextThumbnailDownloadBatch() {
        val remainingThumbnailsListToDownloadSize = remainingThumbnailsListToDownload!!.size
        thumbnailsDownloadRemainingCount = min(remainingThumbnailsListToDownloadSize, FILE_DOWNLOAD_BATCH_COUNT)

        val batchCountForThisRun = thumbnailsDownloadRemainingCount

        if (remainingThumbnailsListToDownloadSize > 0) {
            val copyMediaList = ArrayList<Media>(remainingThumbnailsListToDownload)
            for (i in 0 until batchCountForThisRun) {
                val currentMedia = copyMediaList[i]
                remainingThumbnailsListToDownload!!.remove(currentMedia)
                handleMediaRewrite(currentMedia, true)
            }
        } else {
            dispatchStepCompletedInternal()
        }
    }

    /**
     * A null media counts as done at once. Otherwise the observable resolves the target file on
     * the IO scheduler and emits it with a flag saying whether it already exists. The result is
     * delivered on the Android main thread, where an existing file is counted as done without
     * downloading.
     */
    private fun handleMediaRewrite(currentMedia: Media?, forThumbnail: Boolean) {
        if (currentMedia == null) {
            onDownloadFileCompleted(forThumbnail)
            return
        }
        // Checks on the IO thread whether the target file already exists
        val observable = Observable.create<Pair<File, Boolean>> { e ->
            val mediumFile = if (forThumbnail) storageManager.getMediumThumbnailFile(currentMedia) else storageManager.getMediumFile(currentMedia)
            if (mediumFile!!.exists()) {
                e.onNext(Pair<File, Boolean>(mediumFile, true))
                e.onComplete()
            } else {
                e.onNext(Pair<File, Boolean>(mediumFile, false))
                e.onComplete()
            }
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Pair<File, Boolean>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(fileResult: Pair<File, Boolean>) {
                        if (fileResult.second != null && fileResult.second!!) {
                            onDownloadFileCompleted(forThumbnail)
                        } else {
                            if (!forThumbnail) {
                                doDownloadFile(currentMedia, fileResult.first)
                            } else {
                                doDownloadThumbnailFile(currentMedia, fileResult.first)
                            }
                        }
                    }

                    // An error here is counted as completed, so the current batch counter is
                    // still decremented for this media.
                    override fun onError(e: Throwable) {
                        log(LOG_TAG, String.format("Error occurred while handling media = %s, ignore it : %s ",
                                currentMedia!!.id, e.message))
                        onDownloadFileCompleted(forThumbnail)
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * YouTube videos are never downloaded; they are counted as done. Other media download from
     * downloadUrl(), with one fallback attempt allowed.
     */
    private fun doDownloadFile(currentMedia: Media, medium: File?) {
        if (!currentMedia.isYoutubeVideo()) {
            if (medium != null) {
                doDownloadFileByUrl(currentMedia.downloadUrl(), medium, medium, true, currentMedia)
            }
        } else {
            onDownloadFileCompleted(false)
        }
    }

    /**
     * An empty URL is reported as a failure, which deletes destFile and counts the item as done.
     * On a network error, one retry with urlCompressedFallback is made if allowed and
     * hasDifferentFallbackUrl is true. The retry passes false, so at most two attempts are made.
     */
    private fun doDownloadFileByUrl(mediaUrl: String?, targetFile: File?, destFile: File?, tryUrlFallbackOnFailure: Boolean, media: Media) {
        if (TextUtils.isEmpty(mediaUrl)) {
            onDownloadFileFailed(Error("Download error", "empty url"), destFile, false)
        } else {
            networkManager.downloadFile(mediaUrl, targetFile!!, object: NetworkCallback<Void?>{

                override fun onSuccess(result: Void?) {
                    onDownloadFileCompleted(false)
                }

                override fun onError(error: Error) {
                    if (tryUrlFallbackOnFailure && media.hasDifferentFallbackUrl()) {
                        doDownloadFileByUrl(media.urlCompressedFallback, targetFile, destFile, false, media)
                    } else {
                        onDownloadFileFailed(error, destFile, false)
                    }
                }
            })
        }
    }

    /**
     * Thumbnails have no fallback URL. A failure deletes the target file and is counted under the
     * thumbnail counter.
     */
    private fun doDownloadThumbnailFile(currentMedia: Media?, medium: File?) {
        if (medium != null) {
            if (TextUtils.isEmpty(currentMedia!!.thumbnailUrl)) {
                onDownloadFileFailed(Error("Download error", "empty appThumbnailUrl"), medium, false)
            } else {
                networkManager.downloadFile(currentMedia!!.thumbnailUrl, medium, object: NetworkCallback<Void?> {

                    override fun onSuccess(result: Void?) {
                        onDownloadFileCompleted(true)
                    }

                    override fun onError(error: Error) {
                        onDownloadFileFailed(error, medium, true)
                    }
                })
            }
        }
    }

    /**
     * While stepFailed is set, completions are ignored and no further batch starts. Otherwise the
     * counter for the current pass drops by one, and the batch that brings it to zero triggers the
     * next batch.
     */
    internal fun onDownloadFileCompleted(forThumbnail: Boolean) {
        if (!stepFailed) {
            dispatchMediaProgressChanged()
            if (forThumbnail) {
                thumbnailsDownloadRemainingCount--
                if (thumbnailsDownloadRemainingCount == 0) {
                    launchNextThumbnailDownloadBatch()
                }
            } else {
                fileDownloadRemainingCount--
                if (fileDownloadRemainingCount == 0) {
                    launchNextFileDownloadBatch()
                }
            }
        }
    }

    /**
     * A failed download does not fail the step. The target file is deleted because
     * handleMediaRewrite treats any existing file as already downloaded, so a partial file would
     * be skipped in later runs. Errors from the deletion are swallowed, and the item is then
     * counted as done.
     */
    internal fun onDownloadFileFailed(error: Error?, destFile: File?, forThumbnail: Boolean) {
        log(LOG_TAG, "onDownloadFileFailed " + destFile!!.name)
        if (error != null) {
            log(LOG_TAG, "onDownloadFileFailed " + error.error!!)
        }
        try {
            if (destFile!!.exists()) {
                destFile!!.delete()
            }
        } catch (e: Exception) {
        }
        onDownloadFileCompleted(forThumbnail)
    }

    private fun dispatchMediaProgressChanged() {
    }

    /**
     * Acts only in modes 1 and 2. It empties both queues, zeroes both counters and reports the
     * step as completed rather than failed.
     */
    fun forceStopStep() {
        if (isBackgroundSync) {
            try {
                Timber.e("Stop background medias steps")
                fileDownloadRemainingCount = 0
                remainingMediaListToDownload?.clear()
                thumbnailsDownloadRemainingCount = 0
                remainingThumbnailsListToDownload?.clear()
                dispatchStepCompletedInternal()
            } catch (e: Exception) {
                Timber.e("Could not stop medias step in background mode")
            }
        }
    }

    /**
     * True only for MODE_AFTER_FOREGROUND_SYNCHRONIZATION and
     * MODE_BACKGROUND_MAIN_SYNCHRONIZATION; MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION is
     * not included.
     */
    val isBackgroundSync: Boolean
        get() = MODE_AFTER_FOREGROUND_SYNCHRONIZATION == mode || MODE_BACKGROUND_MAIN_SYNCHRONIZATION == mode

    companion object {

        const val MODE_FOREGROUND_MAIN_SYNCHRONIZATION = 0
        const val MODE_AFTER_FOREGROUND_SYNCHRONIZATION = 1
        const val MODE_BACKGROUND_MAIN_SYNCHRONIZATION = 2
        const val MODE_BACKGROUND_OTHER_LIBRARY_BOOKS_SYNCHRONIZATION = 3
        const val MODE_LIBRARY_BOOK_FIRST_DOWNLOAD = 4
        private val LOG_TAG = MediasSynchronizationStep::class.java.simpleName
        /**
         * Maximum number of downloads started together in one batch, for both files and
         * thumbnails.
         */
        private const val FILE_DOWNLOAD_BATCH_COUNT = 20
    }

}
