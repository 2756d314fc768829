/*
 * Serves media records from the content database, files from the file storage, and both from the
 * server through the network manager. Network work is asynchronous: the id-based fetchMediaFile
 * first fetches the record, then stores it, pairs it with its file, and downloads the file only
 * when it is missing. Download failures reach ContentCallback as null rather than as an Error, and
 * only fetchMedia passes the Error on. The get methods read the database or storage synchronously.
 * A single instance is kept in the companion object.
 */
package com.jaldevan.balthazar.android.content.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import java.io.File

/**
 * Media records from the content database, their files from the file storage, and the downloads
 * of both from the server.
 */
class MediaService private constructor(
    private val networkManager: NetworkManager,
    private val contentManager: IContentManager,
    private val fileContentStorage: FileContentStorage
) : IMediaService {

    companion object {
        /**
         * Once it is set, later getInstance calls ignore their arguments and return this first
         * instance.
         */
        private var sInstance: MediaService? = null

        /**
         * Synchronized so that two threads racing on the first call cannot create two instances.
         */
        @Synchronized
        fun getInstance(networkManager: NetworkManager, contentManager: IContentManager, fileContentStorage: FileContentStorage): MediaService {
            return sInstance ?: MediaService(networkManager, contentManager, fileContentStorage).also { sInstance = it }
        }
    }

    /**
     * When a callback is null, that outcome is silently dropped.
     */
    override fun fetchMedia(mediaId: String, onMediaSuccess: ((Media) -> Unit)?, onMediaFailure: ((Error) -> Unit)?) {
        networkManager.getMedia(mediaId, object : NetworkCallback<Media> {
            override fun onSuccess(response: Media) {
                onMediaSuccess?.invoke(response)
            }

            override fun onError(error: Error) {
                onMediaFailure?.invoke(error)
            }
        })
    }

    /**
     * A null input, a missing destination file, or an empty downloadUrl yields null at once
     * without network access.
     */
    override fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>) {
        val media = mediaWithFile?.media
        val destFile = mediaWithFile?.mediaFile
        val downloadUrl = media?.downloadUrl()
        if (destFile == null || downloadUrl.isNullOrEmpty()) {
            callback.onContentRetrieved(null)
            return
        }
        networkManager.downloadFile(downloadUrl, destFile, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                callback.onContentRetrieved(mediaWithFile)
            }

            // Only one retry is made, and only when the media reports a different non-null
            // fallback URL. A failure of that retry also yields null.
            override fun onError(error: Error) {
                // One more try with the fallback URL when the media has a different one
                val fallbackUrl = media.urlCompressedFallback
                if (media.hasDifferentFallbackUrl() && fallbackUrl != null) {
                    downloadToFile(fallbackUrl, destFile, mediaWithFile, callback)
                } else {
                    callback.onContentRetrieved(null)
                }
            }
        })
    }

    /**
     * A null or empty id yields null without a request. A failed record fetch also yields null.
     */
    override fun fetchMediaFile(mediaId: String?, updateInLibraryBookId: String?, updateInSource: SynchroSource?, callback: ContentCallback<MediaWithFile>) {
        if (mediaId.isNullOrEmpty()) {
            callback.onContentRetrieved(null)
            return
        }
        fetchMedia(mediaId, { media ->
            // The fetched record replaces the stored one, then its file is downloaded
            contentManager.updateMedia(media, updateInLibraryBookId, updateInSource?.value)
            val mediaWithFile = contentManager.getMediumWithFile(media)
            // A null pairing or an already-existing file is delivered as-is, so no download
            // happens.
            if (mediaWithFile == null || mediaWithFile.isFileExists()) {
                callback.onContentRetrieved(mediaWithFile)
            } else {
                fetchMediaFile(mediaWithFile, callback)
            }
        }, {
            callback.onContentRetrieved(null)
        })
    }

    /**
     * The callback receives the full list, including entries whose download failed, because each
     * per-file result is ignored. Example: three media with two files missing sets remaining to 2,
     * and the list is delivered after both downloads report back.
     */
    override fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile>>) {
        val mediasWithFiles = getMediasWithFiles(contentWithMedia)
        val missingFiles = mediasWithFiles.filterNot { it.isFileExists() }
        if (missingFiles.isEmpty()) {
            callback.onContentRetrieved(mediasWithFiles)
            return
        }
        // The list is given once every missing file has been downloaded or has failed
        var remaining = missingFiles.size
        missingFiles.forEach { mediaWithFile ->
            fetchMediaFile(mediaWithFile, ContentCallback {
                // Inside the lambda, this is the MediaService, so all the countdowns lock on the
                // service. This stops concurrent callbacks from losing a decrement or delivering
                // twice.
                synchronized(this) {
                    remaining--
                    if (remaining == 0) {
                        callback.onContentRetrieved(mediasWithFiles)
                    }
                }
            })
        }
    }

    /**
     * The thumbnail is downloaded into the object's mediaFile in a single attempt, with no
     * fallback URL.
     */
    override fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>) {
        val destFile = mediaWithFile?.mediaFile
        val thumbnailUrl = mediaWithFile?.media?.thumbnailUrl
        if (destFile == null || thumbnailUrl.isNullOrEmpty()) {
            callback.onContentRetrieved(null)
            return
        }
        downloadToFile(thumbnailUrl, destFile, mediaWithFile, callback)
    }

    /**
     * On success the same MediaWithFile is passed back; any error becomes null.
     */
    private fun downloadToFile(url: String, destFile: File, mediaWithFile: MediaWithFile, callback: ContentCallback<MediaWithFile>) {
        networkManager.downloadFile(url, destFile, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                callback.onContentRetrieved(mediaWithFile)
            }

            override fun onError(error: Error) {
                callback.onContentRetrieved(null)
            }
        })
    }

    override fun getFirstMediaWithFileThumbnail(ids: List<String>?, libraryBookId: String?): MediaWithFile? {
        // A null or empty id list returns null without a database query.
        if (ids.isNullOrEmpty()) return null
        val media = contentManager.getFirstMediaWithThumbnail(ids, libraryBookId) ?: return null
        return contentManager.getMediumThumbnailWithFile(media)
    }

    override fun getLocalMediaWithFile(mediaId: String): MediaWithFile {
        // Nothing is read from the database: the record carries only the id and is marked
        // isLocalMedia.
        return MediaWithFile(Media(id = mediaId), fileContentStorage.getLocalMediaFile(mediaId), isLocalMedia = true)
    }

    /**
     * Returns null when the content has no media list, the list is empty, or the first record is
     * not stored.
     */
    override fun getLogoMedia(contentWithMedia: ContentWithMedia): MediaWithFile? {
        // The first media of a content is its logo
        return getMediaWithFile(contentWithMedia.mediaList()?.firstOrNull()?.id)
    }

    override fun getMedia(id: String?): Media? = contentManager.getMedium(id)

    override fun getMedias(ids: List<String>?, libraryBookId: String?): List<Media> =
        contentManager.getMediums(ids, libraryBookId)

    override fun getMediaWithFile(media: Media): MediaWithFile? = contentManager.getMediumWithFile(media)

    /**
     * Returns null when no record with that id is stored.
     */
    override fun getMediaWithFile(mediaId: String?): MediaWithFile? =
        contentManager.getMedium(mediaId)?.let { contentManager.getMediumWithFile(it) }

    override fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile? =
        contentManager.getMedium(mediaId)?.let { contentManager.getMediumThumbnailWithFile(it) }

    override fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile> {
        // mapNotNull drops media that are not stored, so the result can be shorter than the
        // content's media list.
        return contentWithMedia?.mediaList()?.mapNotNull { getMediaWithFile(it.id) } ?: emptyList()
    }

    /**
     * A record found in mediasAlreadyLoaded under its id is used directly, which skips the
     * database lookup by id for it.
     */
    override fun getMediasWithFiles(contentWithMedia: ContentWithMedia, mediasAlreadyLoaded: Map<String?, Media?>): List<MediaWithFile> {
        return contentWithMedia.mediaList()?.mapNotNull { media ->
            val loaded = mediasAlreadyLoaded[media.id]
            if (loaded != null) getMediaWithFile(loaded) else getMediaWithFile(media.id)
        } ?: emptyList()
    }

    override fun saveLocalMediaFileFromUri(uri: Uri, mediaId: String): MediaWithFile {
        // Copies the Uri's content into the local media files under this id and wraps it as local
        // media.
        val file = fileContentStorage.saveFileFromUriToLocalMediaFiles(uri, mediaId)
        return MediaWithFile(Media(id = mediaId), file, isLocalMedia = true)
    }

    override fun deleteLocalMediaFile(mediaId: String) {
        fileContentStorage.deleteLocalMediaFile(mediaId)
    }
}
