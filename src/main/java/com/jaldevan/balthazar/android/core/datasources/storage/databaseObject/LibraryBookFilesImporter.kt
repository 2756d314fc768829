/*
 * Imports cached JSON content files from disk into the content database, then deletes the imported
 * files. checkFilesImportNeeded tells the caller whether an import is due, and importFilesContent
 * runs it. When asked to, importFilesContent first imports the main cache folder with a null book
 * id and deletes its five model files. It then imports and deletes each subfolder of the library
 * files folder, using the folder name as the book id. importContentFromLibraryBookFolder sends
 * each file, by exact name, to a per-type insert method that reads the JSON, maps it and stores it
 * under the book id, then recalculates category availability.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject

import android.content.Context

import com.google.gson.reflect.TypeToken

import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizMapper
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.ReadFasterJsonFileRXTask
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.ReadRawJsonRXTask
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import timber.log.Timber

/**
 * Acts as its own CoroutineScope so importContentFromLibraryBookFolder can launch the library-book
 * availability update in the background.
 */
class LibraryBookFilesImporter(
    private val context: Context,
    private val databaseContentManager: IStaticContentManager,
    private val fileContentStorage : FileContentStorage) : CoroutineScope {

    /**
     * Holds only the IO dispatcher and no Job, so coroutines launched here cannot be cancelled
     * through this scope and nothing waits for them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * True only when the category file exists in file content storage and the content manager has
     * no menu category, so files being present alone does not trigger an import.
     */
    fun checkFilesImportNeeded() : Boolean{
        return fileContentStorage.isContentDataExists(FileContentStorageModel.CATEGORY)
            && databaseContentManager.menuCategory == null
    }

    fun importFilesContent(checkMainContentFile : Boolean) : Boolean{

        // When false, the main cache folder is neither read nor cleaned, and only library book
        // folders are processed.
        if(checkMainContentFile) {
            //Check main files
            val mainFilesDir = FileContentStorage.getContentCacheFilesDir(context)
            // The null book id marks the content as main content and makes the availability update
            // below run synchronously.
            importContentFromLibraryBookFolder(mainFilesDir, null)

            //Delete the imported main files
            val categoryJson =
                FileContentStorage.getContentCacheFile(context, FileContentStorageModel.CATEGORY)
            // These deletions do not depend on whether reading succeeded, because each onError
            // only logs. A file that fails to parse is removed and not retried.
            FileBackgroundUtils.deleteFile(categoryJson)

            val postJson =
                FileContentStorage.getContentCacheFile(context, FileContentStorageModel.POST)
            FileBackgroundUtils.deleteFile(postJson)

            val quizJson =
                FileContentStorage.getContentCacheFile(context, FileContentStorageModel.QUIZ)
            FileBackgroundUtils.deleteFile(quizJson)

            val questionJson =
                FileContentStorage.getContentCacheFile(context, FileContentStorageModel.QUESTION)
            FileBackgroundUtils.deleteFile(questionJson)

            val mediaJson =
                FileContentStorage.getContentCacheFile(context, FileContentStorageModel.MEDIA)
            FileBackgroundUtils.deleteFile(mediaJson)

        }

        //Check library files
        val libraryFilesDir = FileContentStorage.getLibraryFilesDir(context)

        // listFiles returns null if the folder is missing or unreadable, and then nothing is
        // imported. For example, with folders "b1" and "b2" and a loose file "x.json", books "b1"
        // and "b2" are imported and "x.json" is ignored.
        libraryFilesDir.listFiles()?.let { libraryBookFolders ->

            for (libraryBookFolder in libraryBookFolders) {
                if (libraryBookFolder.isDirectory) {
                    importContentFromLibraryBookFolder(libraryBookFolder, libraryBookFolder.name)
                    // The whole book folder is removed right after its import, whatever files it
                    // held.
                    FileBackgroundUtils.deleteFile(libraryBookFolder)
                }
            }
        }

        // Always true: read errors are only logged inside the insert methods and never reach the
        // caller.
        return true
    }

    /**
     * Files whose names match none of the storage file names are skipped. Files run in listFiles
     * order, which is unspecified, so posts may be stored before or after categories.
     */
    fun importContentFromLibraryBookFolder(libraryBookFolder: File, libraryBookId: String?){
        libraryBookFolder.listFiles()?.let { cacheFolderFiles ->

            for (jsonFile in cacheFolderFiles) {
                when (jsonFile.name) {
                    FileContentStorageModel.POST.storageFileName() -> {
                        insertPostFileContentToDatabase(libraryBookFolder, jsonFile, libraryBookId)
                    }
                    FileContentStorageModel.CATEGORY.storageFileName() -> {
                        insertCategoriesFileContentToDatabase(
                            libraryBookFolder,
                            jsonFile,
                            libraryBookId
                        )
                    }
                    // Both media file names feed the same media table path.
                    FileContentStorageModel.MEDIA.storageFileName(), FileContentStorageModel.MEDIA_LIBRARY_BOOK.storageFileName() -> {
                        insertMediaFileContentToDatabase(libraryBookFolder, jsonFile, libraryBookId)
                    }
                    FileContentStorageModel.QUESTION.storageFileName() -> {
                        insertQuestionsFileContentToDatabase(
                            libraryBookFolder,
                            jsonFile,
                            libraryBookId
                        )
                    }
                    FileContentStorageModel.QUIZ.storageFileName() -> {
                        insertQuizzesFileContentToDatabase(
                            libraryBookFolder,
                            jsonFile,
                            libraryBookId
                        )
                    }
                }
            }
        }

        //Calculate if some categories / topics are available
        (databaseContentManager as? DBContentManager)?.let{
            // Main content updates availability on the calling thread, before importFilesContent
            // deletes the main files. Library books launch the update on IO without awaiting it,
            // so importFilesContent can return first. Managers that are not DBContentManager skip
            // this step.
            if(libraryBookId == null){
                it.updateCourseAndQuizAvailabilityForCategories(libraryBookId)
            }else {
                launch {
                    it.updateCourseAndQuizAvailabilityForCategories(libraryBookId)
                }
            }
        }

        Timber.i("Importing file content from ${libraryBookFolder.path} end.")
    }

    private fun insertCategoriesFileContentToDatabase(
        libraryBookFolder: File,
        jsonFile: File,
        libraryBookId: String?
    ) {
        // Categories use the raw reader, which needs the full generic List<ApiCategory> type. The
        // other file types pass only their element class to the faster reader.
        val resultType = object : TypeToken<List<ApiCategory>>() {}.type

        val categoriesNetworkCallback = object :
            NetworkCallback<List<ApiCategory>?> {
            override fun onSuccess(response: List<ApiCategory>?) {
                val apiMapper = ApiCategoryMapper()
                val listMapper =
                    ListMapper(apiMapper)
                // The response is handed to the mapper even when null, so the null case is left to
                // ListMapper. Questions and quizzes instead skip storing when the response is
                // null.
                val appCategories = listMapper.map(response)

                // Categories are stored under libraryBookId, which is null for main content.
                databaseContentManager.storeCategoryList(appCategories, libraryBookId, false)
            }

            // Read errors on the category file are logged, like those of the other files.
            override fun onError(error: Error) {
                // Failures are only logged by file name, and the error object is dropped.
                Timber.e("Error reading ${jsonFile.name} file content")
            }
        }

        // startOnSameThread runs the read from the thread that called the import, which for a
        // plain call is not the IO scope above.
        ReadRawJsonRXTask(
            context,
            categoriesNetworkCallback,
            libraryBookFolder,
            jsonFile.name,
            resultType,
            null
        )
            .startOnSameThread()
    }

    private fun insertPostFileContentToDatabase(
        libraryBookFolder: File,
        jsonFile: File,
        libraryBookId: String?
    ) {

        val postsNetworkCallback = object :
            NetworkCallback<List<ApiPost>?> {
            override fun onSuccess(response: List<ApiPost>?) {
                val apiMapper = ApiPostMapper()
                val listMapper =
                    ListMapper(apiMapper)
                val appPosts = listMapper.map(response)

                databaseContentManager.storePostList(appPosts, libraryBookId, false)
            }

            override fun onError(error: Error) {
                Timber.e("Error reading ${jsonFile.name} file content")
            }
        }

        // This reader takes ApiPost::class.java in the last position, where the raw reader took
        // null.
        ReadFasterJsonFileRXTask(
            context,
            postsNetworkCallback,
            libraryBookFolder,
            jsonFile.name,
            null,
            ApiPost::class.java
        )
            .startOnSameThread()
    }

    private fun insertQuestionsFileContentToDatabase(
        libraryBookFolder: File,
        jsonFile: File,
        libraryBookId: String?
    ) {

        val questionsNetworkCallback = object :
            NetworkCallback<List<ApiQuestion>?> {
            override fun onSuccess(response: List<ApiQuestion>?) {
                response?.let {
                    // Questions are stored as API entities without a mapper. A null response
                    // stores nothing.
                    databaseContentManager.storeApiQuestionList(it, libraryBookId, false)
                }
            }

            override fun onError(error: Error) {
                Timber.e("Error reading ${jsonFile.name} file content")
            }
        }

        ReadFasterJsonFileRXTask(
            context,
            questionsNetworkCallback,
            libraryBookFolder,
            jsonFile.name,
            null,
            ApiQuestion::class.java
        )
            .startOnSameThread()
    }

    private fun insertQuizzesFileContentToDatabase(
        libraryBookFolder: File,
        jsonFile: File,
        libraryBookId: String?
    ) {

        val quizzesNetworkCallback = object :
            NetworkCallback<List<ApiQuiz>?> {
            override fun onSuccess(response: List<ApiQuiz>?) {
                // A null response skips storing, so the quiz table is left untouched.
                response?.let {
                    val apiMapper = ApiQuizMapper()
                    val listMapper = ListMapper(apiMapper)
                    val quizzes =
                        listMapper.map(it)

                    databaseContentManager.storeQuizList(quizzes, libraryBookId, false)
                }
            }

            override fun onError(error: Error) {
                Timber.e("Error reading ${jsonFile.name} file content")
            }
        }

        ReadFasterJsonFileRXTask(
            context,
            quizzesNetworkCallback,
            libraryBookFolder,
            jsonFile.name,
            null,
            ApiQuiz::class.java
        )
            .startOnSameThread()

    }

    private fun insertMediaFileContentToDatabase(
        libraryBookFolder: File,
        jsonFile: File,
        libraryBookId: String?
    ) {

        val mediaNetworkCallback = object :
            NetworkCallback<List<ApiMedia>?> {
            override fun onSuccess(response: List<ApiMedia>?) {
                val apiMapper = ApiMediaMapper()
                val listMapper =
                    ListMapper(apiMapper)
                val appMedias = listMapper.map(response)
                // Media from both the main and the library-book media files is stored here under
                // the same book id rule.
                databaseContentManager.storeMediaList(appMedias, libraryBookId, false)
            }

            override fun onError(error: Error) {
                Timber.e("Error reading ${jsonFile.name} file content")
            }
        }

        ReadFasterJsonFileRXTask(
            context,
            mediaNetworkCallback,
            libraryBookFolder,
            jsonFile.name,
            null,
            ApiMedia::class.java
        )
            .startOnSameThread()
    }
}
