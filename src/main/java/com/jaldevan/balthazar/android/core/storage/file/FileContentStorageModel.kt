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
     * The logged and parent users share the FileUser class but are kept in separate files.
     */
    USER("loggedUser.json", FileUser::class.java),
    USER_PARENT("parentUser.json", FileUser::class.java),
    APP_CONFIGURATION("appconfiguration.json", ApiAppConfigurations::class.java),
    COACHING_OBJECTIVES("coachingObjectives.json", ApiCoachingObjective::class.java),
    LIBRARY("library.json", ApiLibraryBox::class.java),
    LIBRARY_BOOKS_BY_SCORE("librarybooks_by_score.json", ApiLibraryBook::class.java);

    override fun storageFileName(): String {
        return storageFileName
    }

    override fun jsonStorageClass(): Class<*> {
        return jsonStorageClass
    }
}
