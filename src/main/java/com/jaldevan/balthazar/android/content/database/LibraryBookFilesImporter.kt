/*
 * Copies content stored as JSON files on disk into the database behind IContentManager.
 * importFilesContent can first import the content cache folder under an app id read from
 * SharedPreferences and then delete the cache files; after that it imports every subfolder of the
 * library files folder, using the folder name as the book id, and deletes each one.
 * importContentFromLibraryBookFolder sends each file, chosen by its name, to a reader for that
 * content type. The reader reads a Moshi list type through ReadJsonRXTask, maps the items and
 * stores them. After the files, a category availability update runs either inline or as a launched
 * coroutine.
 */
package com.jaldevan.balthazar.android.content.database

import android.content.Context
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiPost
import com.jaldevan.balthazar.android.content.network.entities.ApiQuestion
import com.jaldevan.balthazar.android.content.network.entities.ApiQuiz
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiQuizMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.retrofit.ReadJsonRXTask
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.squareup.moshi.Types
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Implements CoroutineScope only so that launch in importContentFromLibraryBookFolder can run the
 * availability update off the caller's thread; the scope's context is just the IO dispatcher.
 */
class LibraryBookFilesImporter(
    private val context: Context,
    private val databaseContentManager: IContentManager,
    private val fileContentStorage: FileContentStorage
) : CoroutineScope {

    /**
     * A getter, so each launch reads Dispatchers.IO again; the context holds no Job of its own.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.IO

    ///////////////////////////////////////////////////////////////////////////
    // Public lifecycle methods
    ///////////////////////////////////////////////////////////////////////////

    fun checkFilesImportNeeded(): Boolean {
        // True only when both hold: the database has no menu category yet and a category file
        // exists in content storage. For example, an empty database with a stored category file
        // gives true, while any menu category already in the database gives false, whatever is on
        // disk.
        return databaseContentManager.getMenuCategory() == null
                && fileContentStorage.isContentDataExists(FileContentStorageModel.CATEGORY)
    }

    /**
     * The library folder pass runs whatever the flag is. The method returns true on every path,
     * because read failures are only logged inside the readers. File reads happen on the calling
     * thread; only availability updates for non-null book ids are launched.
     */
    fun importFilesContent(checkMainContentFile: Boolean): Boolean {
        // Import main content from the content cache folder
        if (checkMainContentFile) {
            // Use the user's free app id when one is set
            val previousFreeAppId = SharedPreferencesUtils.getInstance(context).userFreeAdamAppId
            // A stored free app id takes priority over the regular app id; both branches import
            // the same cache folder.
            if (previousFreeAppId != null) {
                processUserAssociatedAppMedia(previousFreeAppId)
            } else {
                importContentFromLibraryBookFolder(
                    FileContentStorage.getContentCacheFilesDir(context),
                    SharedPreferencesUtils.getInstance(context).getAdamAppId())
            }

            // The five cache files are deleted after the import attempt, even if a read failed,
            // because errors never reach this method.
            FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(context, FileContentStorageModel.CATEGORY))
            FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(context, FileContentStorageModel.POST))
            FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(context, FileContentStorageModel.QUIZ))
            FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(context, FileContentStorageModel.QUESTION))
            FileBackgroundUtils.deleteFile(FileContentStorage.getContentCacheFile(context, FileContentStorageModel.MEDIA))
        }

        // Import each library book folder found in the library files folder, then delete it
        FileContentStorage.getLibraryFilesDir(context).listFiles()?.forEach { libraryBookFolder ->
            if (libraryBookFolder.isDirectory) {
                // The folder name is a non-null book id, so the availability update for this
                // folder is launched rather than run inline.
                importContentFromLibraryBookFolder(libraryBookFolder, libraryBookFolder.name)
                // Deleted right after its import so that a later call does not import the same
                // folder again.
                FileBackgroundUtils.deleteFile(libraryBookFolder)
            }
        }

        return true
    }

    /**
     * Imports the content cache folder under the given id. This does the same as the else branch
     * in importFilesContent, but with the user's id.
     */
    private fun processUserAssociatedAppMedia(userAssociatedAppId: String) {
        importContentFromLibraryBookFolder(
            FileContentStorage.getContentCacheFilesDir(context),
            userAssociatedAppId
        )
    }

    ///////////////////////////////////////////////////////////////////////////
    // Business methods
    ///////////////////////////////////////////////////////////////////////////

    fun importContentFromLibraryBookFolder(libraryBookFolder: File, libraryBookId: String?) {
        // listFiles returns null for a non-directory or an I/O failure; then nothing is imported
        // but the availability update below still runs. Files whose names match no case are
        // skipped. The order of files follows listFiles, so categories are not guaranteed to be
        // stored before posts or media.
        libraryBookFolder.listFiles()?.forEach { jsonFile ->
            when (jsonFile.name) {
                FileContentStorageModel.POST.storageFileName() -> this.insertPostFileContentToDatabase(libraryBookFolder, jsonFile, libraryBookId)
                FileContentStorageModel.CATEGORY.storageFileName() -> this.insertCategoriesFileContentToDatabase(libraryBookFolder,jsonFile, libraryBookId)
                // Both media file names go to the same reader and are stored as one media list.
                FileContentStorageModel.MEDIA.storageFileName(), FileContentStorageModel.MEDIA_LIBRARY_BOOK.storageFileName() -> this.insertMediaFileContentToDatabase(libraryBookFolder, jsonFile, libraryBookId)
                FileContentStorageModel.QUESTION.storageFileName() -> this.insertQuestionsFileContentToDatabase(libraryBookFolder, jsonFile, libraryBookId)
                FileContentStorageModel.QUIZ.storageFileName() -> this.insertQuizzesFileContentToDatabase(libraryBookFolder, jsonFile, libraryBookId)
            }
        }

        // The smart cast to DBContentManager is needed because the availability update is not part
        // of IContentManager; any other manager gets no update.
        if (databaseContentManager is DBContentManager) {
            // With a null id the update finishes before this method returns, so the caller sees
            // updated availability as soon as the call returns.
            if (libraryBookId == null) { // Launch blocking update if libraryBookId is null
                databaseContentManager.updateCourseAndQuizAvailabilityForCategories(libraryBookId)
            } else {
                // launch returns at once, so the log line below can appear before this update
                // completes.
                launch { // Launch not blocking update if libraryBookId is provided
                    databaseContentManager.updateCourseAndQuizAvailabilityForCategories(libraryBookId)
                }
            }
        }

        Timber.i("Importing file content from ${libraryBookFolder.path} end.")
    }

    /**
     * Each reader builds a parameterized List type so the JSON is read as a list of API entities
     * and not a single object.
     */
    private fun insertCategoriesFileContentToDatabase(libraryBookFolder: File, jsonFile: File, libraryBookId: String?) {
        val categoryListType = Types.newParameterizedType(List::class.java, ApiCategory::class.java)
        val readJsonTask = ReadJsonRXTask(context, object : NetworkCallback<List<ApiCategory>> {
            override fun onSuccess(response: List<ApiCategory>) {
                val apiCategoryMapper = ApiCategoryMapper()
                val apiCategoryListMapper = ListMapper(apiCategoryMapper)
                val categoryList = apiCategoryListMapper.map(response)
                databaseContentManager.storeCategoryList(categoryList, libraryBookId, false)
            }

            // A category read error is logged, the same as for the other content types.
            override fun onError(error: Error) {
                // Only the file name is logged; the Error is dropped and the import goes on with
                // the next file.
                Timber.e("Error reading " + jsonFile.name + " file content")
            }
        }, libraryBookFolder, jsonFile.name, categoryListType, null)
        // startOnSameThread is called on the current thread and not handed to another thread, so
        // the reads stay in the caller's sequence.
        readJsonTask.startOnSameThread()
    }

    private fun insertPostFileContentToDatabase(libraryBookFolder: File, jsonFile: File, libraryBookId: String?) {
        val postListType = Types.newParameterizedType(List::class.java, ApiPost::class.java)
        val readJsonTask = ReadJsonRXTask(context, object : NetworkCallback<List<ApiPost>> {
            // API posts go through a ListMapper wrapping ApiPostMapper before being stored, as
            // categories, quizzes and media do.
            override fun onSuccess(response: List<ApiPost>) {
                val apiPostMapper = ApiPostMapper()
                val apiPostListMapper = ListMapper(apiPostMapper)
                val postList = apiPostListMapper.map(response)
                databaseContentManager.storePostList(postList, libraryBookId, false)
            }

            override fun onError(error: Error) {
                Timber.e("Error reading " + jsonFile.name + " file content")
            }
        }, libraryBookFolder, jsonFile.name, postListType, null)
        readJsonTask.startOnSameThread()
    }

    private fun insertQuestionsFileContentToDatabase(libraryBookFolder: File, jsonFile: File, libraryBookId: String?) {
        val questionListType = Types.newParameterizedType(List::class.java, ApiQuestion::class.java)
        val readJsonTask = ReadJsonRXTask(context, object : NetworkCallback<List<ApiQuestion>?> {
            // Questions accept a null response and then store nothing. Unlike the other types,
            // they are passed to the manager as API entities with no mapper.
            override fun onSuccess(response: List<ApiQuestion>?) {
                response?.run {
                    databaseContentManager.storeApiQuestionList(this, libraryBookId, false)
                }
            }

            override fun onError(error: Error) {
                Timber.e("Error reading " + jsonFile.name + " file content")
            }
        }, libraryBookFolder, jsonFile.name, questionListType, null)
        readJsonTask.startOnSameThread()
    }

    private fun insertQuizzesFileContentToDatabase(libraryBookFolder: File, jsonFile: File, libraryBookId: String?) {
        val quizListType = Types.newParameterizedType(List::class.java, ApiQuiz::class.java)
        val readJsonTask = ReadJsonRXTask(context, object : NetworkCallback<List<ApiQuiz>?> {
            // A null quiz response is skipped. Otherwise each ApiQuiz is mapped before storing.
            override fun onSuccess(response: List<ApiQuiz>?) {
                response?.run {
                    val apiQuizMapper = ApiQuizMapper()
                    val apiQuizListMapper = ListMapper(apiQuizMapper)
                    val quizList = apiQuizListMapper.map(this)
                    databaseContentManager.storeQuizList(quizList, libraryBookId, false)
                }
            }

            override fun onError(error: Error) {
                Timber.e("Error reading " + jsonFile.name + " file content")
            }
        }, libraryBookFolder, jsonFile.name, quizListType, null)
        readJsonTask.startOnSameThread()
    }

    private fun insertMediaFileContentToDatabase(libraryBookFolder: File, jsonFile: File, libraryBookId: String?) {
        val mediaListType = Types.newParameterizedType(List::class.java, ApiMedia::class.java)
        val readJsonTask = ReadJsonRXTask(context, object : NetworkCallback<List<ApiMedia>> {
            // The media list type is non-null, unlike questions and quizzes, so the response is
            // mapped without a null check.
            override fun onSuccess(response: List<ApiMedia>) {
                val apiMediaMapper = ApiMediaMapper()
                val apiMediaListMapper = ListMapper(apiMediaMapper)
                val mediaList = apiMediaListMapper.map(response)
                databaseContentManager.storeMediaList(mediaList, libraryBookId, false)
            }

            override fun onError(error: Error) {
                Timber.e("Error reading " + jsonFile.name + " file content")
            }
        }, libraryBookFolder, jsonFile.name, mediaListType, null)
        readJsonTask.startOnSameThread()
    }
}
