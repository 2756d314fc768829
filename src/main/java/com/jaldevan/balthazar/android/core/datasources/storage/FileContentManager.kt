package com.jaldevan.balthazar.android.core.datasources.storage

import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

/**
 * The v5 static content manager that the datasources use: content is read from and written to
 * the content database; the cached content files are checked on the file storage.
 */
class FileContentManager private constructor(
    private val fileContentStorage: FileContentStorage,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val databaseContentManager: IStaticContentManager
) : IStaticContentManager by databaseContentManager {

    override fun isFileDataExists(model: FileContentStorageModel?): Boolean {
        return model != null && fileContentStorage.isContentDataExists(model)
    }

    companion object {
        @Volatile
        private var instance: FileContentManager? = null

        @JvmStatic
        fun getInstance(fileContentStorage: FileContentStorage,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        databaseContentManager: IStaticContentManager): FileContentManager {
            return instance ?: synchronized(this) {
                instance ?: FileContentManager(fileContentStorage, sharedPreferencesUtils, databaseContentManager).also { instance = it }
            }
        }
    }
}
