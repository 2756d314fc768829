/*
 * Maps the app's cached content onto files under the app's private files directory: JSON lists in
 * contentCache, media and thumbnails in subdirectories of it, imported local media, and one folder
 * per library book. Companion functions build the paths from a storage model or a fixed
 * subdirectory and create directories on demand. The instance reads and writes Moshi JSON lists
 * through FileUtils, and on read it maps API entries to models with a Mapper. Single objects such
 * as the users or the app configuration are still stored as one-element lists, and readers take
 * the first entry. The readMediasFromAssets flag decides whether media are served as asset URIs or
 * as files in the medias directory.
 */
package com.jaldevan.balthazar.android.core.storage.file

import android.content.Context
import android.net.Uri
import android.util.Log
import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.library.network.mappers.ApiLibraryBoxMapper
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingObjectiveMapper
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.storage.mappers.FileUserMapper
import com.jaldevan.balthazar.android.user.storage.mappers.FileUserMapperInverse
import com.squareup.moshi.Moshi
import java.io.File
import java.io.FileOutputStream
import timber.log.Timber

/**
 * readMediasFromAssets splits the media accessors. When it is true, getMediumUri,
 * getMediaThumbnailUri and getAssetMediaFileName answer and getMediumFile returns null. When it is
 * false, the reverse holds.
 */
