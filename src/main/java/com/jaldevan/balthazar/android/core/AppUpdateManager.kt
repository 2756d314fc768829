/*
 * Asks a LibraryBookFilesImporter, built from the database content manager and file storage,
 * whether a files import is needed; a null manager or context, or any exception, gives false.
 */
package com.jaldevan.balthazar.android.core

import android.content.Context

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.LibraryBookFilesImporter

import timber.log.Timber

class AppUpdateManager(context: Context?) {

    private val appContext : Context? = context?.applicationContext

    fun isDataMigrationNeeded() : Boolean {
        try {
            val databaseContentManager: IStaticContentManager? = DatasourceFactory.getDatabaseContentManager(appContext)
            // A local val that the null check below narrows to Context.
            val appContext = appContext
            if (databaseContentManager != null && appContext != null) {
                return LibraryBookFilesImporter(appContext, databaseContentManager, FileContentStorage(appContext))
                    .checkFilesImportNeeded()
            }
        } catch (exception: Exception) {
            // Logs a fixed message without the exception, then falls through to return false.
            Timber.e("Error checking if data migration needed")
        }
        return false
    }

}
