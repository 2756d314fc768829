/*
 * Lists each cached JSON file with the class of its entries. FileContentStorage places every file
 * under contentCache by its storageFileName, and the class is handed along with the model to
 * FileUtils when the list is read or written. Several files can share one entry class, as the two
 * user files and the two media files do.
 */
package com.jaldevan.balthazar.android.core.storage.file

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox
import com.jaldevan.balthazar.android.memberData.coaching.network.entities.ApiCoachingObjective
import com.jaldevan.balthazar.android.user.storage.entities.FileUser

/**
 * <FILENAME, OBJECT_CLASS> A cached content file and the class of its JSON entries
 */
enum class FileContentStorageModel (
        private val storageFileName: String,
        private val jsonStorageClass: Class<*>) : IFileContentStorageModel {

    /**
     * Both user files hold FileUser entries; only the file name separates the logged user from the
     * parent user.
     */
    USER("loggedUser.json", FileUser::class.java),
    USER_PARENT("parentUser.json", FileUser::class.java),
    APP_CONFIGURATION("appconfiguration.json", ApiAppConfigurations::class.java),
    COACHING_OBJECTIVES("coachingObjectives.json", ApiCoachingObjective::class.java),
    LIBRARY("library.json", ApiLibraryBox::class.java),
    LIBRARY_BOOKS_BY_SCORE("librarybooks_by_score.json", ApiLibraryBook::class.java),
    // v5 content files of a library book folder (LibraryBookFilesImporter imports them)
    CATEGORY("categories.json", com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory::class.java),
    POST("posts.json", com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost::class.java),
    QUIZ("quizzes.json", com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz::class.java),
    QUESTION("questions.json", com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion::class.java),
    MEDIA("medias.json", com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia::class.java),
    /**
     * Same entry class as MEDIA, kept in a separate file for library book media.
     */
    MEDIA_LIBRARY_BOOK("medias_librarybook.json", com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia::class.java);

    override fun storageFileName(): String {
        return storageFileName
    }

    override fun jsonStorageClass(): Class<*> {
        return jsonStorageClass
    }
}