class FileContentStorage(context: Context,
                         private val readMediasFromAssets: Boolean) {

    /** The v5 form: media files are read from the files, never from the assets. */
    constructor(context: Context) : this(context, false)

    companion object {

        // Volatile makes a write made inside the synchronized block visible to threads that take
        // the unlocked first check in getInstance.
        @Volatile
        private var instance: FileContentStorage? = null

        // Root of every cache path built here, resolved under context.filesDir; the media,
        // thumbnail, temporary, local and library folders are its subdirectories.
        const val CONTENT_CACHE_DIRECTORY = "contentCache"
        const val DIR_LIBRARY_BOOKS = "libraryBooks"

        @JvmStatic
        fun getInstance(context: Context,
                        readMediasFromAssets: Boolean): FileContentStorage {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two racing threads from both constructing it. Only the first
            // call's context and flag are used; later arguments are ignored.
            if (instance == null) {
                synchronized(FileContentStorage::class.java) {
                    if (instance == null) {
                        instance = FileContentStorage(context, readMediasFromAssets)
                    }
                }
            }
            return instance!!
        }

        // The file name comes from the model, so the APP_CONFIGURATION model resolves to
        // contentCache/appconfiguration.json.
        fun getContentCacheFile(
            context: Context,
            fileContentStorageModel: IFileContentStorageModel
        ): File {
            return File(getFileDir(context, CONTENT_CACHE_DIRECTORY), fileContentStorageModel.storageFileName())
        }

        // Same folder as the model-based variant, for callers that already hold a bare file name.
        fun getContentCacheFile(
            context: Context,
            filename: String
        ): File {
            return File(getFileDir(context, CONTENT_CACHE_DIRECTORY), filename)
        }

        fun getTemporaryMediaFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/mediasTemp")
        }

        fun getMediaFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/medias")
        }

        fun getMediaThumbnailsFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/mediasThumb")
        }

        fun getLocalMediaFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/localMedias")
        }

        @JvmStatic
        fun getContentCacheFilesDir(context: Context): File {
            return getFileDir(context, CONTENT_CACHE_DIRECTORY)
        }

        @JvmStatic
        fun getLibraryFilesDir(context: Context): File {
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/$DIR_LIBRARY_BOOKS")
        }

        fun getLibraryBooksFilesDir(context: Context, bookId: String): File {
            // makes sure the parent library directory exists
            getLibraryFilesDir(context)
            // bookId becomes the folder name, giving contentCache/libraryBooks/<bookId>.
            return getFileDir(context, "$CONTENT_CACHE_DIRECTORY/$DIR_LIBRARY_BOOKS/$bookId")
        }

        // mkdir creates only the last path segment, so a nested name such as contentCache/medias
        // needs its parent to exist already. The directory is returned whether or not it was
        // created.
        fun getFileDir(context: Context , contentCache : String): File {
            val mediaFileDir = File(context.filesDir, contentCache)
            if (!mediaFileDir.exists()) {
                mediaFileDir.mkdir()
            }
            return mediaFileDir
        }

        @JvmStatic
        fun getMediaFilePath(context: Context, mediaId: String, isFullOfflineApp: Boolean): String? {
            // In a full offline app the asset URI takes precedence. Only when the assets have no
            // entry for the id does the lookup fall through to the downloaded file.
            if (isFullOfflineApp) {
                val media = MediaAssetsManager.getAssetMediaUri(mediaId)
                if (media != null) {
                    return media.toString()
                }
            }
            val file = File(getMediaFilesDir(context).path  + File.separator + mediaId)
            if (file.exists()) {
                return "file://" + file.path
            }
            return null
        }
    }

    private val context: Context
    private val mediaAssetsManager: MediaAssetsManager?

    init {
        // The singleton keeps the application context, so it never holds on to the Activity that
        // first called getInstance.
        this.context = context.applicationContext
        // mediaAssetsManager is nullable, and getConvertedMediaFileFromAssets is the only member
        // that dereferences it.
        this.mediaAssetsManager = MediaAssetsManager.getInstance(context)
    }

    fun isContentDataExists(model: FileContentStorageModel): Boolean {
        val contentCacheFile = getContentCacheFile(context, model)
        return contentCacheFile.exists()
    }

    /**
     * Returns null when the mapped list is empty. Any entries after the first are ignored.
     */
    internal fun readAppConfigurationFromFile(): AppConfigurations? {
        return readContentFromFileWithMoshi(
            FileContentStorageModel.APP_CONFIGURATION,
            ApiAppConfigurationMapper()
        ).firstOrNull()
    }

    internal fun writeAppConfigurationToFile(appConfigurations: ApiAppConfigurations?) {
        // The configuration is wrapped in a list to match the list format of every cache file. A
        // null argument is written as a one-element list holding null, and the output is
        // pretty-printed.
        val data = listOf(appConfigurations)
        writeContentToFileWithMoshi(data, FileContentStorageModel.APP_CONFIGURATION, null, true)
    }

    fun readCoachingObjective(): List<CoachingObjective> {
        val coachingObjectiveList = readContentFromFileWithMoshi(
            storageModel =   FileContentStorageModel.COACHING_OBJECTIVES,
            mapper =   ApiCoachingObjectiveMapper()
        )
        // The entries are already filtered in readContentFromFileWithMoshi; this call narrows the
        // element type to non-null.
        return coachingObjectiveList.filterNotNull()
    }

    /**
     * The library's root box as the pre-v7 app stored it (library.json); null when no file is stored.
     */
    fun readLibrary(): LibraryBox? =
        readRawContentFromFileWithMoshi<ApiLibraryBox>(FileContentStorageModel.LIBRARY)
            .firstOrNull()?.let { ApiLibraryBoxMapper().map(it) }

    fun writeCoachingObjectiveToFile(apiCoachingObjectiveList: List<ApiCoachingObjective>) {
        // The output is compact JSON, unlike the pretty-printed configuration and logged-user
        // files.
        writeContentToFileWithMoshi(
            contentList = apiCoachingObjectiveList,
            storageModel = FileContentStorageModel.COACHING_OBJECTIVES,
            customMoshi = null,
            prettyPrintJson = false
        )
    }

    /**
     * No mapper is applied, so entries come back as API entities. API is not reified, so FileUtils
     * receives only the file and the storage model to decode from.
     */
    fun <API: Any> readRawContentFromFileWithMoshi(
            storageModel: IFileContentStorageModel,
            customMoshi: Moshi? = null): List<API> {
        Log.i("TEST" , "start readRawContentFromFileWithMoshi =" + storageModel.storageFileName())
        val contentCacheFile = getContentCacheFile(context, storageModel)

        val result =  FileUtils.readJsonContentFileWithMoshi<API>(
            contentCacheFile,
            storageModel,
            customMoshi = customMoshi
        )
        Log.i("TEST" , "end readRawContentFromFileWithMoshi =" + storageModel.storageFileName())
        return result
    }
    /**
     * Read path: resolve the model's file, decode its entries as API, map each one through
     * ListMapper, then drop the entries the mapper turned into null. The result is a MutableList
     * exposed as List.
     */
    fun <MODEL, API: Any> readContentFromFileWithMoshi(
            storageModel: IFileContentStorageModel,
            mapper: Mapper<API, MODEL>,
            customMoshi: Moshi? = null) : List<MODEL> {
        val contentCacheFile = getContentCacheFile(context, storageModel)
        val rawData = FileUtils.readJsonContentFileWithMoshi<API>(
                contentCacheFile,
                storageModel,
                customMoshi = customMoshi)
        return ListMapper(mapper).map(rawData)
                .filterNotNull()
                .toMutableList()
    }

    /**
     * The whole list goes into the single file named by the storage model. customMoshi and
     * prettyPrintJson are passed straight through to FileUtils.
     */
    fun <API> writeContentToFileWithMoshi(
            contentList: List<API>,
            storageModel: IFileContentStorageModel,
            customMoshi: Moshi? = null,
            prettyPrintJson: Boolean = false) {
        Log.i("TEST" , "start writeContentToFileWithMoshi =" + storageModel.storageFileName())
        val contentCacheFile = getContentCacheFile(context, storageModel)

        FileUtils.writeJsonContentFileWithMoshi(
                contentCacheFile,
                storageModel,
                contentList,
                customMoshi = customMoshi,
                prettyPrintJson = prettyPrintJson
        )
        Log.i("TEST" , "end writeContentToFileWithMoshi =" + storageModel.storageFileName())
    }

    /**
     * Clears storage except appConfiguration content
     */
    fun deleteStoredContent() {
        // Only the app configuration path is passed as the file to keep; the rest of contentCache
        // is handed to deleteAllButFiles.
        val contentCacheFile = getContentCacheFile(context, FileContentStorageModel.APP_CONFIGURATION)
        FileBackgroundUtils.deleteAllButFiles(getContentCacheFilesDir(context), listOf(contentCacheFile))
    }

    fun deleteContentCacheFile(contentStorageModel: IFileContentStorageModel?) {
        // A null model makes this call a no-op.
        if (contentStorageModel != null) {
            val contentCacheFile = getContentCacheFile(context, contentStorageModel)
            FileBackgroundUtils.deleteFile(contentCacheFile)
        }
    }

    /**
     * Unlike getMediumFile, this ignores readMediasFromAssets and always returns a path in
     * mediasThumb for a non-null medium.
     */
    fun getMediumThumbnailFile(medium: Media?): File? {
        if (medium == null) {
            return null
        }
        val basePath = getMediaThumbnailsFilesDir(context)
        return File(basePath, medium.id ?: "")
    }

    /**
     * Non-null only in assets mode. In file mode callers use getMediumThumbnailFile instead.
     */
    fun getMediaThumbnailUri(medium: Media?): Uri? {
        return if (readMediasFromAssets) {
            MediaAssetsManager.getAssetMediaThumbnailUri(medium)
        } else null
    }

    fun getMediumFile(medium: Media?): File? {
        // A null medium and assets mode both return null, because in assets mode media are reached
        // through getMediumUri.
        if (medium == null || readMediasFromAssets) {
            return null
        }
        val basePath = getMediaFilesDir(context)
        return File(basePath, medium.id ?: "")
    }

    fun getLocalMediaFile(mediaId: String): File {
        val basePath = getLocalMediaFilesDir(context)
        return File(basePath,  mediaId)
    }

    fun deleteLocalMediaFile(mediaId: String) {
        val localFile = getLocalMediaFile(mediaId)
        // The result of delete is ignored, so a missing file is not an error.
        localFile.delete()
    }

    /**
     * Copies the content behind the URI into localMedias under mediaId. On failure the error is
     * logged, any partly written file is deleted, and the returned file does not exist.
     */
    fun saveFileFromUriToLocalMediaFiles(uri: Uri, mediaId: String): File {
        // The path is fixed before copying, so it is returned whatever the copy does.
        val file : File = getLocalMediaFile(mediaId)
        try {
            // When openInputStream returns null, nothing is copied and no exception is raised, so
            // whatever already lies at that path is returned untouched. use closes both streams
            // even when the copy throws.
            val inputStream = context.contentResolver.openInputStream(uri)
            inputStream?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error saving file to /localMedias from URI")
            file.delete()
        }
        return file
    }

    /**
     * Unlike the other asset accessors, this one does not check readMediasFromAssets. The !!
     * throws if MediaAssetsManager.getInstance returned null.
     */
    fun getConvertedMediaFileFromAssets(medium: Media?): File? {
        return if (medium == null) {
            null
        } else mediaAssetsManager!!.getAssetMediaFile(medium)
    }

    fun getAssetMediaFileName(medium: Media?): String? {
        return if (medium == null || !readMediasFromAssets) {
            null
        } else MediaAssetsManager.getAssetMediaFilename(medium)
    }

    /**
     * Non-null only in assets mode, mirroring getMediumFile, which is non-null only in file mode.
     */
    fun getMediumUri(medium: Media?): Uri? {
        return if (readMediasFromAssets) {
            MediaAssetsManager.getAssetMediaUri(medium)
        } else null
    }

    /** The v5 form: temporary media files (downloaded before a sync ends) become media files. */
    fun storeTemporaryFilesAsMedia() {
        val mediaDir = getMediaFilesDir(context)
        // Each file keeps its name when moved from mediasTemp into medias. listFiles returns null
        // when the folder cannot be listed, and the ?. then skips the move. Each renameTo result
        // is ignored.
        getTemporaryMediaFilesDir(context).listFiles()?.forEach { it.renameTo(File(mediaDir, it.name)) }
    }

    /**
     * Unlike getMediumFile, this always returns a File, even for a null medium.
     */
    fun getTemporaryMediumFile(medium: Media?): File {
        val basePath = getTemporaryMediaFilesDir(context)
        return File(basePath, medium?.id ?: "")
    }

    fun deleteTemporaryMediaFiles() {
        val basePath = getTemporaryMediaFilesDir(context)
        FileUtils.deleteFilesInDir(basePath)
    }

    /**
     * Clears both medias and mediasThumb, leaving mediasTemp and localMedias as they are.
     */
    fun deleteMediaFiles() {
        Timber.i("Deleting all media files...")
        val mediaBasePath = getMediaFilesDir(context)
        FileUtils.deleteFilesInDir(mediaBasePath)

        val mediasThumbBasePath = getMediaThumbnailsFilesDir(context)
        FileUtils.deleteFilesInDir(mediasThumbBasePath)
    }

    fun readLoggedUser(): User? {
        // The read and write paths derive the key the same way, from the app's shared preferences,
        // and give it to FileUserMapper or FileUserMapperInverse respectively.
        val key = EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))
        return readContentFromFileWithMoshi(
            FileContentStorageModel.USER,
            FileUserMapper(key)
        ).firstOrNull()
    }

    fun writeLoggedUser(user: User?) {
        val mapper = FileUserMapperInverse(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context)))
        // The mapped user is wrapped in a one-element list and pretty-printed. The parent user is
        // written compact.
        writeContentToFileWithMoshi(listOf(mapper.map(user)), FileContentStorageModel.USER, null, true)
    }

    fun deleteLoggedUser() {
        val file = getContentCacheFile(context, FileContentStorageModel.USER)
        // This uses FileUtils.deleteJsonContentFile, where deleteContentCacheFile goes through
        // FileBackgroundUtils.
        FileUtils.deleteJsonContentFile(file)
    }


    /**
     * Same key and mapper as readLoggedUser, applied to parentUser.json.
     */
    fun readParentUser(): User? {
        val key = EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))
        return readContentFromFileWithMoshi(
            FileContentStorageModel.USER_PARENT,
            FileUserMapper(key)
        ).firstOrNull()
    }

    fun writeParentUser(user: User?) {
        val mapper = FileUserMapperInverse(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context)))
        writeContentToFileWithMoshi(listOf(mapper.map(user)), FileContentStorageModel.USER_PARENT, null, false)
    }

    fun deleteParentUser() {
        val file = getContentCacheFile(context, FileContentStorageModel.USER_PARENT)
        FileUtils.deleteJsonContentFile(file)
    }

    /**
     * Each id is removed from both medias and mediasThumb, since a medium's thumbnail is stored
     * under the same id.
     */
    fun deleteMedias(mediaIds: List<String>) {
        FileBackgroundUtils.deleteFilesInDir(mediaIds, getMediaFilesDir(context))
        FileBackgroundUtils.deleteFilesInDir(mediaIds, getMediaThumbnailsFilesDir(context))
    }

    fun deleteMediasNotInIds(mediaIdsToKeep: List<String>) {
        // Both folders are trimmed to the same id list, keeping media files and their thumbnails
        // in step.
        FileBackgroundUtils.deleteAllButFileNames(getMediaFilesDir(context), mediaIdsToKeep)
        FileBackgroundUtils.deleteAllButFileNames(getMediaThumbnailsFilesDir(context), mediaIdsToKeep)
    }

    /**
     * Keeps only the thumbnail files named in mediaIdsToKeep; the media directory is left as is.
     */
    fun deleteMediaThumbnailsNotInIds(mediaIdsToKeep: List<String>) {
        FileBackgroundUtils.deleteAllButFileNames(getMediaThumbnailsFilesDir(context), mediaIdsToKeep)
    }

    fun deleteAllLibraryBooksExceptFreeLibraryBook(freeBookIds: List<String>) {
        val filesToKeep : MutableList<File> = mutableListOf()
        // getLibraryBooksFilesDir creates each kept book folder as a side effect, so an id without
        // a folder gets an empty one before the trim.
        freeBookIds.forEach {
            bookId ->
            filesToKeep.add(getLibraryBooksFilesDir(context, bookId))
        }
        // The folders to keep are matched as File objects inside libraryBooks, not as bare names
        // as in deleteMediasNotInIds.
        FileBackgroundUtils.deleteAllButFiles(getLibraryFilesDir(context), filesToKeep)
    }

}
