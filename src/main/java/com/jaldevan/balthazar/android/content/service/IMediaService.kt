/*
 * Declares media access in three kinds of calls. Synchronous lookups return Media or MediaWithFile
 * for ids or for a ContentWithMedia. Asynchronous fetches report through a ContentCallback or
 * through success and failure lambdas. Local-file operations create a media file from an Android
 * Uri or delete it by id.
 */
package com.jaldevan.balthazar.android.content.service

import android.net.Uri

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.services.ContentCallback

interface IMediaService {
    /**
     * Both lambdas are nullable, so a caller may pass null for either outcome; the failure lambda
     * receives the core Error model.
     */
    fun fetchMedia(mediaId: String, onMediaSuccess: ((Media) -> Unit)?, onMediaFailure: ((com.jaldevan.balthazar.android.core.model.error.Error) -> Unit)?)
    fun fetchMediaFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)
    fun fetchMediaFile(mediaId: String?, updateInLibraryBookId: String?, updateInSource: SynchroSource?, callback: ContentCallback<MediaWithFile>)
    /**
     * Fetches a content's media together and delivers them as one list to a single callback.
     */
    fun fetchMedias(contentWithMedia: ContentWithMedia?, callback: ContentCallback<List<MediaWithFile>>)
    fun fetchMediaThumbnailFile(mediaWithFile: MediaWithFile?, callback: ContentCallback<MediaWithFile>)
    fun getFirstMediaWithFileThumbnail(ids: List<String>?, libraryBookId: String?): MediaWithFile?
    fun getLocalMediaWithFile(mediaId: String): MediaWithFile
    /**
     * Takes a non-null content but may return null.
     */
    fun getLogoMedia(contentWithMedia: ContentWithMedia): MediaWithFile?
    fun getMedia(id: String?): Media?
    fun getMedias(ids: List<String>?, libraryBookId: String?): List<Media>
    fun getMediaWithFile(media: Media): MediaWithFile?
    fun getMediaWithFile(mediaId: String?): MediaWithFile?
    fun getMediaThumbnailWithFile(mediaId: String?): MediaWithFile?
    fun getMediasWithFiles(contentWithMedia: ContentWithMedia?): List<MediaWithFile>
    /**
     * mediasAlreadyLoaded passes in Media the caller already holds, keyed by id; both keys and
     * values are nullable.
     */
    fun getMediasWithFiles(contentWithMedia: ContentWithMedia, mediasAlreadyLoaded: Map<String?, Media?>): List<MediaWithFile>
    /**
     * Returns a non-null MediaWithFile for mediaId; deleteLocalMediaFile takes the same id.
     */
    fun saveLocalMediaFileFromUri(uri: Uri, mediaId: String): MediaWithFile
    fun deleteLocalMediaFile(mediaId: String)
}
